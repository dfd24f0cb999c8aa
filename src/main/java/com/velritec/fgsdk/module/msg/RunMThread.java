/*
 * Delivers a RetRecord result to one of five listener types on the UI thread of the Activity given
 * at construction. Each execute overload ignores a null listener and otherwise posts a Runnable
 * through Activity.runOnUiThread that calls that listener's single callback.
 */
package com.velritec.fgsdk.module.msg;

import android.app.Activity;
import android.os.Handler;

import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * Extending Handler runs Handler's no-argument constructor, which needs a Looper on the
 * constructing thread; the execute methods post through the Activity instead.
 */
public class RunMThread extends Handler {
	private Activity context;

	public RunMThread(Activity context) {
		this.context = context;
	}

	public void execute(final RetRecord ret, final UserListener listener) {
		if (listener != null) {
			// runOnUiThread runs the callback at once when already on the UI thread and otherwise
			// queues it, so the listener may be called before or after execute returns.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.afterAuth(ret);
				}
			});
		}
	}

	public void execute(final RetRecord ret, final PayListener listener) {
		if (listener != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onPay(ret);
				}
			});
		}
	}

	public void execute(final RetRecord ret, final QueryUserListener listener) {
		if (listener != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onUserInfo(ret);
				}
			});
		}
	}

	public void execute(final RetRecord ret, final RealNameListener listener) {
		if (listener != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onVerify(ret);
				}
			});
		}
	}
	
	public void execute(final RetRecord ret, final ShareListener listener) {
		if (listener != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onShare(ret);
				}
			});
		}
	}

}
