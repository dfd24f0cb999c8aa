/*
 * Shows a short toast using the Context stored in AppHolder, so ContextHook.install has to run
 * first.
 */
package com.veltevio.sdkf.util;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
