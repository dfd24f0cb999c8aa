/*
 * Thin wrapper that writes a message to the Android debug log under the given tag.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
