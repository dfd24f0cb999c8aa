package com.velritec.fgsdk.readconfig;

/**
 * 当前类用于存储静态配置常量
 */
public class ConfigField {

    /**
     * 微信开发者id
     */
    public static final String WX_APP_ID = "WX_APP_ID";

    /**
     * 微新开发者秘钥
     */
    public static final String WX_APP_SECRET = "WX_APP_SECRET";

    /**
     * QQ开发者id
     */
    public static final String QQ_APP_ID = "QQ_APP_ID";

    /**
     * SDK开发者id
     */
    public static final String SDK_APP_ID = "SDK_APP_ID";

    /**
     * SDK开发者秘钥
     */
    public static final String FG_APP_KEY = "FG_APP_KEY";

    /**
     * 开发包所属平台
     */
    public static final String FG_GAME_TYPE = "FG_GAME_TYPE";

    /**
     * 登入时，服务器 域名
     */
    public static final String API_URL = "API_URL";

    /**
     * 子渠道号   国内渠道号为1 ，海外渠道号为 2 。其他渠道请在后台确认
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";

}
