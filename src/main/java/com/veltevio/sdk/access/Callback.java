/*
 * Receives the IGPApi that GPApiFactory loaded, or null if loading failed.
 */
package com.veltevio.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
