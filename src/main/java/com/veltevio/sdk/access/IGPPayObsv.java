/*
 * Callback that is handed a GPPayResult when a payment finishes.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
