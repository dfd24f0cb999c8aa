/*
 * Sends a guest login request to the server and routes the result to a UserListener. getInstance
 * stores the given Activity and a preferences helper in static fields and makes sure a headicon
 * directory exists under the app's files dir, then returns a new instance. quickLogin builds
 * signed parameters and posts them. On success it stores the returned api_token through UserApi
 * and queries the full user record before passing it on. Non-success replies and a missing reply
 * go to FGSDKApi.runMThread with the same listener.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velritec.bean.UserInfoBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibFormatTools;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUserQuickLogin {

    private static final String TAG = "QUICK LOGIN";

    /**
     * These fields are static, so each getInstance call replaces the Activity and preferences
     * helper used by every instance; the Activity passed last is the one in use.
     */
    private static LibSharedPreferencesUtils sharedUtils;
    private static Activity context;
    private static String head_icon_path;

    private String key = "userInfo";

    private OnCompleteRequestListener listener;

    /**
     * Maps a message's what code to the matching listener callback, taking the text from the
     * response_str entry of the message's bundle.
     */
    private Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.getData().getString("response_str");
            if (msg.what == RequestCode.ERROR) {
                listener.onFailed(response);
            } else if (msg.what == RequestCode.SUCCESS) {
                listener.onSuccess(response);
            }
        }
    };

    public interface OnCompleteRequestListener {

        void onSuccess(String jString);

        void onFailed(String error);
    }

    public static LibSharedPreferencesUtils getSharedPreferences() {
        return sharedUtils;
    }

    /**
     * Each call runs init again before building a fresh instance, so the shared static context
     * always follows the latest caller.
     */
    public static PlatformUserQuickLogin getInstance(Activity act) {
        init(act);
        return new PlatformUserQuickLogin();
    }

    private static void init(Activity act) {
        context = act;
        sharedUtils = LibSharedPreferencesUtils.getInstance(context);
        head_icon_path = context.getFilesDir().getAbsolutePath() + "/headicon";
        File path = new File(head_icon_path);
        // The directory is created only when it is missing, and LibFormatTools.getInstance is
        // called only in that case.
        if (!path.exists()) {
            path.mkdirs();
            LibFormatTools.getInstance();
        }
    }

    private boolean isLogin() {
        UserInfoBean userinfo = getUserInfoFromStorage();
        if (userinfo != null) {
            return true;
        }

        return false;
    }

    private UserInfoBean getUserInfoFromStorage() {
        sharedUtils.getInfo(key);
        return null;
    }

    private boolean writeStorage(UserInfoBean user) {
        String data = user.bean2String();
        sharedUtils.putInfo(key, data);
        return true;
    }

    private void runMainThread(final RetRecord record, final UserListener listener) {

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listener.afterAuth(record);
            }
        });
    }

    /**
     * 快速登陆
     *
     * @param listener
     */
    public void quickLogin(final UserListener listener) {

        JSONObject jp = new JSONObject();

        try {
            // The current time in milliseconds, as a string, is one of the fields covered by the
            // sign value.
            jp.put("regtime", "" + System.currentTimeMillis());
            jp.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            jp.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            // The sign is put last, so it covers regtime, sdkappid and channel_id. A JSONException
            // is only logged, and the request is still posted with whatever fields were set.
            jp.put("sign", LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jp) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            Log.e(TAG, "快速登陆参数异常 : " + e.getMessage());
            e.printStackTrace();
        }

        new HttpConnectionUtil()
                .setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/quickLogin")
                .setParams(jp)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject result) {
                        if (result != null) {
                            final RetRecord record = LibDataUtils.json2RetRecord(result);

                            // On success the token from data is saved through
                            // UserApi.setApi_token, which also rewrites a cached user record if
                            // one exists. The listener then receives the record from queryUser,
                            // not this login reply.
                            if (result.optInt("errno") == RequestCode.SUCCESS) {
                                FGDialogManagerUtils.clearDialog();
                                UserApi.setApi_token(record.getData().optString("api_token"));
                                UserApi.queryUser(UserApi.getApi_token(), new QueryUserListener() {
                                    @Override
                                    public void onUserInfo(RetRecord record) {
                                        FGSDKApi.runMThread.execute(record, listener);
                                    }
                                });
                            } else {
                                FGSDKApi.runMThread.execute(record, listener);
                            }
                        } else {
                            // A null reply becomes an ERROR record with status 302 and no data.
                            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(RequestCode.ERROR, "游客登陆失败，详情：", 302, null), listener);
                        }
                    }
                });
    }

}
