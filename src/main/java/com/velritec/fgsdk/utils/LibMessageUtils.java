/*
 * Shows short messages to the user either as a Toast or as a timed MessageDialog. Toasts go
 * straight to Toast.makeText when the caller says it is on the main thread, and are otherwise
 * posted to the main looper. Dialogs always go through the activity's runOnUiThread.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velritec.fgsdk.module.msg.MessageDialog;

/**
 * 
 * @Description 消息处理工具类
 * 
 *
 */
public class LibMessageUtils {
	
	/**
	 *  Toast显示信息
	 */
	public static void showToastMessageLong(Context con, String message,boolean ui) {
		_doShowToast(con, message, Toast.LENGTH_LONG,ui);
	}
	
	private static void _doShowToast(final Context con, final String message, final int duration,boolean ui){
		// ui tells whether the caller already runs on the main thread. With false, the toast is
		// posted to the main looper and appears on a later pass.
		if(ui){
			Toast.makeText(con, message,duration).show();
		}else{
			// 非主线程：交给主线程显示
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(con, message,duration).show();
				}
			});
		}
	}
	
	/**
	 *  Toast 显示消息
	 */
	public static void showToastMessageShort(Context con, String message,boolean ui) {
		_doShowToast(con, message, Toast.LENGTH_SHORT,ui);
	}
	
	/**
	 * 指定时长显示消息的Dialog
	 * @param con
	 * @param message
	 * @param duration
	 */
	public static void showDialogMessage(Activity con, String message, int duration) {
		_showDialogMessage(con, message, duration);
	}
	
	/**
	 * 默认时长显示消息的Dialog
	 * @param con
	 * @param message
	 */
	public static void showDialogMessage(Activity con, String message) {
		// 2000 is passed as the dialog's duration.
		_showDialogMessage(con, message, 2000);
	}

	private static void _showDialogMessage(final Activity context, final String alertText, final int duration) {

		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// A new dialog is built on each call; earlier ones are not dismissed here.
				MessageDialog dialog = new MessageDialog.Builder(context)
						.setMessage(alertText)
						.setDuration(duration)
						.createMessageDialog();

				dialog.show();
			}
		});
	}
	
}
