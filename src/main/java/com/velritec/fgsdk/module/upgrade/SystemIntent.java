package com.velritec.fgsdk.module.upgrade;

import android.app.Activity;
import android.content.Intent;

public class SystemIntent {  
    //进入无线网络配置界面 
    public static void startNetworkSettingActivity(final Activity activity){ 
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 1110);
    }  
}
