/*
 * Reads the device identifier from a caller-supplied TelephonyManager and returns it unchanged.
 */
package com;

import android.telephony.TelephonyManager;

/**
 * 设备标识
 */
public class Stack {

    public static String getDeviceId(TelephonyManager tm) {
        return tm.getDeviceId();
    }
}
