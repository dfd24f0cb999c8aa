/*
 * Exposes to page script the inherited bridge methods plus one that passes a role-creation tag on
 * to the main activity.
 */
package com.raldania.yxyfk.home.jsbridge;

import android.webkit.JavascriptInterface;

import com.raldania.yxyfk.home.ui.MainActivity;
import com.velritec.fgsdk.tencent.X5.JsInteration;

/**
 * 页面调用的 android 对象：JsInteration 的调用，加上创建角色
 */
public class JsBridge extends JsInteration {

    private MainActivity activity;

    public JsBridge(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @JavascriptInterface
    public String createRoleInfo(String tag) {
        activity.createRoleInfo(tag);
        // Returns an empty string so the script side gets a non-null value back; the work happens
        // in MainActivity.createRoleInfo.
        return "";
    }
}
