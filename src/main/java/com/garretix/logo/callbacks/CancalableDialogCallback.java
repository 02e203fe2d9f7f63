/*
 * Callback that lets a host react when a dialog is cancelled.
 */
package com.garretix.logo.callbacks;

import android.support.v4.app.DialogFragment;

public interface CancalableDialogCallback {
    void onCancel(DialogFragment dialog);
}
