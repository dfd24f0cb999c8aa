/*
 * Observer with two no-argument callbacks, one for logout and one for account switching.
 */
package com.veltevio.sdk.access;

/**
 * SDK内部事件（在果盘账号窗口里注销、切换账号）
 */
public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
