/*
 * Callback for one payment: onPay receives the result record, and onCancel takes no data.
 */
package com.velritec.fgsdk.module.pay.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 支付回调
 */
public interface PayListener {

    void onPay(RetRecord retRecord);

    void onCancel();
}
