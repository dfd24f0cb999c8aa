/*
 * Shows short-lived SDK dialogs from any thread by posting every build, show and close step onto
 * an activity's UI thread. Most public methods go through the nested CustomDialog, which holds one
 * static current Dialog, one static close listener and one static Handler, so building a new
 * dialog replaces the one before it. showDurationDialog shows that current dialog and queues a
 * delayed message; the Handler then dismisses the dialog and calls the listener. The two-button
 * dialog takes a separate path: the constructor creates a CustomMessageDialog.Builder on the UI
 * thread, showTwoButtonDialog stores its result in mDialog, and closeMessageDialog dismisses it.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.CloseDialogListener;
import com.velritec.fgsdk.module.CustomMessageDialog;

public class FGCustomDialogUtils {

    private Activity activity;
    /**
     * Assigned inside the constructor's UI-thread runnable. showTwoButtonDialog reads it from a
     * later runnable on the same activity's UI thread, and those runnables run in posting order,
     * so the builder is set before it is used.
     */
    private CustomMessageDialog.Builder customMessageDialogBuilder;
    /**
     * Holds the dialog from the most recent showTwoButtonDialog call. It is separate from
     * CustomDialog's static dialog, so closeDialog never touches it, and each new call overwrites
     * it.
     */
    private CustomMessageDialog mDialog;

    public FGCustomDialogUtils(Activity activity) {
        this.activity = activity;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customMessageDialogBuilder = new CustomMessageDialog.Builder(FGCustomDialogUtils.this.activity);
            }
        });
    }

    /**
     * 主线程创建，回调在子线程调用（弹窗类型）
     *
     * @param message  弹窗显示的请求
     * @param duration 弹窗显示时间
     */
    public void showRunMThreadDialog(final Activity act, final String message, final int duration) {
        // A null act makes the call a no-op. createMessageDialog must run before
        // showDurationDialog, because showDurationDialog shows whatever CustomDialog currently
        // holds.
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createMessageDialog(act, R.drawable.fg_avatar, message);
                    // duration is in milliseconds because it goes to sendEmptyMessageDelayed; for
                    // example, 2000 dismisses the dialog two seconds after it appears.
                    CustomDialog.showDurationDialog(duration);
                }
            });
        }
    }

    /**
     * 主线程创建，回调在子线程调用（弹窗类型）
     *
     * @param message     弹窗显示的请求
     * @param duration    弹窗显示时间
     * @param dialogClose 弹窗显示时间结束回调
     */
    public void showRunMThreadDialog(final Activity act, final String message, final int duration, final CloseDialogListener dialogClose) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createMessageDialog(act, R.drawable.fg_avatar, message);
                    CustomDialog.showDurationDialog(duration);
                    // This must come after createMessageDialog, because creating a dialog resets
                    // the static listener to null. The Handler calls onClose only when the delayed
                    // close fires, so setting the listener right after the show still reaches it.
                    CustomDialog.setListener(dialogClose);
                }
            });
        }
    }

    /**
     * 主线程创建，回调在子线程调用（加载页面类型）
     *
     * @param message  弹窗显示的请求
     * @param duration 弹窗显示时间
     */
    public void showRunMThreadLoadingDialog(final Activity act, final String message, final int duration) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes no icon resource, so the image view plays the loading animation
                    // instead of showing a static picture.
                    CustomDialog.createLoadingDialog(act, message);
                    CustomDialog.showDurationDialog(duration);
                }
            });
        }
    }

    /**
     * 主线程创建，回调在子线程调用（加载页面类型）
     *
     * @param message 弹窗显示的请求
     */
    public void showRunMThreadLoadingMessageDialog(final Activity act, final String message) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No timer is queued, so this dialog stays up until closeDialog or a newer
                    // CustomDialog replaces it.
                    CustomDialog.createLoadingMessage(act, message).show();
                }
            });
        }
    }

    /**
     * 主线程创建，回调在子线程调用（弹窗类型）
     *
     * @param dialogClose 弹窗关闭回调
     * @param message     弹窗显示的请求
     */
    public void showRunMThreadMessageDialog(final Activity act, final String message, final CloseDialogListener dialogClose) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No delayed close is queued here, so the dialog stays up until it is
                    // dismissed or replaced.
                    CustomDialog.createMessageDialog(act, R.drawable.fg_avatar, message).show();
                    CustomDialog.setListener(dialogClose);
                }
            });
        }
    }

    /**
     * 主线程创建，回调在子线程调用（弹窗类型）
     *
     * @param message     弹窗显示的请求
     */
    public void showRunMThreadMessageDialogIncludeClose(final Activity act, final String message) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the layout with a close image; tapping that image dismisses the current
                    // CustomDialog.
                    CustomDialog.createMessageDialogIncludeClose(act, message).show();
                }
            });
        }
    }

    /**
     * 弹出两个按钮的弹框
     *
     * @param alertText        展示信息
     * @param conFirmText      确定提示信息
     * @param cancelText       取消提示信息
     * @param conFirmListener  确认回调函数
     * @param cancelListener   取消回调函数
     */
    public void showTwoButtonDialog(final String alertText, final String conFirmText, final String cancelText,
                                   final View.OnClickListener conFirmListener, final View.OnClickListener cancelListener) {
        // Runs on the activity passed to the constructor, not on a per-call activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = customMessageDialogBuilder.setMessage(alertText)
                        .setPositiveButton(conFirmText, conFirmListener)
                        .setNegativeButton(cancelText, cancelListener)
                        .createTwoButtonDialog();
                mDialog.show();
            }
        });
    }

    /**
     * 关闭弹框
     */
    public void closeMessageDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null until the first showTwoButtonDialog runnable has run.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public void closeDialog(Activity activity) {
        // Does nothing if no CustomDialog has been created yet. Inside the runnable, the dialog is
        // looked up again, so the one dismissed is whichever is current when the runnable runs.
        if (activity != null && CustomDialog.getDialog() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.getDialog().dismiss();
                }
            });

        }
    }

    /**
     * All state here is static, so every FGCustomDialogUtils instance shares one current dialog,
     * one listener and one Handler.
     */
    private static class CustomDialog {

        private static final int DELAY_CLOSE_DIALOG = 1000;
        private static final int IMMEDIATELY_CLOSE_DIALOG = 1001;
        private static Dialog dialog;
        private static CloseDialogListener mlistener;
        /**
         * Acts only on DELAY_CLOSE_DIALOG. It dismisses the dialog first and then notifies the
         * listener; if there is no dialog, the listener is not called.
         */
        private static Handler mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == DELAY_CLOSE_DIALOG) {
                    if (dialog != null) {
                        dialog.dismiss();
                        if (mlistener != null) {
                            mlistener.onClose();
                        }
                    }


                }
            }
        };

        public static Dialog getDialog() {
            return dialog;
        }

        public static void setListener(CloseDialogListener listener) {
            mlistener = listener;
        }

        /**
         * Takes the same arguments as createLoadingMessage, so both build an animated loading
         * dialog. Storing the result in the static field is what later show and close calls act
         * on.
         */
        public static Dialog createLoadingDialog(Context context, String msg) {
            return dialog = _createDialog(context, R.layout.fg_loading_message, R.id.fg_loading_message_view, R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, 0, 0);
        }

        public static Dialog createLoadingMessage(Context context, String msg) {
            return dialog = _createDialog(context, R.layout.fg_loading_message, R.id.fg_loading_message_view, R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, 0, 0);
        }

        public static Dialog createMessageDialog(Context context, int resId, String msg) {
            // A nonzero resId shows that drawable as a fixed icon instead of the animation.
            return dialog = _createDialog(context, R.layout.fg_loading_message, R.id.fg_loading_message_view, R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, resId, 0);
        }

        public static Dialog createMessageDialogIncludeClose(Context context, String msg) {
            // The last argument is the close button id. It is only looked up when the layout is
            // the include-close layout.
            return dialog = _createDialog(context, R.layout.fg_loading_message_inclue_close, R.id.fg_loading_message_view, R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, 0, R.id.fg_close_image_btn);
        }


        private static void showDialog(int duration) {
            if (dialog != null) {
                dialog.dismiss();
            }

        }

        private static Dialog _createDialog(Context context, int layoutId, int layoutViewId, final int imgId, int txtId, final String msg, int resId, int colseImgId) {
            // 新弹窗取代旧弹窗：关掉还在界面上的旧弹窗，去掉它的定时关闭和关闭回调
            if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                dialog.dismiss();
            }
            mhandler.removeMessages(DELAY_CLOSE_DIALOG);
            mlistener = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(layoutId, null);// 得到加载view
            LinearLayout layout = v.findViewById(layoutViewId);// 加载布局
            ImageView loadingImage = v.findViewById(imgId);
            final TextView tipTextView = v.findViewById(txtId);// 提示文字

            // The close button is wired based on the layout id, not on colseImgId. Layouts other
            // than the include-close one never look up a close button.
            if (layoutId == R.layout.fg_loading_message_inclue_close) {
                ImageView colseImage = v.findViewById(colseImgId);

                colseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getDialog() is read when the runnable runs, so it dismisses whatever
                        // CustomDialog holds at that moment. Closing this way does not call
                        // mlistener and leaves any queued delayed close in place.
                        tipTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                getDialog().dismiss();
                            }
                        });
                    }
                });
            }


            // For example, createLoadingDialog passes 0, so fg_load_animation runs on the image.
            // createMessageDialog passes fg_avatar, so that drawable is shown still.
            if (resId == 0) {
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.fg_load_animation);
                // 使用ImageView显示动画
                loadingImage.startAnimation(anim);
            } else {

                loadingImage.setImageResource(resId);
            }

            tipTextView.setText(msg);// 设置加载信息

            Dialog loadingDialog = new Dialog(context,
                    R.style.fg_loading_dialog);// 创建自定义样式dialog

            // Because the back key cannot cancel it, only a dismiss call (timer, close button or
            // closeDialog) removes the dialog.
            loadingDialog.setCancelable(false);// 不可以用“返回键”取消
            // The content is the container found by layoutViewId, not the inflated root v, and it
            // fills the dialog window.
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
            return loadingDialog;

        }

        /**
         * A create method must have run first so that dialog is set. The timer started here is
         * cleared the next time a dialog is created.
         */
        public static void showDurationDialog(int duration) {
            dialog.show();
            mhandler.sendEmptyMessageDelayed(DELAY_CLOSE_DIALOG, duration);
        }

        public static void setDuration(int duration) {
        }
    }
}
