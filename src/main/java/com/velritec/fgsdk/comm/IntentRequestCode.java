/*
 * Holds an integer request code constant for launching an activity.
 */
package com.velritec.fgsdk.comm;

public class IntentRequestCode {
	public static final int ACTION_WIRELESS_SETTINGS = 1110;						// 移动网络设置界面
}
