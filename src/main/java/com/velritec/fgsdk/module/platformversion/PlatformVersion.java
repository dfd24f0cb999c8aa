/*
 * Reads the FG_GAME_TYPE config value, converts it to an int and hands it to a listener on the
 * calling thread.
 */
package com.velritec.fgsdk.module.platformversion;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.readconfig.ConfigField;
import com.velritec.fgsdk.utils.LibSysUtils;

/**
 * 开发包所属平台检测：FG_GAME_TYPE 0 平台版本，1 第三方版本
 */
public class PlatformVersion {

    public interface CheckPlatformListener {
        void onCheck(int code);
    }

    public static void checkPlatformVersion(CheckPlatformListener listener) {
        // The listener runs before this method returns. A null listener throws a
        // NullPointerException after the config value is read.
        listener.onCheck(LibSysUtils.toInt(FGSDKApi.getConfig(ConfigField.FG_GAME_TYPE)));
    }
}
