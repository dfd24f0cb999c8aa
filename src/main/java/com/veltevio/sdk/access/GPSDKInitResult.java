/*
 * Holds the integer error code reported by SDK initialisation.
 */
package com.veltevio.sdk.access;

/**
 * 初始化结果：0成功，1网络错误，2配置错误，3游戏需要更新
 */
public class GPSDKInitResult {
    public int mInitErrCode;
}
