/*
 * Entry points that an SDK implementation provides: a logging switch, an activity creation hook,
 * init, login, role upload and role creation, purchase and exit. Each asynchronous result goes to
 * the observer passed with the call.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Context ctx, IGPUserObsv obsv);

    /**
     * These three getters return their values directly, unlike the observer-based calls.
     */
    String getLoginUin();

    String getLoginToken();

    String getAccountName();

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv);

    void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void exit(IGPExitObsv obsv);
}
