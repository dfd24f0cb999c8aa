/*
 * Holds the texts and click listeners for a two-button dialog: a title, body content, and a
 * confirm and a cancel label, each paired with its own View.OnClickListener. Every field starts
 * null and is read and written only through its getter and setter. Nothing here shows or validates
 * the dialog, so any null text or listener is passed on exactly as stored.
 */
package com.velritec.bean;

import android.view.View;

/**
 * 对话框参数
 */
public class DialogParamsBean {

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Listeners are stored as given; null is accepted.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
