/*
 * Holds the integer error code of a login attempt.
 */
package com.veltevio.sdk.access;

/**
 * 登录结果：0成功，1失败
 */
public class GPUserResult {
    public int mErrCode;
}
