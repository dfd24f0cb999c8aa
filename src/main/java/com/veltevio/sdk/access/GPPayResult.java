/*
 * Holds a payment error code in a public field; toString prints it as GPPayResult{mErrCode=N}.
 */
package com.veltevio.sdk.access;

/**
 * 支付结果：0购买成功，-1无登录，-2参数错误，4用户取消，其他见MainActivity
 */
public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
