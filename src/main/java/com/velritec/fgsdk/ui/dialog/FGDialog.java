/*
 * Abstract wrapper around a Dialog built by a subclass, so it can be shown, shown for a set time,
 * hidden or dismissed from any thread. The Activity constructor posts to the UI thread, where
 * createDialog builds the dialog and the Handler is created. Each public method posts its work to
 * that same UI thread, so calls made after construction run after the dialog exists. currentShow
 * records whether the wrapper last showed or closed the dialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.velritec.fgsdk.module.user.impl.UserListener;

public abstract class FGDialog {

    private static final int DELAY_CLOSE_DIALOG_CODE = 0;

    /**
     * This constructor leaves context, the dialog and the Handler null. Subclasses that use it
     * cannot call the show, hide or dismiss methods, because they all post through context.
     */
    protected FGDialog() {
    }

    public FGDialog(Activity context) {
        this.context = context;
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // createDialog runs on the UI thread, so subclasses can inflate and set up views
                // there.
                fgDialog = createDialog(FGDialog.this.context);
                isNew = true;
                isInitComplete = true;
                initHandler();

            }
        });
    }

    private Handler mhandler;
    private UserListener userListener;
    private Dialog fgDialog;
    protected abstract Dialog createDialog(Activity context);
    private Activity context;
    private boolean currentShow = false;
    private boolean isNew = false;
    private boolean isInitComplete = false;


    public boolean isNew() {
        return isNew;
    }

    /**
     * Called on the UI thread, so the no-argument Handler binds to that thread's Looper.
     */
    private void initHandler() {
        if(mhandler == null) {
            mhandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The delayed message clears currentShow and dismisses the dialog. The handler
                    // already runs on the UI thread, so runOnUiThread executes the runnable right
                    // away.
                    if(msg.what == DELAY_CLOSE_DIALOG_CODE) {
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

    public void showDialog(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fgDialog != null) {
                    currentShow = true;
                    fgDialog.show();
                }
            }
        });
    }

    public void showDialog(final int duration){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fgDialog != null) {
                    currentShow = true;
                    fgDialog.show();
                    // Removing any pending close first restarts the timer. For example,
                    // showDialog(3000) at 0s and then showDialog(1000) at 1s closes the dialog at
                    // 2s.
                    mhandler.removeMessages(DELAY_CLOSE_DIALOG_CODE);
                    mhandler.sendEmptyMessageDelayed(DELAY_CLOSE_DIALOG_CODE, duration);
                }

            }
        });
    }

    public void hideDialog(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide() keeps the dialog window for a later showDialog, and any pending timed
                // close is not cancelled.
                if(fgDialog != null) {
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

    public void dismissDialog(){
        // The null check runs on the calling thread, before the dismiss is posted.
        if(fgDialog != null) {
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
