/*
 * Callback contract through which a share action reports its outcome as a RetRecord.
 */
package com.velritec.fgsdk.module.share.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 分享回调
 */
public interface ShareListener {

    void onShare(RetRecord ret);
}
