/*
 * Builds a single-line text field prefilled from the arguments. OK reports the typed text with the
 * request code through textConfirmed. Cancel, the back key and an outside tap all go through
 * canceled. The request code lets one target fragment tell several prompts apart, and that
 * fragment must implement TextSelectorDialogCallback.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.garretix.logo.callbacks.TextSelectorDialogCallback;

/**
 * Asks for a text, prefilled with an initial one, and reports it with its request code to its
 * target fragment, a TextSelectorDialogCallback.
 */
public class TextSelectorDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TEXT = "text";
    private static final String ARG_SELECT_ALL = "select_all";
    /**
     * Sent back with every callback, so the target can tell which prompt answered.
     */
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * With selectAll the initial text starts selected, so typing replaces it.
     */
    public static TextSelectorDialog newInstance(int titleRes, int messageRes, String initialText,
                                                 boolean selectAll, int requestCode) {
        TextSelectorDialog dialog = new TextSelectorDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        args.putString(ARG_TEXT, initialText);
        args.putBoolean(ARG_SELECT_ALL, selectAll);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    private TextSelectorDialogCallback getCallback() {
        return (TextSelectorDialogCallback) getTargetFragment();
    }

    private int getRequestCode() {
        return getArguments().getInt(ARG_REQUEST_CODE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText text = new EditText(getActivity());
        text.setSingleLine();
        text.setText(getArguments().getString(ARG_TEXT));
        // The selection is made after setText, because setting the text afterwards would discard
        // it.
        if (getArguments().getBoolean(ARG_SELECT_ALL)) {
            text.selectAll();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed unchecked, so an empty string is reported like any
                        // other.
                        getCallback().textConfirmed(text.getText().toString(), getRequestCode());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canceled();
                    }
                })
                .create();
    }

    /**
     * Dismissing by the back key or an outside tap reports the same way as the Cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        canceled();
    }

    /**
     * Calls textCanceled first, with the request code, and then the general onCancel.
     */
    private void canceled() {
        getCallback().textCanceled(getRequestCode());
        getCallback().onCancel(this);
    }
}
