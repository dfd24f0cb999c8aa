/*
 * Asks the server whether the app's service is open and either lets the caller in at once or shows
 * a countdown dialog until opening. checkOpenService signs a request holding sdkappid and the
 * login type ordinal, posts it, and branches on errno: SUCCESS passes data straight to the
 * listener, while errno 0 builds the dialog on the UI thread. The dialog calls entrySuccess when
 * its button is tapped, when the countdown ends, or when it is cancelled. Dialog callbacks reach
 * the listener through a static field, so they use whichever listener the latest call stored.
 */
package com.velritec.fgsdk.module.openservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.ui.myview.cv.CountdownView;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenServiceApi {

    /**
     * Overwritten on each checkOpenService call and read only by the dialog paths.
     */
    private static OpenServiceListener openServiceListener;

    public static void checkOpenService(final Activity activity, String username, eLogin eLogin,OpenServiceListener listener) {
        openServiceListener = listener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            jsonObject.put("type",eLogin.ordinal());
            // The signature is the MD5 of the fields built so far plus the app key; sign is added
            // afterwards so it is not part of its own signature string.
            String md5 = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jsonObject) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            jsonObject.put("sign", md5);
        } catch (JSONException e) {
            // A failure here skips the request entirely, so the listener is never called.
            jsonObject = null;
            e.printStackTrace();
        }
        if (jsonObject != null) {
            new HttpConnectionUtil().setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/openprep")
                    .setParams(jsonObject)
                    .syncPost(new HttpConnectionUtil.Callback() {
                        @Override
                        public void onCallback(final JSONObject body_obj) {
                            // A null body, from any network or IO failure, and any errno other
                            // than these two produce no listener call at all.
                            if (body_obj != null) {
                                if (body_obj.optInt("errno") == RequestCode.SUCCESS) {
                                    // This runs on the HTTP worker thread, not the UI thread.
                                    listener.entrySuccess(body_obj.optJSONObject("data"));
                                } else if (body_obj.optInt("errno") == 0) {
                                    // The dialog must be built on the UI thread because this
                                    // callback arrives on the worker thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject data_obj = body_obj.optJSONObject("data");
                                            showOpenServiceDialog(activity, data_obj);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Dismissing does not fire the cancel listener, so the button and countdown paths each report
     * entry once.
     */
    private static void entryService(Dialog dialog,JSONObject data_obj){
        openServiceListener.entrySuccess(data_obj);
        dialog.dismiss();
    }

    @SuppressLint("ResourceType")
    private static void showOpenServiceDialog(Activity activity, final JSONObject data_obj) {
        final Dialog openServiceDialog = new Dialog(activity, R.style.fg_custom_dialog);

        View openServiceView = activity.getLayoutInflater().inflate(R.layout.fg_open_service_dialog, null);

        final Button entryServiceBtn = openServiceView.findViewById(R.id.entry_service_btn);
        entryServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entryService(openServiceDialog,data_obj);
            }
        });

        TextView notice = openServiceView.findViewById(R.id.fg_dialog_content_tv);
        String str = activity.getString(R.string.fg_open_service_notice_content_txt);
        // The opening date from the response is inserted into the localized notice template.
        str = LibSysUtils.FormatString(str, data_obj.optString("date"));
        notice.setText(str);

        long time = data_obj.optLong("time");
        // The time value is treated as seconds and turned into the milliseconds CountdownView
        // expects: 90 becomes 90000; a missing value gives 0.
        time *= 1000;

        CountdownView countDownBtn = openServiceView.findViewById(R.id.count_down_cv);
        countDownBtn.start(time);
        countDownBtn.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                entryService(openServiceDialog,data_obj);
            }
        });

        openServiceDialog.setContentView(openServiceView);
        // Outside touches cannot close the dialog, leaving cancellation only through the back key.
        openServiceDialog.setCanceledOnTouchOutside(false);
        // 返回键关闭倒计时框时同样进入
        openServiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openServiceListener.entrySuccess(data_obj);
            }
        });
        openServiceDialog.show();
    }

}
