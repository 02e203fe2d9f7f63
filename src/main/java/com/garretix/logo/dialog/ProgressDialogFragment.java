/*
 * Builds an indeterminate ProgressDialog from a title and a message resource in its arguments. It
 * uses SimpleAlertDialogFragment's keys and bundle builder, so both dialogs store their arguments
 * in the same form.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate progress dialog with a title and a message, for work its owner removes it
 * after.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(int titleRes, int messageRes) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(SimpleAlertDialogFragment.titleAndMessage(titleRes, messageRes));
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getArguments().getInt(SimpleAlertDialogFragment.ARG_TITLE));
        // The message resource is turned into text with getString before it is set.
        dialog.setMessage(getString(getArguments().getInt(SimpleAlertDialogFragment.ARG_MESSAGE)));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
