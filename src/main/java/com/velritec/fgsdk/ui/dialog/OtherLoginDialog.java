/*
 * Collects a phone number, asks the server to send a login code to it, and on success swaps itself
 * for the code-entry dialog. createDialog builds the view and wires the clear, back and close
 * icons and the send button. The send button checks the number and then calls sendValidCode, which
 * signs a request and posts it; its callback either opens VerifyLoginDialog with the number or
 * shows an error. phone_et, imm and olDialog are set in createDialog and read later by the click
 * handlers and the callback, so createDialog must run before any of them.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibVerifyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他登录方式：手机验证码登录
 */
public class OtherLoginDialog extends FGLoginBaseDialog {

    /**
     * Set to this in createDialog; the back handler and the sendValidCode callback close the
     * dialog through it, so it stays null until createDialog has run.
     */
    private OtherLoginDialog olDialog;// 本类实例
    private static final int LAYOUT_ID = R.layout.fg_other_login_dialog;
    private EditText phone_et;// 手机号码
    private ImageView phone_edit_clear_image;// 删除
    /**
     * Filled only by initSpinner, with three dial prefixes in insertion order.
     */
    private List<String> mList;// 电话区域
    private InputMethodManager imm;

    public OtherLoginDialog(Activity activity, UserListener ul) {
        super(activity, ul);
    }

    /**
     * Builds no views; it takes phone_et from the object FGDialogManagerUtils returns for this
     * class name, so the keyboard targets the field already on screen. The cast assumes that
     * object is an OtherLoginDialog.
     */
    @Override
    public void repeatInitParam(Activity activity) {
        // 显示软键盘（输入框在缓存的弹窗里）
        phone_et = ((OtherLoginDialog) FGDialogManagerUtils.getDialog(getClass().getName())).phone_et;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the phone field and then forces it with a toggle, the same pair
        // of calls createDialog makes.
        imm.showSoftInput(phone_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The dialog is 80% of the display width, truncated to an int; a 1080 px wide display
        // gives 864 px.
        final int destWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.8);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; the size is applied later through the LayoutParams passed to
        // setContentView.
        View view = inflater.inflate(LAYOUT_ID, null);

        olDialog = this;

        phone_et = (EditText) view.findViewById(R.id.fg_other_dialog_phone_edit);
        // The watcher uses phone_edit_clear_image, which is only assigned further down in this
        // method, so no text change may happen before that point.
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as the icon appears and disappears.
                if (s.length() == 0) {
                    phone_edit_clear_image.setVisibility(View.INVISIBLE);
                } else {
                    phone_edit_clear_image.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // 显示软键盘
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        Button sendBtn = (Button) view.findViewById(R.id.fg_other_dialog_send_code_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Trimmed so spaces typed around the number do not fail the format check.
                String phoneNo = phone_et.getText().toString().trim();
                // 校验手机号
                if (LibVerifyUtils.isMobileNO(phoneNo)) {
                    // Only a number that passes isMobileNO starts a request; any other input shows
                    // a message and sends nothing.
                    sendValidCode(activity, phoneNo);
                } else {
                    LibMessageUtils.showDialogMessage(activity, "请输入正确格式的手机号");
                }
            }
        });

        // 返回主面板
        ImageView backImage = (ImageView) view.findViewById(R.id.fg_other_back_main_text);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭焦点
                imm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0);
                // The back path hides this dialog and builds a new MainLoginDialog that gets the
                // same UserListener.
                olDialog.hideDialog();
                new MainLoginDialog(activity, getUserListener()).showDialog();
            }
        });

        // 右上角关闭图标
        ImageView image = (ImageView) view.findViewById(R.id.fg_other_close_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The close icon dismisses the dialog and opens no other login screen.
                dismissDialog();
            }
        });

        phone_edit_clear_image = (ImageView) view.findViewById(R.id.fg_phone_no_edit_clear_img);
        phone_edit_clear_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 清空内容
                phone_et.setText("");
                // setText("") also fires the watcher with length 0, which hides the icon as well.
                phone_edit_clear_image.setVisibility(View.INVISIBLE);
            }
        });



        // Not cancelable, so the back key and taps outside do not close it; only the icons or a
        // successful send do.
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        dialog.setCancelable(false);

        // Width is the computed 80% value; height is MATCH_PARENT.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(destWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, lp);

        return dialog;
    }

    /**
     * 初始化spinner组件
     * 
     * @param activity
     * @param view
     */
    private void initSpinner(Activity activity, View view) {
        mList = new ArrayList<String>();
        mList.add("+86");// 中国
        mList.add("+1");// 美国
        mList.add("+44");// 英国

        TextView spinnerView = (TextView) view.findViewById(R.id.fg_other_dialog_phone_spinner);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, R.layout.fg_simple_spinner_item, mList);

    }

    /**
     * <p>
     * 发送验证码
     * </p>
     * 
     * @param activity
     * @param phoneNo
     */
    public void sendValidCode(final Activity activity, final String phoneNo) {
        // 获得手机验证码
        JSONObject json = new JSONObject();
        // The body carries the current time in milliseconds, the app and channel ids from config,
        // the phone number and the current username and token.
        try {
            json.put("regtime", System.currentTimeMillis());
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            json.put("phone", phoneNo);
            json.put("username", UserApi.getUsername());
            json.put("token", UserApi.getApi_token());

            // The sign string is built before "sign" is added, so the signature never covers
            // itself. If buildSignStr returns S, the MD5 input is S followed by "&key=" and the
            // configured FG_APP_KEY.
            String jsonStr = LibMD5Utils.buildSignStr(json);
            String sign = LibMD5Utils.getMD5(jsonStr + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            json.put("sign", sign);
        } catch (JSONException e) {
            // On a JSONException the request is still posted, holding only the fields put before
            // the failure.
            e.printStackTrace();
        }

        // The URL is API_URL and the path joined with no separator; the path begins with "/", so
        // an API_URL ending in "/" gives a double slash.
        String domain = FGSDKApi.getConfig("API_URL");
        String path = "/api/appsdk/logincode";
        new HttpConnectionUtil().setHost(domain + path).setParams(json).syncPost(new HttpConnectionUtil.Callback() {
            @Override
            public void onCallback(JSONObject data) {
                // A null response, an unparsable record and a non-success errno all show the same
                // message and leave this dialog open to try again.
                if (null != data) {
                    RetRecord ret = LibDataUtils.json2RetRecord(data);
                    if (null != ret) {
                        if (ret.getErrno() == RequestCode.SUCCESS) {
                            // 显示手机验证码对话框
                            VerifyLoginDialog vDialog = new VerifyLoginDialog(activity, getUserListener());
                            // The number is handed over before showDialog so the code dialog can
                            // pass it to the phone login.
                            vDialog.setPhoneNo(phoneNo);

                            // This dialog is dismissed through olDialog before the next one is
                            // shown.
                            olDialog.dismissDialog();

                            vDialog.showDialog();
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
    }

}
