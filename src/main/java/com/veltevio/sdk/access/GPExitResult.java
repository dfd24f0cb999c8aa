/*
 * Holds the integer result code of the exit flow in a public field.
 */
package com.veltevio.sdk.access;

/**
 * 退出结果：1退出游戏，6退出弹框失败，7关闭退出弹框
 */
public class GPExitResult {
    public int mResultCode;
}
