/*
 * Declares a single callback invoked when a dialog closes.
 */
package com.velritec.fgsdk.module;

public interface CloseDialogListener{
    void onClose();
}
