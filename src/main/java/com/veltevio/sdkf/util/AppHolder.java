/*
 * Static holder for one Context, written by ContextHook.install and read by ToastUtils. getContext
 * returns null until install has been called.
 */
package com.veltevio.sdkf.util;

import android.content.Context;

/**
 * 框架使用的Context（由ContextHook设置）
 */
public class AppHolder {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
