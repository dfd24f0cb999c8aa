/*
 * Reads a four-character login code from four single boxes and logs in with it and the phone
 * number. Each box's watcher stores its text in codeMap under the box's view id, moves focus
 * forward when a character is typed and back when the box is emptied, and then calls executeLogin.
 * executeLogin joins the stored values in box order and calls UserApi.loginPhone only when the
 * result is exactly four characters. setPhoneNo must be called before input so the login gets a
 * number; the back icon clears the boxes and returns to OtherLoginDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class VerifyLoginDialog extends FGLoginBaseDialog {

	/**
	 * Set to this in createDialog and used by the back handler to hide the dialog.
	 */
	private VerifyLoginDialog vlDialog;// 本类实例
	/**
	 * Required code length; executeLogin rejects any joined code of a different length.
	 */
	private static final int edit_num = 4;// 输入框个数
	private static final int LAYOUT_ID = R.layout.fg_verify_code_dialog;

	/**
	 * Keyed by box view id; a LinkedHashMap keeps the order in which the four keys are first put,
	 * so getCode joins the values from box one to box four.
	 */
	private Map<Integer, String> codeMap;// 验证码文本
	private InputMethodManager imm;

	/**
	 * Stays null until setPhoneNo is called, and loginPhone receives whatever value it holds.
	 */
	private String phoneNo = null;

	// 手机号
    public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	private EditText edit_one;
	private EditText edit_two;
	private EditText edit_three;
	private EditText edit_four;

    /**
     * <p>获得验证码</p>
     * @return
     */
	private String getCode() {
		// Walks the entries in insertion order; values "1", "", "3", "" give "13".
		Set<Entry<Integer, String>> set = codeMap.entrySet();
		Iterator<Entry<Integer, String>> it = set.iterator();
		String retCode = "";
		while (it.hasNext()) {
			Map.Entry<Integer, String> entry = it.next();
			retCode += entry.getValue();
		}
		return retCode;
	}

    /**
     * <p>执行登录操作，传递手机号和验证码，成功登录游戏</p>
     * @param activity
     * @return
     */
	private String executeLogin(Activity activity) {
		// With "1234" the login runs; with "13" the method returns without calling the API.
		String code = getCode();
		// The check counts characters, not filled boxes: values "12", "3", "4", "" join to "1234"
		// and pass.
		if (code == null || LibSysUtils.isEmpty(code) || code.length() != edit_num) {
			return null;
		}
		UserApi.loginPhone(eLogin.PHONE, activity, getUserListener(), phoneNo, code);
		// The return value is null in every case.
		return null;
	}

	public VerifyLoginDialog(Activity activity, UserListener ul) {
		super(activity, ul);
	}

	@Override
    public void repeatInitParam(Activity activity) {
	}

	@Override
	protected Dialog createDialog(final Activity act) {
		WindowManager wm = (WindowManager) act.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		final int destWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.8);

		LayoutInflater inflater = LayoutInflater.from(act);
		View view = inflater.inflate(LAYOUT_ID, null);

		vlDialog = this;
		// A fresh map per build, seeded with four empty strings so the key order is fixed from box
		// one to box four before any typing.
		codeMap = new LinkedHashMap<Integer, String>();
		
		edit_one = (EditText) view.findViewById(R.id.fg_verify_code_one);
        edit_two = (EditText) view.findViewById(R.id.fg_verify_code_two);
        edit_three = (EditText) view.findViewById(R.id.fg_verify_code_three);
        edit_four = (EditText) view.findViewById(R.id.fg_verify_code_four);
		
		// findViewById with these ids returns views whose getId() is the same id, so the watchers'
		// puts with getId() overwrite these entries instead of adding new ones.
		codeMap.put(R.id.fg_verify_code_one, "");
		codeMap.put(R.id.fg_verify_code_two, "");
		codeMap.put(R.id.fg_verify_code_three, "");
		codeMap.put(R.id.fg_verify_code_four, "");

		// 隐藏光标
		edit_one.setCursorVisible(false);

		// 显示软键盘
		imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_one, InputMethodManager.SHOW_FORCED);

		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		edit_one.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged runs before afterTextChanged, so codeMap already holds the new
				// value when executeLogin reads it.
				if (LibSysUtils.isEmpty(s.toString())) {
					edit_one.requestFocus();// 文本框获得焦点后自动弹出输入法
					codeMap.put(edit_one.getId(), "");
				} else {
					// After a character, focus moves to the next box so the next digit lands
					// there.
					edit_two.requestFocus();// 文本框获得焦点后自动弹出输入法
					edit_two.setCursorVisible(false);
					codeMap.put(R.id.fg_verify_code_one, s.toString());
					
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Called after every change; the login fires as soon as the joined code reaches
				// four characters.
				executeLogin(act);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		edit_two.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (LibSysUtils.isEmpty(s.toString())) {
					// Emptying the second box moves focus back to the first so deletion continues
					// leftward.
					edit_one.requestFocus();// 文本框获得焦点后自动弹出输入法
					codeMap.put(edit_two.getId(), "");
				} else {
					edit_three.requestFocus();
					edit_three.setCursorVisible(false);
					codeMap.put(R.id.fg_verify_code_two, s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				executeLogin(act);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		edit_three.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (LibSysUtils.isEmpty(s.toString())) {
					edit_two.requestFocus();// 文本框获得焦点后自动弹出输入法
					codeMap.put(edit_three.getId(), "");
				} else {	
					edit_four.requestFocus();
					edit_four.setCursorVisible(false);
					codeMap.put(R.id.fg_verify_code_three, s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				executeLogin(act);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		edit_four.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (LibSysUtils.isEmpty(s.toString())) {
					edit_three.requestFocus();// 文本框获得焦点后自动弹出输入法
					codeMap.put(edit_four.getId(), "");
				} else {
					// The last box has no box after it, so it only stores the value.
					codeMap.put(R.id.fg_verify_code_four, s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing the fourth digit usually completes the code and triggers the login here.
				executeLogin(act);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		// 返回上一个选择界面
		ImageView backImage = (ImageView) view
				.findViewById(R.id.fg_verify_code_back_image);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each setText("") fires that box's watcher; clearing box one drops the code from
				// four characters to three, so none of these passes starts a login.
				clearEditText();
				vlDialog.hideDialog();
				// A new OtherLoginDialog is built with the same UserListener.
				new OtherLoginDialog(act, getUserListener()).showDialog();
			}
		});

		Dialog dialog = new Dialog(act, R.style.fg_loading_dialog);
		// Not cancelable; the back icon or a finished login are the ways out.
		dialog.setCancelable(false);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(destWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		dialog.setContentView(view, lp);
		return dialog;
	}

	/**
	 * Clears the boxes in order one to four, and each clear fires its watcher, updating codeMap
	 * and focus.
	 */
	private void clearEditText() {
		edit_one.setText("");
		edit_two.setText("");
		edit_three.setText("");
		edit_four.setText("");
	}
}
