/*
 * Builds and configures a themed dialog from one inflated layout, in message-only, single-button
 * and two-button variants. A Builder collects text, listeners, an optional success or error image
 * and an optional custom content view. Each create method toggles the button rows and the image,
 * then create() fills in the message or content and the title and installs the layout. setDuration
 * posts a delayed message to the dialog's own Handler, which dismisses the dialog given to
 * setDialog if this dialog is still showing. A builder owns one dialog instance, so every create
 * method called on the same builder returns that same dialog.
 */
package com.velritec.fgsdk.module;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class CustomMessageDialog extends Dialog {
    /**
     * Target of the timed dismissal; it must be set before a close message is handled, and
     * setDuration does this by passing the dialog itself.
     */
    private CustomMessageDialog mDialog;
    private final int CLOSE_ALERTDIALOG = 0;
    private final int CLOSE_SAMPLE_VIEW = 1;

    public CustomMessageDialog(Context context) {
        super(context);
    }

    public CustomMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setDialog(CustomMessageDialog dialog) {
        mDialog = dialog;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the dialog; the Builder must therefore run on a thread with a Looper, normally the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_ALERTDIALOG:
                    // A close message that arrives after the dialog is already hidden is ignored.
                    if (isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
            }
        }

    };

    public static class Builder {
        private CustomMessageDialog dialog;
        private String title, message, positiveButtonText, negativeButtonText,
                singleButtonText;//变量
        private View.OnClickListener positiveButtonClickListener, negativeButtonClickListener,
                singleButtonClickListener;//按键点击事件
        private View layout;     //要放在center的布局
        private View contentView;
        private boolean imageFlag;
        private boolean usedImageFlag = false;

        public Builder(Context context) {        //初始化
            dialog = new CustomMessageDialog(context,R.style.fg_custom_dialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.fg_dialog_layout, null);
            // Attaching the layout here lets showImage and hideImage find views through
            // dialog.findViewById before create() sets the layout as content.
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Set the Dialog title
         */
        public Builder setTitleText(String titlle) {
            this.title = titlle;
            return this;
        }

        /**
         * Set the Dialog message
         */
        public Builder setMessage(String message) {     //设置中间学内容
            this.message = message;
            return this;
        }

        public Builder setDuration(int duration) {
            // 延迟 duration 毫秒后发送消息关闭对话框
            dialog.setDialog(dialog);
            dialog.mHandler.sendEmptyMessageDelayed(dialog.CLOSE_ALERTDIALOG, duration);
            return this;
        }

        public Builder setContentView(View contentView) {       //可能是自定额center
            this.contentView = contentView;
            return this;
        }

        public Builder setImage(boolean imageFlag) {            //是否有图，设置图片
            this.imageFlag = imageFlag;
            // Marks the flag as chosen so that showImage acts; without this call the images keep
            // their layout defaults.
            usedImageFlag = true;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,             //确定按钮事件
                                         View.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,            //取消按钮事件
                                         View.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setSingleButton(String singleButtonText,            //只有一个按钮情况
                                       View.OnClickListener listener) {
            this.singleButtonText = singleButtonText;
            this.singleButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog    //创建对话框
         */
        public CustomMessageDialog createMessageDialog() {
            // Hides the whole button area, so this variant closes only by back press or by
            // setDuration.
            hideButton();
            showImage();
            create();
            return dialog;
        }

        public CustomMessageDialog createSingleButtonDialog() {
            showSingleButton();
            // The listener is attached as given, even when null; the button does not dismiss the
            // dialog by itself, so the listener must call dismiss if that is wanted.
            layout.findViewById(R.id.singleButton).setOnClickListener(singleButtonClickListener);

            // Falls back to a default label when no text was given; the two-button variant does
            // the same for both of its buttons.
            if (singleButtonText != null) {
                ((Button) layout.findViewById(R.id.singleButton)).setText(singleButtonText);
            } else {
                ((Button) layout.findViewById(R.id.singleButton)).setText("返回");
            }
            create();
            return dialog;
        }

        public CustomMessageDialog createTwoButtonDialog() {
            showTwoButton();
            layout.findViewById(R.id.positiveButton).setOnClickListener(positiveButtonClickListener);
            layout.findViewById(R.id.negativeButton).setOnClickListener(negativeButtonClickListener);
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
            } else {
                ((Button) layout.findViewById(R.id.positiveButton)).setText("是");
            }
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
            } else {
                ((Button) layout.findViewById(R.id.negativeButton)).setText("否");
            }
            create();
            return dialog;
        }

        private void create() {
            // message wins over contentView: if both are set, the custom view is never inserted,
            // and if neither is set, the content area stays as inflated.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView titleTv = (TextView) layout.findViewById(R.id.top_tv);
            if (null != title) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            } else {
                // GONE rather than INVISIBLE, so a missing title takes up no space.
                titleTv.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // Back press cancels the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        private void showTwoButton() {
            showImage();
            layout.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
            layout.findViewById(R.id.twoButtonLayout).setVisibility(View.VISIBLE);
        }

        private void showSingleButton() {
            showImage();
            layout.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.twoButtonLayout).setVisibility(View.GONE);
        }

        private void showImage() {
            if (usedImageFlag) {
                if (imageFlag) {
                    // true shows the success image and false the error image; exactly one of the
                    // two is visible.
                    dialog.findViewById(R.id.success_image).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.error_image).setVisibility(View.GONE);
                } else {
                    dialog.findViewById(R.id.error_image).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.success_image).setVisibility(View.GONE);
                }
                //设置图片后，去掉内容区的内边距
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.content);
                linearLayout.getLayoutParams();
                // The content padding is cleared only when an image is shown.
                linearLayout.setPadding(0, 0, 0, 0);
            }
        }

        public void hideImage() {   //没图
            // Clearing the flag stops a later create call from showing an image; unlike the
            // setters, this returns nothing and cannot be chained.
            usedImageFlag = false;
            dialog.findViewById(R.id.success_image).setVisibility(View.GONE);
            dialog.findViewById(R.id.error_image).setVisibility(View.GONE);
        }

        private void hideButton() { //不要弹窗底部按钮
            // Hides the container of both button rows at once.
            layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
        }
    }
}
