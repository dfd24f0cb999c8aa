/*
 * Takes a four-character login code, typed one character per field across four EditTexts. Once all
 * four fields hold a character, it logs in by phone with the number given through setPhoneNo.
 * createDialog maps each field's view id to its current text in an insertion-ordered map. Each
 * field's TextWatcher updates its entry, moves focus forward on input or back on deletion, and
 * then calls executeLogin. executeLogin joins the map values and calls UserApi.loginPhone only
 * when the result is exactly edit_num characters long. The back button empties the fields and
 * returns to a new OtherLoginDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGLoginBaseDialog;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VerifyLoginDialog extends FGLoginBaseDialog {
    private static final int LAYOUT_ID = R.layout.fg_verify_code_dialog;
    /**
     * The required code length, matching the four input fields.
     */
    private static final int edit_num = 4;
    private EditText edit_one;
    private EditText edit_two;
    private EditText edit_three;
    private EditText edit_four;
    private String phoneNo;
    private InputMethodManager imm;
    private VerifyLoginDialog vlDialog;
    /**
     * Keyed by view id, with the field's text as the value and an empty string marking an unfilled
     * field. Its insertion order, one to four, sets the order of the code.
     */
    private Map<Integer, String> codeMap;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    // 验证码输入获取
    private String getCode() {
        // Joins the values in map order. For example, fields "1", "", "3", "4" give "134", which
        // is three characters long, so executeLogin does not log in.
        String code = "";
        Iterator iterator = codeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            code += entry.getValue();
        }
        return code;
    }

    private String executeLogin(Activity activity) {
        String verify_code = getCode();
        // Runs after every edit of any field, so a login is sent each time a change leaves exactly
        // four characters in total.
        if (verify_code != null && !LibSysUtils.isEmpty(verify_code) && verify_code.length() == edit_num) {
            UserApi.loginPhone(eLogin.PHONE, activity, getUserListener(), phoneNo, verify_code);
        }
        return null;
    }

    public VerifyLoginDialog(Activity activity, UserListener userListener) {
        super(activity, userListener);
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        int width = ((WindowManager) activity.getApplication().getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int winWith = (int) (width * 0.8);
        // 定义布局
        View content = LayoutInflater.from(activity).inflate(LAYOUT_ID, null);
        vlDialog = this;
        // 初始化验证码
        codeMap = new LinkedHashMap<>();
        edit_one = content.findViewById(R.id.fg_verify_code_one);
        edit_two = content.findViewById(R.id.fg_verify_code_two);
        edit_three = content.findViewById(R.id.fg_verify_code_three);
        edit_four = content.findViewById(R.id.fg_verify_code_four);
        // The keys are put in field order. Later puts on an existing key keep its position in a
        // LinkedHashMap, so this order holds for the dialog's whole life.
        codeMap.put(R.id.fg_verify_code_one, "");
        codeMap.put(R.id.fg_verify_code_two, "");
        codeMap.put(R.id.fg_verify_code_three, "");
        codeMap.put(R.id.fg_verify_code_four, "");
        // The cursor is hidden on the first field, and each forward move also hides it on the next
        // field, so no cursor shows in any box.
        edit_one.setCursorVisible(false);
        imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit_one, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // 第一个验证码变化事件
        edit_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Deleting a character clears this entry and keeps focus on the first field, since
                // there is no earlier field to go back to.
                if (LibSysUtils.isEmpty(charSequence.toString())) {
                    edit_one.requestFocus();
                    codeMap.put(edit_one.getId(), "");
                } else {
                    edit_two.requestFocus();
                    edit_two.setCursorVisible(false);
                    // R.id.fg_verify_code_one and edit_one.getId() name the same key, because the
                    // view was found by that id.
                    codeMap.put(R.id.fg_verify_code_one, charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs after onTextChanged has updated the map, so executeLogin
                // sees the new character.
                executeLogin(activity);
            }
        });
        edit_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A deletion in the second field moves focus back to the first; the third and
                // fourth watchers step back one field in the same way.
                if (LibSysUtils.isEmpty(charSequence.toString())) {
                    edit_one.requestFocus();
                    codeMap.put(edit_two.getId(), "");
                } else {
                    edit_three.requestFocus();
                    edit_three.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_two, charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                executeLogin(activity);
            }
        });
        edit_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (LibSysUtils.isEmpty(charSequence.toString())) {
                    edit_two.requestFocus();
                    codeMap.put(edit_three.getId(), "");
                } else {
                    edit_four.requestFocus();
                    edit_four.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_three, charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                executeLogin(activity);
            }
        });
        edit_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (LibSysUtils.isEmpty(charSequence.toString())) {
                    edit_three.requestFocus();
                    codeMap.put(edit_four.getId(), "");
                } else {
                    // The last field has no next field, so focus stays here while the code is
                    // complete.
                    codeMap.put(R.id.fg_verify_code_four, charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                executeLogin(activity);
            }
        });
        ImageView backmain = (ImageView) content.findViewById(R.id.fg_verify_code_back_image);
        backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fields fires each watcher, which empties every map entry and steps
                // focus back. Each executeLogin call then sees a short code and does nothing.
                clearEditText();
                vlDialog.hideDialog();
                OtherLoginDialog vd = new OtherLoginDialog(activity, getUserListener());
                vd.showDialog();
            }
        });
        Dialog mainLogDialog = new Dialog(activity, R.style.fg_loading_dialog);
        mainLogDialog.setCancelable(false);
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(winWith, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLogDialog.setContentView(content, layout);
        return mainLogDialog;
    }

    private void clearEditText() {
        // Each setText("") fires that field's watcher as if the user had deleted its character.
        edit_one.setText("");
        edit_two.setText("");
        edit_three.setText("");
        edit_four.setText("");
    }

    @Override
    public void repeatInitParam(Activity activity) {

    }
}
