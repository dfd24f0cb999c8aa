/*
 * Describes one third-party login option: a display title, an int resource id and the UserListener
 * tied to that option. resourceId is 0 until it is set, and the other two fields are null until
 * set.
 */
package com.velritec.bean;

import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 第三方登录信息
 */
public class TPLoginBean {

    private String title;
    private int resourceId;
    private UserListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public UserListener getListener() {
        return listener;
    }

    public void setListener(UserListener listener) {
        this.listener = listener;
    }
}
