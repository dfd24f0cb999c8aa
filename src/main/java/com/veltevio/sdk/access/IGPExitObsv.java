/*
 * Callback that receives a GPExitResult when the exit flow finishes.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
