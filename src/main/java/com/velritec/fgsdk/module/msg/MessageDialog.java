/*
 * A themed Android dialog that shows a text message from the fg_dialog_message layout, assembled
 * through a nested Builder. The Builder creates the dialog and inflates the layout in its
 * constructor, then collects settings through chained setters. createMessageDialog applies the
 * padding rule, sets the message text and the cancel behaviour, and returns the dialog.
 * setDuration arms the dialog's Handler to dismiss it after a delay, using the mDialog reference
 * stored through setDialog.
 */
package com.velritec.fgsdk.module.msg;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class MessageDialog extends Dialog {

	/**
	 * Message codes for mHandler: CLOSE_ALERTDIALOG dismisses the dialog if it is showing, and
	 * CLOSE_SAMPLE_VIEW is handled with no action.
	 */
	private final int CLOSE_ALERTDIALOG = 0;
	private final int CLOSE_SAMPLE_VIEW = 1;

	public MessageDialog(Context context) {
		super(context);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private boolean usedImageFlag = false;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String singleButtonText;
		private View contentView;
		private boolean imageFlag;
		private MessageDialog dialog;

		private View layout;
		private View.OnClickListener positiveButtonClickListener;
		private View.OnClickListener negativeButtonClickListener;
		private View.OnClickListener singleButtonClickListener;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			// The dialog and its inflated layout exist from construction on, so setDuration can
			// schedule a dismissal even before createMessageDialog runs.
			dialog = new MessageDialog(context, R.style.fg_Dialog);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.fg_dialog_message, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * duration is a delay in milliseconds for sendEmptyMessageDelayed; for example, 2000
		 * dismisses the dialog about two seconds later if it is showing then. setDialog must come
		 * first because the handler dismisses through mDialog.
		 */
		public Builder setDuration(int duration) {
			dialog.setDialog(dialog);
			dialog.mHandler.sendEmptyMessageDelayed(dialog.CLOSE_ALERTDIALOG, duration);
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setImage(boolean flag) {
			this.imageFlag = flag;
			usedImageFlag = true;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				View.OnClickListener listener) {

			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				View.OnClickListener listener) {

			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setSingleButton(String singleButtonText,
				View.OnClickListener listener) {

			this.singleButtonText = singleButtonText;
			this.singleButtonClickListener = listener;
			return this;
		}

		/**
		 * showImage runs before create() sets the content view; it finds the text view through the
		 * dialog, which already holds the layout from the constructor's addContentView.
		 */
		public MessageDialog createMessageDialog() {
			hideButton();

			showImage();

			create();
			return dialog;
		}

		private void create() {
			if (this.message != null) {
				((TextView) layout.findViewById(R.id.fg_message_text))
						.setText(this.message);
			}

			// Replaces the view added in the constructor with the same layout; the dialog closes
			// with the back key but not by touching outside it.
			dialog.setContentView(layout);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}

		private void showTwoButton() {
			showImage();
		}

		private void showSingleButton() {

			showImage();
		}

		/**
		 * Acts only if setImage was called and hideImage was not called afterwards; it zeroes all
		 * padding on the message text view.
		 */
		private void showImage() {
			if (usedImageFlag == true) {

				TextView viewText = (TextView) dialog
						.findViewById(R.id.fg_message_text);

				viewText.getLayoutParams();

				viewText.setPadding(0, 0, 0, 0);
			}
		}

		/**
		 * Clears the flag so a later createMessageDialog leaves the padding untouched; called
		 * after creation, it changes nothing visible.
		 */
		public void hideImage() {
			usedImageFlag = false;
		}

		private void hideButton() {

		}

	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
	 * dialog, so delayed dismissals run on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_ALERTDIALOG:
				// The isShowing check turns the delayed dismissal into a no-op if the dialog was
				// already closed or never shown.
				if (MessageDialog.this.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case CLOSE_SAMPLE_VIEW:
				break;
			}

		}

	};
	/**
	 * Set only through setDialog; Builder.setDuration passes the dialog itself, so there mDialog
	 * and this are the same object.
	 */
	private MessageDialog mDialog;

	public void setDialog(MessageDialog dialog) {
		this.mDialog = dialog;

	}

}
