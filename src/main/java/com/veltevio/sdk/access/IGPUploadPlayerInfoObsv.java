/*
 * Callback receiving the GPUploadPlayerInfoResult of a player-info upload.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
