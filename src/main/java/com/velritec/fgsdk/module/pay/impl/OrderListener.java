/*
 * Callback that receives the RetRecord produced when an order is created.
 */
package com.velritec.fgsdk.module.pay.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 下单回调
 */
public interface OrderListener {

    void onCreate(RetRecord retRecord);
}
