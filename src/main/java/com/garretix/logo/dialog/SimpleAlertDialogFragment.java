/*
 * Stores a title and a message resource in its arguments and builds an AlertDialog from them. The
 * OK button only closes the dialog.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A title, a message and OK.
 */
public class SimpleAlertDialogFragment extends DialogFragment {

    /**
     * Package-private because ProgressDialogFragment reads the same keys.
     */
    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";

    public static SimpleAlertDialogFragment newInstance(int titleRes, int messageRes) {
        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setArguments(titleAndMessage(titleRes, messageRes));
        return dialog;
    }

    /**
     * A shared bundle builder, so both dialogs put the title and message under the same keys.
     */
    static Bundle titleAndMessage(int titleRes, int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
