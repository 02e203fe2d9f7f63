/*
 * Builds a dialog with an e-mail field created in code. Sign up hands the typed text to
 * CountlyLogger as user data under CountlyConstants.NEWSLETTER_USER. Cancel only closes the
 * dialog. No target fragment is told of either choice.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.garretix.logo.R;
import com.garretix.logo.statistics.CountlyConstants;
import com.garretix.logo.statistics.CountlyLogger;

/**
 * Newsletter sign-up: the e-mail address given becomes the user's newsletter data in the
 * statistics.
 */
public class NewsLetterDialog extends DialogFragment {

    public static NewsLetterDialog newInstance() {
        return new NewsLetterDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so that the button listener can read the field's text at click time.
        final EditText email = new EditText(getActivity());
        // The e-mail variation brings up an e-mail keyboard. The text is not validated, so an
        // empty or malformed address is logged as typed.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint(R.string.email);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.newsletter)
                .setMessage(R.string.newsletter_message)
                .setView(email)
                .setPositiveButton(R.string.sign_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CountlyLogger.getInstance().logUserData(CountlyConstants.NEWSLETTER_USER, email.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
