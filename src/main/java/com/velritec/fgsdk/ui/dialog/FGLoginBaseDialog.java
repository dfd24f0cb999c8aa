/*
 * Abstract base for login dialogs that keeps one Dialog per subclass across constructions. The
 * constructor posts to the UI thread. If FGDialogManagerUtils already has a wrapper under this
 * subclass's class name, the new wrapper takes that wrapper's Dialog and calls repeatInitParam;
 * otherwise it calls createDialog and registers itself. The show, hide and dismiss methods post to
 * the UI thread and update currentShow, and a timed show uses a Handler message to dismiss.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.velritec.fgsdk.module.user.impl.UserListener;

import java.util.LinkedList;

public abstract class FGLoginBaseDialog {

    private static final int DELAY_CLOSE_DIALOG_CODE = 0;

    public FGLoginBaseDialog(Activity context, UserListener userListener) {
        this.context = context;
        this.userListener = userListener;
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key is the runtime class name. For example, a second new MainLoginDialog
                // takes the first one's Dialog, whose view listeners were set up by the first
                // wrapper and so use that wrapper's UserListener.
                if (FGDialogManagerUtils.getDialog(FGLoginBaseDialog.this.getClass().getName()) != null) {
                    fgDialog = FGDialogManagerUtils.getDialog(FGLoginBaseDialog.this.getClass().getName()).getDialog();
                    // Runs only on this reuse path, on the UI thread, after fgDialog has been
                    // assigned; it is where a subclass can refresh the reused dialog.
                    repeatInitParam(FGLoginBaseDialog.this.context);
                    isNew = false;

                } else {
                    fgDialog = createDialog(FGLoginBaseDialog.this.context);
                    // Registers the wrapper, not just the Dialog. Later constructions fetch the
                    // Dialog through it, and the registry keeps this first wrapper.
                    FGDialogManagerUtils.putDialog(FGLoginBaseDialog.this.getClass().getName(), FGLoginBaseDialog.this);
                    isNew = true;
                }
                isInitComplete = true;
                initHandler();
            }
        });
    }

    /**
     * 初始化回调接口
     */
    private interface InitListener {
        void onInit(boolean isSuccess);
    }

    private Handler mhandler;
    private UserListener userListener;
    private Dialog fgDialog;

    protected abstract Dialog createDialog(Activity context);

    private Activity context;
    private boolean currentShow = false;
    private boolean isNew = false;
    private boolean isInitComplete = false;
    LinkedList waitQueu = new LinkedList();
    /**
     * 当是隐藏的窗口后，再次展示的时候有时候需要重写dialog的展示逻辑，
     * 可以重写这个方法
     */
    public abstract void repeatInitParam(Activity activity);

    public boolean isNew() {
        return isNew;
    }

    public UserListener getUserListener() {
        return userListener;
    }

    private void initHandler() {
        if (mhandler == null) {
            // Created on the UI thread, so the Handler binds to its Looper; when the delayed close
            // message arrives, it dismisses the dialog and clears currentShow.
            mhandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == DELAY_CLOSE_DIALOG_CODE) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentShow = false;
                                fgDialog.dismiss();
                            }
                        });
                    }
                }
            };
        }
    }

    public void showDialog() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fgDialog != null) {
                    currentShow = true;
                    fgDialog.show();
                }
            }
        });
    }

    public void showDialog(final int duration) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fgDialog != null) {
                    currentShow = true;
                    fgDialog.show();
                    // Removing the pending close first restarts the timer; for example, two calls
                    // of 1000 made 500 ms apart close the dialog 1500 ms after the first call.
                    mhandler.removeMessages(DELAY_CLOSE_DIALOG_CODE);
                    mhandler.sendEmptyMessageDelayed(DELAY_CLOSE_DIALOG_CODE, duration);
                }

            }
        });
    }

    public void hideDialog() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide() keeps the registered Dialog for a later show, and any pending timed close
                // stays queued.
                if (fgDialog != null) {
                    currentShow = false;
                    fgDialog.hide();
                }
            }
        });
    }

    private boolean isAllowShowing() {
        if (!currentShow) {
            currentShow = true;
            return true;
        }
        return false;
    }

    public void dismissDialog() {
        // The Dialog may be shared by several wrappers of the same subclass, so dismissing through
        // any one of them closes it for all.
        if (fgDialog != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentShow = false;
                    fgDialog.dismiss();
                }
            });

        }
    }

    private Dialog getDialog() {
        return fgDialog;
    }

}
