/*
 * Singleton registry of FGLoginBaseDialog wrappers keyed by string. FGLoginBaseDialog registers
 * under its runtime class name, so constructing the same subclass again reuses the stored dialog.
 * The map is static and the static methods use it without the instance. clearDialog dismisses
 * every registered dialog and empties the map, so the next login dialog built is a fresh one.
 */
package com.velritec.fgsdk.ui.dialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 弹窗管理器
 **/

public class FGDialogManagerUtils {
    private static class FGDialogManagerHolder {
        private static final FGDialogManagerUtils INSTANCE = new FGDialogManagerUtils();

        private static FGDialogManagerUtils getInstance() {
            return INSTANCE;
        }
    }
    private enum DialogState{
        NONE,SHOW,HIDE
    }
    public static FGDialogManagerUtils getInstance() {
        return FGDialogManagerHolder.getInstance();
    }

    private FGDialogManagerUtils() {
        if(dialogMap == null) {
            dialogMap = new HashMap<>();
        }
    }

    private DialogState state = DialogState.NONE;
    /**
     * Static, so the static put and get methods work before getInstance is ever called; the
     * constructor creates the map only if it is still null.
     */
    private static Map<String, FGLoginBaseDialog> dialogMap;

    private FGLoginBaseDialog currentDialog;

    public static void putDialog(String key, FGLoginBaseDialog dialog) {
        if(dialogMap == null) {
            dialogMap = new HashMap<>();
        }
        if(!dialogMap.containsKey(key)) {
            dialogMap.put(key, dialog);
        }
    }

    /**
     * Returns null when nothing has been registered under the key.
     */
    public static FGLoginBaseDialog getDialog(String key) {
        if(dialogMap == null) {
            return null;
        }
        return dialogMap.get(key);
    }

    public Map<String, FGLoginBaseDialog> getMap() {
        return dialogMap;
    }

    public void setCurrentDialog (FGLoginBaseDialog dialog) {
        currentDialog = dialog;
    }

    public FGLoginBaseDialog getCurrentDialog() {
        return currentDialog;
    }

    public DialogState getState() {
        return state;
    }

    public static void clearDialog() {
        if(dialogMap != null) {
            Set<Map.Entry<String, FGLoginBaseDialog>> entrySet = dialogMap.entrySet();
            for(Map.Entry<String, FGLoginBaseDialog> en : entrySet) {
                FGLoginBaseDialog fgLoginDialog = en.getValue();
                // dismissDialog only posts the dismiss, so the map is emptied before the
                // dismissals run; each wrapper still holds its own Dialog reference.
                fgLoginDialog.dismissDialog();

            }
            dialogMap.clear();
        }
    }

    /**
     * Returns true only if the key was present. Removing it makes the next construction of that
     * class call createDialog again.
     */
    public static boolean clearDialog(String key) {
        if(dialogMap != null && dialogMap.containsKey(key)) {
            FGLoginBaseDialog fgLoginDialog=dialogMap.get(key);
            fgLoginDialog.dismissDialog();
            dialogMap.remove(key);
            return true;
        }
        return false;
    }

}
