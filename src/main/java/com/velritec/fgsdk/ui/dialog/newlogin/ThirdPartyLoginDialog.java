/*
 * Builds a standalone login dialog, not derived from FGLoginBaseDialog. It offers guest login and
 * one caller-chosen option whose label and icon come from createDialog's arguments. Both taps
 * first dismiss the dialog and show a progress message through the FGCustomDialogUtils given at
 * construction. Guest login calls UserApi.login and, on success, passes the returned api_token to
 * the host FGMainActivity to load its web view. The other option only calls the caller's listener
 * doAuth on the UI thread, leaving the login itself to that listener.
 */
package com.velritec.fgsdk.ui.dialog.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;

import org.json.JSONException;

public class ThirdPartyLoginDialog {
    private static final int LAYOUT_ID = R.layout.fg_thirdparty_login_dialog;
    private Activity activity;
    private FGCustomDialogUtils dialogUtils;
    /**
     * Set at the end of createDialog and read by both click handlers, which can only run after
     * createDialog has returned.
     */
    private Dialog mlDialog;

    public ThirdPartyLoginDialog(Activity activity, FGCustomDialogUtils dialogUtils) {
        this.activity = activity;
        this.dialogUtils = dialogUtils;
    }

    public Dialog createDialog(String loginType, int resourceId, final UserListener userListener) {
        int width = ((WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // 80% of the display width in pixels, truncated; for example 1080 gives 864.
        int winWidth = (int) (width * 0.8);
        // 定义布局
        View content = LayoutInflater.from(activity).inflate(LAYOUT_ID, null);
        // 游客登陆
        ImageView gues_img = (ImageView) content.findViewById(R.id.fg_main_guest_image);
        gues_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlDialog.dismiss();
                dialogUtils.showRunMThreadMessageDialogIncludeClose(activity, "游戏启动中...");
                UserApi.login(eLogin.GUEST, activity, new UserListener() {
                    @Override
                    public void doAuth() {

                    }

                    @Override
                    public void afterAuth(RetRecord loginInfo) {
                        // A null result or a non-success errno does nothing further here, so no
                        // page is loaded.
                        if (loginInfo != null &&  loginInfo.getErrno() == RequestCode.SUCCESS) {
                            // The host activity must be an FGMainActivity, or the cast throws. If
                            // api_token is missing, getString throws JSONException; it is only
                            // printed and no URL is loaded.
                            try {
                                ((FGMainActivity) activity).loadWebViewUrl(loginInfo.getData().getString("api_token"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void beforeAuth() {

                    }
                });
            }
        });
        // 第三方登陆
        ImageView open_image = (ImageView) content.findViewById(R.id.fg_thirdpart_icon);
        // The icon for the caller's login option comes from the resourceId argument, and loginType
        // below sets its label.
        open_image.setImageResource(resourceId);
        open_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlDialog.dismiss();
                dialogUtils.showRunMThreadMessageDialogIncludeClose(activity, "登陆中...");
                // runOnUiThread runs the task at once when called on the UI thread, as a click
                // handler is. The listener's doAuth therefore always runs on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userListener.doAuth();
                    }
                });
            }
        });
        TextView login_text = (TextView) content.findViewById(R.id.fg_thirdparty_txt);
        login_text.setText(loginType);
        Dialog mainLogDialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Back does not dismiss it, so the dialog closes only when one of the two icons is tapped.
        mainLogDialog.setCancelable(false);
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(winWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLogDialog.setContentView(content, layout);
        mlDialog = mainLogDialog;
        return mainLogDialog;
    }
}
