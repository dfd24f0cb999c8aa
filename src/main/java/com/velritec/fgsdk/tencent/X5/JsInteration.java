/*
 * Bridges JavaScript calls from the game page to the hosting FGMainActivity; X5WebView registers
 * an instance under the name "android". Each method forwards its argument and returns an empty
 * string.
 */
package com.velritec.fgsdk.tencent.X5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInteration {

	private FGMainActivity context;

	public JsInteration(Context context) {
		// The cast throws ClassCastException unless the context is an FGMainActivity.
		this.context = (FGMainActivity)context;
	}

	@JavascriptInterface
	public String showLogin(String tag){
		context.showLogin(tag);
		return "";
	}

	@JavascriptInterface
	public String pay(String tag){
		context.pay(tag);
		return "";
	}

	@JavascriptInterface
	public String uploadUserInfo(String tag){
		try {
			// Malformed JSON is printed and dropped, and uploadUserInfo is then not called.
			context.uploadUserInfo(new JSONObject(tag));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@JavascriptInterface
	public String upgradeRoleInfo(String tag){
		try {
			// Forwards to the same uploadUserInfo as the method above.
			context.uploadUserInfo(new JSONObject(tag));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
