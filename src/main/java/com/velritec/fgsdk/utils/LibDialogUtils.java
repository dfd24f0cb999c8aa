/*
 * Shows the SDK's custom message dialogs for one activity, keeping at most one on screen through
 * mDialog. The constructor creates a shared CustomMessageDialog.Builder on the UI thread. Each
 * show method also posts its work there, dismisses any dialog held in mDialog, builds a new one
 * from that builder and shows it. Because both steps go through runOnUiThread, calls made after
 * construction from the same thread run after the builder exists. The variants differ in buttons,
 * title and whether the dialog can be cancelled.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velritec.bean.DialogParamsBean;
import com.velritec.fgsdk.module.CustomMessageDialog;

/**
 * @introduction 用户界面业务弹出框类
 * 
 *
 */
public class LibDialogUtils{

	/**
	 * This builder is reused for every dialog and is assigned only inside the constructor's
	 * UI-thread runnable.
	 */
	private CustomMessageDialog.Builder customMessageDialogBuilder;
	/**
	 * Holds the dialog on screen or the last one shown. It is written only on the UI thread,
	 * though getDialog reads it from any thread.
	 */
	private CustomMessageDialog mDialog;
	private Activity activity;
	
	

	public LibDialogUtils(Activity activity)  {
		this.activity = activity;
		// runOnUiThread runs at once when already on the UI thread and otherwise queues, so the
		// builder can still be null just after the constructor returns.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customMessageDialogBuilder = new CustomMessageDialog.Builder(LibDialogUtils.this.activity);
			}
		});
	}
	

	/**
	 * 弹出带确定和取消按钮的不可取消对话框
	 */
	public void showTwoButtonDialog(final String alertText, final String confirmText,
			final String cancelText, final View.OnClickListener conFirmListener,
			final View.OnClickListener cancelListener) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mDialog) {
					mDialog.dismiss();
					mDialog = null;
				}
				mDialog = customMessageDialogBuilder
						.setMessage(alertText)
						.setPositiveButton(confirmText, conFirmListener)
						.setNegativeButton(cancelText, cancelListener).createTwoButtonDialog();

				// With cancelable off, the back key and outside taps do not close this dialog.
				mDialog.setCancelable(false);
				mDialog.show();
			}
		});
	}


	/**
	 * 弹出只有一个按钮的对话框
	 */
	public void showSimpleButtonDialog(final String alertText, final String confirmText,
									   final View.OnClickListener conFirmListener) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mDialog) {
					mDialog.dismiss();
					mDialog = null;
				}
				mDialog = customMessageDialogBuilder
						.setMessage(alertText)
						.setSingleButton(confirmText, conFirmListener)
						.createSingleButtonDialog();

				// There is no setCancelable call here, so the dialog keeps whatever cancel
				// behaviour the builder gives it.
				mDialog.show();
			}
		});
	}
	/**
	 * 退出登录的按钮确定和取消
	 */
	public void showLogoutDialog(final DialogParamsBean bean) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The old dialog is dismissed, and the field is overwritten on the next step
				// instead of being cleared.
				if (null != mDialog) {
					mDialog.dismiss();
				}
				mDialog = customMessageDialogBuilder
						.setMessage(bean.getContent())
						.setPositiveButton(bean.getConfirmText(),
								bean.getConfirmListener())
						.setNegativeButton(bean.getCancelText(),
								bean.getCancelListener()).createTwoButtonDialog();

				mDialog.show();
			}
		});
	}

	/**
	 * 带标题、确定和取消按钮的不可取消对话框
	 */
	public void showDialogIncludeButton(final DialogParamsBean bean) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mDialog) {
					mDialog.dismiss();
				}
				mDialog = customMessageDialogBuilder
						.setTitleText(bean.getTitle())
						.setMessage(bean.getContent())
						.setPositiveButton(bean.getConfirmText(),
								bean.getConfirmListener())
						.setNegativeButton(bean.getCancelText(),
								bean.getCancelListener()).createTwoButtonDialog();

				// Both outside taps and the back key are blocked, so the dialog stays until
				// something dismisses it.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(false);
				mDialog.show();
			}
		});
	}


	/**
	 * 带标题、无按钮的消息对话框
	 */
	public void showDialogNoButton(final DialogParamsBean bean) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mDialog) {
					mDialog.dismiss();
				}
				// This dialog has no buttons, so from code it is closed by closeMessageDialog or
				// by a later show call.
				mDialog = customMessageDialogBuilder
						.setTitleText(bean.getTitle())
						.setMessage(bean.getContent())
						.createMessageDialog();

				mDialog.show();
			}
		});
	}
	
	
	public void closeMessageDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This only dismisses the dialog. mDialog keeps the closed dialog, so getDialog
				// still returns it afterwards.
				if (null != mDialog) {
					mDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Returns the field as last written on the UI thread: null before the first dialog, or
	 * possibly a dialog that was already dismissed.
	 */
	public Dialog getDialog(){
		return mDialog;
	}
}
