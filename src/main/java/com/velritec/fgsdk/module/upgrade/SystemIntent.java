/*
 * Opens the system wireless-settings screen for a result, and does nothing when the activity is
 * null.
 */
package com.velritec.fgsdk.module.upgrade;

import android.app.Activity;
import android.content.Intent;

import com.velritec.fgsdk.comm.IntentRequestCode;

public class SystemIntent {  
    //进入无线网络配置界面 
    public static void startNetworkSettingActivity(final Activity activity){ 
        if (activity == null) {
            return;
        }
        // The result returns to the activity's onActivityResult under this shared request code.
        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), IntentRequestCode.ACTION_WIRELESS_SETTINGS);
    }  
}
