/*
 * Collects a phone number and asks the server to send a login code to it; on success it hands off
 * to VerifyLoginDialog with that number. createDialog inflates the layout, keeps the phone field
 * and its clear button in fields that the listeners share, and brings up the soft keyboard. It
 * then wraps the view in a non-cancelable Dialog that is 80% of the screen width. The send button
 * checks the number locally, and only then does sendValidCode build a signed JSON request and post
 * it to the logincode endpoint. The back button returns to a new MainLoginDialog and the close
 * button dismisses this one. repeatInitParam takes the phone field from the instance registered in
 * FGDialogManagerUtils and reopens the keyboard for it.
 */
package com.velritec.fgsdk.ui.dialog.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.FGLoginBaseDialog;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibVerifyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 手机验证码登陆方式
 */

public class OtherLoginDialog extends FGLoginBaseDialog {
    private static final int LAYOUT_ID = R.layout.fg_other_login_dialog;
    private List<String> mList;
    private InputMethodManager imm;
    /**
     * The shared phone input, read by the send button and the back button and replaced in
     * repeatInitParam with the registered instance's field.
     */
    private EditText phone_et;
    /**
     * Self reference used by the back listener and by the HTTP callback, where `this` would mean
     * the anonymous class.
     */
    private OtherLoginDialog olDialog;
    /**
     * Assigned only near the end of createDialog, after the TextWatcher that uses it is added.
     * That is enough because the watcher fires only when the user types, and createDialog has
     * returned by then.
     */
    private ImageView phone_edit_clear_image;

    public OtherLoginDialog(Activity activity, UserListener userListener) {
        super(activity, userListener);
    }

    @Override
    public void repeatInitParam(Activity activity) {
        // Looks up the dialog registered under this class's name and reuses its phone field. The
        // cast requires that entry to be an OtherLoginDialog, and a missing entry makes the field
        // access fail with a NullPointerException.
        phone_et = ((OtherLoginDialog) FGDialogManagerUtils.getDialog(getClass().getName())).phone_et;
        imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the phone field so the user can type at
        // once; createDialog makes the same calls when the dialog is first built.
        imm.showSoftInput(phone_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        int width = ((WindowManager) activity.getApplication().getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // 80% of the display width in pixels, truncated to int; for example 720 gives 576.
        int winWith = (int) (width * 0.8);
        // 定义布局
        View content = LayoutInflater.from(activity).inflate(LAYOUT_ID, null);
        olDialog = this;
        phone_et = content.findViewById(R.id.fg_other_dialog_phone_edit);
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only while there is text. INVISIBLE keeps its layout space,
                // so the field does not shift when the icon toggles.
                if (charSequence.length() == 0) {
                    phone_edit_clear_image.setVisibility(View.INVISIBLE);
                } else {
                    phone_edit_clear_image.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        Button getcode_btn = content.findViewById(R.id.fg_other_dialog_send_code_btn);
        getcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are trimmed so that a pasted number such as " 13800000000 "
                // is checked as entered digits only.
                String phone = phone_et.getText().toString().trim();
                // Only a number accepted by LibVerifyUtils.isMobileNO reaches the server; anything
                // else shows a message dialog and no request is sent.
                if (LibVerifyUtils.isMobileNO(phone)) {
                    sendValidCode(activity, phone);
                } else {
                    LibMessageUtils.showDialogMessage(activity, "请输入正确格式的手机号");
                }
            }
        });
        ImageView backbtn = (ImageView) content.findViewById(R.id.fg_other_back_main_text);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the phone field's window token before the dialog
                // that owns that window is hidden.
                imm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0);
                olDialog.hideDialog();
                MainLoginDialog m = new MainLoginDialog(activity, getUserListener());
                m.showDialog();
            }
        });
        ImageView closedialog = (ImageView) content.findViewById(R.id.fg_other_close_image);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // 手机清除按钮
        phone_edit_clear_image = (ImageView) content.findViewById(R.id.fg_phone_no_edit_clear_img);
        phone_edit_clear_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged with length 0, which hides the icon
                // too; the explicit call gives the same end state either way.
                phone_et.setText("");
                phone_edit_clear_image.setVisibility(View.INVISIBLE);
            }
        });
        Dialog mainLogDialog = new Dialog(activity, R.style.fg_loading_dialog);
        mainLogDialog.setCancelable(false);
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(winWith, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLogDialog.setContentView(content, layout);
        return mainLogDialog;
    }

    private void initSpinner(Activity activity, View view) {
        mList = new ArrayList<>();
        mList.add("+86");
        mList.add("+1");
        mList.add("+44");
        TextView code_spinner = view.findViewById(R.id.fg_other_dialog_phone_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.fg_simple_spinner_item, mList);
    }


    /**
     * Builds the request fields, signs them, posts them to API_URL plus /api/appsdk/logincode, and
     * handles the reply in the callback. A JSONException while building skips the request and
     * shows no message.
     */
    public void sendValidCode(final Activity activity, final String phoneNo) {
        JSONObject json = new JSONObject();
        try {
            // The millisecond timestamp is added before signing, so it is covered by the sign.
            long regtime = System.currentTimeMillis();
            json.put("regtime", regtime);
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            json.put("phone", phoneNo);
            json.put("username", UserApi.getUsername());
            // With no token held, org.json's put with a null value removes the key, so the request
            // then carries no token field.
            json.put("token", UserApi.getApi_token());
            // The sign is the MD5 of the string buildSignStr makes from the fields gathered so
            // far, with "&key=" and the app key appended. It is computed before "sign" is put, so
            // the sign is not part of its own input, and any field added after this line would go
            // unsigned.
            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(json) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            json.put("sign", sign);
            new HttpConnectionUtil().setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/logincode")
                    .setParams(json).syncPost(new HttpConnectionUtil.Callback() {
                @Override
                public void onCallback(JSONObject json) {
                    // errno is checked twice, first on the raw JSON and then on the parsed
                    // RetRecord. A null reply, a non-success code or a failed parse all end in the
                    // same retry message.
                    if (json != null && json.optInt("errno") == RequestCode.SUCCESS) {
                        RetRecord rr = LibDataUtils.json2RetRecord(json);
                        if (rr != null) {
                            if (rr.getErrno() == RequestCode.SUCCESS) {
                                VerifyLoginDialog vd = new VerifyLoginDialog(activity, getUserListener());
                                // The phone number is set before the verify dialog is shown,
                                // because its executeLogin sends phoneNo together with the typed
                                // code.
                                vd.setPhoneNo(phoneNo);
                                // This dialog is dismissed before the next one is shown so the two
                                // never stack.
                                olDialog.dismissDialog();
                                vd.showDialog();
                            } else {
                                LibMessageUtils.showDialogMessage(activity, "验证码发送失败，请稍后再试");
                            }
                        } else {
                            LibMessageUtils.showDialogMessage(activity, "验证码发送失败，请稍后再试");
                        }
                    } else {
                        LibMessageUtils.showDialogMessage(activity, "验证码发送失败，请稍后再试");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
