/*
 * Writes info-level messages to logcat under one fixed tag.
 */
package com.veltevio.sdkf.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "GPSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
