/*
 * Callback that receives the RetRecord of a real-name verification request.
 */
package com.velritec.fgsdk.module.realName.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 实名认证回调
 */
public interface RealNameListener {

    void onVerify(RetRecord retRecord);
}
