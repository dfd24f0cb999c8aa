/*
 * Sends a real-name check (name and ID card number) for the current user to the server and hands
 * the parsed result to listeners. The request body is a JSON object signed with an MD5 over its
 * other fields plus the app key. The reply is turned into a RetRecord, which is replaced by a
 * fixed error record when parsing fails. The record then goes through FGSDKApi.runMThread to the
 * caller's listener and, if the calling activity is itself a RealNameListener, to that activity as
 * well.
 */
package com.velritec.fgsdk.module.realName;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证Api类
 */
public class RealNameApi {

    public static void requestIDCardVerify(final Activity activity, String name, String idCard, final RealNameListener listener) {
        JSONObject jp = new JSONObject();
        try {
            jp.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            jp.put("username", UserApi.getUsername());
            jp.put("name", name);
            jp.put("idcard", idCard);
            // The sign covers only the four fields already in jp. If any put throws, the catch
            // only prints the trace and the request still goes out with whatever fields were set.
            jp.put("sign", LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jp) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpConnectionUtil()
                .setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/realname")
                .setParams(jp)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject result) {
                        RetRecord record = LibDataUtils.json2RetRecord(result);
                        // A null record means the reply could not be turned into a RetRecord, so a
                        // failure record with code 302 and a retry message is delivered instead.
                        if (record == null) {
                            record = LibDataUtils.buildRetRecord(RequestCode.ERROR, "实名认证失败，请稍后再试！", 302, new JSONObject());
                        }
                        // Both deliveries pass the same record to FGSDKApi.runMThread, the
                        // caller's listener first.
                        FGSDKApi.runMThread.execute(record, listener);
                        // 实名界面自己也需要知道结果
                        if (activity instanceof RealNameListener) {
                            // An activity such as RealNameAuthActivity, which implements
                            // RealNameListener, gets the same record in its onVerify.
                            FGSDKApi.runMThread.execute(record, (RealNameListener) activity);
                        }
                    }
                });
    }
}
