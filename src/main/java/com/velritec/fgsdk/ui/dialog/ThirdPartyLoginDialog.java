/*
 * Builds a login dialog with a guest button and one third-party button whose icon and title the
 * caller supplies. The guest button closes the dialog, shows a progress message and logs in as
 * guest; on success it reads api_token from the result and hands it to FGMainActivity to load its
 * web view. The third-party button closes the dialog, shows a progress message and calls the
 * caller's doAuth. Both handlers close the dialog through mlDialog, which createDialog sets just
 * before returning.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

import org.json.JSONException;

public class ThirdPartyLoginDialog {

    private static final int LAYOUT_ID = R.layout.fg_thirdparty_login_dialog;

    /**
     * Must be an FGMainActivity for the guest path, which casts it to load the web view.
     */
    private Activity activity;
    /**
     * Null until createDialog returns; each call to createDialog replaces it, so the handlers
     * close the most recently built dialog.
     */
    private Dialog mlDialog;
    private FGCustomDialogUtils dialogUtils;

    public ThirdPartyLoginDialog(Activity activity, FGCustomDialogUtils dialogUtils) {
        this.activity = activity;
        this.dialogUtils = dialogUtils;
    }

    /**
     * The listener is used only by the third-party icon; the guest path passes its own listener to
     * UserApi.login.
     */
    public Dialog createDialog(String title, int iconId, final UserListener listener) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // 80% of the display width, e.g. 864 px on a 1080 px wide display.
        final int destWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.8);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(LAYOUT_ID, null);

        ImageView guestImg = (ImageView) view.findViewById(R.id.fg_main_guest_image);
        guestImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login dialog is closed before the progress message appears, so the two are
                // not stacked.
                mlDialog.dismiss();

                dialogUtils.showRunMThreadMessageDialogIncludeClose(activity, "游戏启动中...");

                // Of the three callbacks only afterAuth does anything; beforeAuth and doAuth are
                // empty.
                UserApi.login(eLogin.GUEST, activity, new UserListener() {
                    @Override
                    public void afterAuth(RetRecord data) {
                        // 成功发送加载游戏地址
                        if (data != null) {
                            try {
                                int errno = data.getErrno();
                                if (errno == RequestCode.SUCCESS) {
                                    // getString throws a JSONException when api_token is absent;
                                    // it is caught below and the web view is not loaded.
                                    String apiToken = data.getData().getString("api_token");
                                    ((FGMainActivity) activity).loadWebViewUrl(apiToken);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void beforeAuth() {

                    }

                    @Override
                    public void doAuth() {

                    }

                });

            }
        });

        // 第三方登录图片
        ImageView iconImage = (ImageView) view.findViewById(R.id.fg_thirdpart_icon);
        // iconId must be a drawable resource id.
        iconImage.setImageResource(iconId);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mlDialog.dismiss();

                dialogUtils.showRunMThreadMessageDialogIncludeClose(activity, "登录中...");

                // The click already runs on the UI thread, so runOnUiThread runs doAuth at once
                // rather than queuing it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.doAuth();
                    }
                });
            }
        });
        // 第三方登录文本标题
        TextView thirdpartText = (TextView) view.findViewById(R.id.fg_thirdparty_txt);
        thirdpartText.setText(title);
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Not cancelable; the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(destWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, lp);
        // Kept so both click handlers can dismiss the dialog they belong to.
        mlDialog = dialog;

        return dialog;
    }

}
