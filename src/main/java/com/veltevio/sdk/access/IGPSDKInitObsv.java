/*
 * Callback receiving a GPSDKInitResult once SDK initialisation finishes.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
