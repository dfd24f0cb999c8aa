/*
 * ProgressDialog subclass with no behaviour of its own; it only passes the context to the platform
 * constructor.
 */
package com.velritec.fgsdk.module.upgrade;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
