/*
 * Holds the integer result code of a role upload request.
 */
package com.veltevio.sdk.access;

/**
 * 角色上报结果：0成功，其他失败
 */
public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
