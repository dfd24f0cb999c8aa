/*
 * Builds the entry login dialog and sends each tap either to UserApi.login with a login type or on
 * to OtherLoginDialog for phone-code login. createDialog, an override of FGLoginBaseDialog,
 * inflates the layout and picks one of two modes from the global FGSDKApi.option and the stored
 * API token. It then wires the click handlers and wraps the view in a non-cancelable Dialog that
 * is 80% of the screen width. In first-login mode the guest image logs in as a guest. In switch
 * mode the guest panel is hidden and a close button clears the dialogs instead. Every login path
 * reports to the listener given to the constructor.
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
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.FGLoginBaseDialog;

public class MainLoginDialog extends FGLoginBaseDialog {
    private static final int LAYOUT_ID = R.layout.fg_main_login_dialog;
    /**
     * Holds this dialog so the anonymous click listener can hide it, because inside that listener
     * `this` means the listener; it is set in createDialog before any handler can run.
     */
    private MainLoginDialog mlDialog;

    public MainLoginDialog(Activity activity, UserListener userListener) {
        super(activity, userListener);
    }

    @Override
    protected Dialog createDialog(final Activity act) {
        int width = ((WindowManager) act.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The dialog takes 80% of the display width in pixels, truncated; for example 1080 gives
        // 864.
        int winWidth = (int) (width * 0.8);
        mlDialog = this;
        // 定义布局
        View content = LayoutInflater.from(act).inflate(LAYOUT_ID, null);
        TextView other_text = (TextView) content.findViewById(R.id.fg_main_other_text);
        ImageView gues_img = (ImageView) content.findViewById(R.id.fg_main_guest_image);
        // Guest mode needs both conditions: the option is not SWITCHACCOUNT and no API token is
        // held. A held token alone, or SWITCHACCOUNT alone, selects the switch layout below.
        if (FGSDKApi.option != eOption.SWITCHACCOUNT && UserApi.getApi_token() == null) {
            content.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.GONE);
            // 游客登陆
            gues_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserApi.login(eLogin.GUEST, act, getUserListener());
                }
            });
        } else {
            content.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.VISIBLE);
            ImageView close = (ImageView) content.findViewById(R.id.fg_switch_close_image_btn);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button exists only in switch mode, because the dialog is
                    // non-cancelable and would otherwise have no way out without logging in.
                    FGDialogManagerUtils.clearDialog();
                }
            });
            content.findViewById(R.id.fg_three_party_title).setVisibility(View.GONE);
            content.findViewById(R.id.fg_main_guest_panel).setVisibility(View.GONE);
        }
        other_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this dialog before showing the phone dialog so only one is on screen; the
                // phone dialog's back button reverses this by building a fresh MainLoginDialog.
                mlDialog.hideDialog();
                OtherLoginDialog dialog = new OtherLoginDialog(act, getUserListener());
                dialog.showDialog();
            }
        });
        // 第三方登陆方式
        ImageView qq_img = (ImageView) content.findViewById(R.id.fg_main_qq_image);
        qq_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.login(eLogin.QQ, act, getUserListener());
            }
        });
        ImageView wx_img = (ImageView) content.findViewById(R.id.fg_main_wx_image);
        wx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.login(eLogin.WX, act, getUserListener());
            }
        });
        Dialog mainLogDialog = new Dialog(act, R.style.fg_loading_dialog);
        // The back key does not close it, so the user leaves only through a login or, in switch
        // mode, through the close button.
        mainLogDialog.setCancelable(false);
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(winWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLogDialog.setContentView(content, layout);
        return mainLogDialog;
    }

    /**
     * Needs nothing restored when shown again, unlike OtherLoginDialog, which reopens the keyboard
     * on its phone field.
     */
    @Override
    public void repeatInitParam(Activity activity) {

    }
}
