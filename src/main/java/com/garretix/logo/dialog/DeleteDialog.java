/*
 * Shows a confirmation dialog whose message is a string resource passed to newInstance. The Delete
 * button calls deleteConfirmed on the target fragment. The Cancel button, the back key and a tap
 * outside the dialog all call that fragment's onCancel. The caller must set a target fragment that
 * implements DeleteDialogCallback before showing the dialog.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.garretix.logo.R;
import com.garretix.logo.callbacks.DeleteDialogCallback;

/**
 * Asks to confirm a deletion and reports to its target fragment, a DeleteDialogCallback.
 */
public class DeleteDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * The message is kept in the arguments rather than in a field, so a dialog recreated after a
     * configuration change still has it.
     */
    public static DeleteDialog newInstance(int messageRes) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Throws ClassCastException if the target fragment does not implement DeleteDialogCallback.
     */
    private DeleteDialogCallback getCallback() {
        return (DeleteDialogCallback) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCallback().deleteConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCallback().onCancel(DeleteDialog.this);
                    }
                })
                .create();
    }

    /**
     * A back press or an outside tap reports a cancel the same way the Cancel button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getCallback().onCancel(this);
    }
}
