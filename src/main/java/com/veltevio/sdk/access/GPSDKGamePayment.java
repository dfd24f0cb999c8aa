/*
 * Mutable order description passed to IGPApi.buy. Its public fields hold the item, price, count,
 * player, server and the current Activity.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * 购买的订单信息
 */
public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    /**
     * Price and rate are floats, so decimal amounts are approximate.
     */
    public float mItemPrice;
    public int mItemCount;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
