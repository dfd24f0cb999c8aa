/*
 * Callback receiving a GPUserResult when a user operation finishes.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
