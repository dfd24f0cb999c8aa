/*
 * Groups shared SDK constants: configuration key names passed to the SDK config lookup, a user
 * role code, a platform version code, and integer codes for two payment types.
 */
package com.velritec.fgsdk.module.e;

public class Constants {

    /**
     * Each value equals its field name, so the constant doubles as the config key, as GameRoleApi
     * does with SDK_APP_ID and FG_APP_KEY.
     */
    public static final class ConfigParamsName {

        public static final String SDK_APP_ID = "SDK_APP_ID";
        public static final String FG_APP_KEY = "FG_APP_KEY";
        public static final String FG_GAME_TYPE = "FG_GAME_TYPE";

        public static final String QQ_APP_ID = "QQ_APP_ID";
        public static final String WX_APP_ID = "WX_APP_ID";
        public static final String WX_APP_SECRET = "WX_APP_SECRET";
        public static final String CHANNEL_ID = "CHANNEL_ID";
    }

    public static final String ROLE_USER_VALUE = "2"; // 渠道人员ID代表手游玩家
    public static final String PLATFORM_VERSION_VALUE = "100";

    public static final int ALIPAY_TYPE_VALUE = 4; //支付宝
    public static final int WECHAT_PAY_TYPE_VALUE = 5; //微信
}
