/*
 * Stores the given Context in AppHolder so that framework utilities such as ToastUtils can reach
 * it.
 */
package com.veltevio.sdkf.context;

import android.content.Context;

import com.veltevio.sdkf.util.AppHolder;

public class ContextHook {

    public static void install(Context ctx) {
        AppHolder.setContext(ctx);
    }
}
