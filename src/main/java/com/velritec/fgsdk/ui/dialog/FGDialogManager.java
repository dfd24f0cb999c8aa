/*
 * Process-wide singleton, created lazily through a holder class, that maps string keys to FGDialog
 * instances and records a current dialog. putDialog keeps the first dialog stored for each key.
 * state starts as NONE, and nothing here changes it.
 */
package com.velritec.fgsdk.ui.dialog;

import java.util.HashMap;
import java.util.Map;

public class FGDialogManager {
    /**
     * The holder class creates INSTANCE only when getInstance is first called.
     */
    private static class FGDialogManagerHolder {
        private static final FGDialogManager INSTANCE = new FGDialogManager();

        private static FGDialogManager getInstance() {
            return INSTANCE;
        }
    }
    private enum DialogState{
        NONE,SHOW,HIDE
    }
    public static FGDialogManager getInstance() {
        return FGDialogManagerHolder.getInstance();
    }

    private FGDialogManager() {
        dialogMap = new HashMap<>();
    }

    private DialogState state = DialogState.NONE;
    private  Map<String, FGDialog> dialogMap;

    private FGDialog currentDialog;

    public void putDialog(String key, FGDialog dialog) {
        if(dialogMap == null) {
            dialogMap = new HashMap<>();
        }
        // If the key already exists, the earlier dialog is kept and this put is ignored.
        if(!dialogMap.containsKey(key)) {
            dialogMap.put(key, dialog);
        }
    }

    public FGDialog getDialog(String key) {
        return dialogMap.get(key);
    }

    public Map<String, FGDialog> getMap() {
        return dialogMap;
    }

    public void setCurrentDialog (FGDialog dialog) {
        currentDialog = dialog;
    }

    public FGDialog getCurrentDialog() {
        return currentDialog;
    }

    public DialogState getState() {
        return state;
    }
}
