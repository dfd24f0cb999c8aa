/*
 * Builds the main login dialog for FGLoginBaseDialog. It inflates the layout, picks between
 * switch-account mode and first-login mode, and wires the QQ, WeChat and guest entries to
 * UserApi.login with the wrapper's listener. The "other" and phone entries hide this dialog and
 * open OtherLoginDialog. The dialog is 80% of the screen width, and because the base class reuses
 * one Dialog per class, this setup runs only when no MainLoginDialog is registered.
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
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.UserListener;

public class MainLoginDialog extends FGLoginBaseDialog {

    public MainLoginDialog(Activity context, UserListener userListener) {
        super(context, userListener);
    }

    private static final int LAYOUT_ID = R.layout.fg_main_login_dialog;
    /**
     * Set to this in createDialog so the click handlers can hide the wrapper that built the view.
     */
    private MainLoginDialog mlDialog;

    @Override
    protected Dialog createDialog(final Activity act) {

        WindowManager wm = (WindowManager) act.getApplication().getSystemService(Context.WINDOW_SERVICE);
        double widthScreen = wm.getDefaultDisplay().getWidth();
        // For example, a 1080-pixel-wide display gives a content width of 864.
        int w = (int) (widthScreen * 0.8);
        mlDialog = this;
        LayoutInflater inflater = LayoutInflater.from(act);
        View v = inflater.inflate(LAYOUT_ID, null);// 得到加载view

        //判断登陆是来自于切换登陆还是账号登陆，通过判空来确定，因为只有第一次无登录态
        if (FGSDKApi.option == eOption.SWITCHACCOUNT || UserApi.getApi_token() != null) {
            // Switch mode shows the switch title and a close button, and hides the platform title
            // and the guest panel.
            v.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.VISIBLE);
            ImageView closeImage = v.findViewById(R.id.fg_switch_close_image_btn);
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses every registered login dialog and empties the registry, so the
                    // next new MainLoginDialog builds its view again.
                    FGDialogManagerUtils.clearDialog();

                }
            });
            View panelView = v.findViewById(R.id.fg_three_party_title);
            panelView.setVisibility(View.GONE);

            View guestView = v.findViewById(R.id.fg_main_guest_panel);
            guestView.setVisibility(View.GONE);
        } else {
            // First-login mode hides the switch title and offers guest login.
            ImageView guestImage = v.findViewById(R.id.fg_main_guest_image);
            View switchTitleView = v.findViewById(R.id.fg_three_party_switch_title);
            switchTitleView.setVisibility(View.GONE);
            guestImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserApi.login(eLogin.GUEST, act, getUserListener());
                }
            });
        }

        TextView otherTV = v.findViewById(R.id.fg_main_other_text);
        otherTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides rather than dismisses, so this dialog stays registered and can be shown
                // again.
                mlDialog.hideDialog();
                new OtherLoginDialog(act, getUserListener()).showDialog();
            }
        });

        ImageView qqImage = v.findViewById(R.id.fg_main_qq_image);
        qqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.login(eLogin.QQ, act, getUserListener());
            }
        });

        ImageView wxImage = v.findViewById(R.id.fg_main_wx_image);
        wxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.login(eLogin.WX, act, getUserListener());
            }
        });

        ImageView phoneImage = v.findViewById(R.id.fg_main_phone_image);
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlDialog.hideDialog();
                new OtherLoginDialog(act, getUserListener()).showDialog();
            }
        });

        Dialog loadingDialog = new Dialog(act,
                R.style.fg_loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // The view is given width w and a height that fills the parent.
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                w,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Left empty, so a reused dialog keeps the mode and listeners it was built with; the
     * switch-account check is not run again.
     */
    @Override
    public void repeatInitParam(Activity activity) {

    }
}
