/*
 * Builds a plain information dialog with the Instagram title, the instagram_info message and an OK
 * button that only closes it. It takes no arguments and reports nothing back.
 */
package com.garretix.logo.instagram;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.garretix.logo.R;

/**
 * Shown on the first tap of the Instagram button: what the next tap opens.
 */
public class InstagramInfoPopup extends DialogFragment {

    public static InstagramInfoPopup newInstance() {
        return new InstagramInfoPopup();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.instagram)
                .setMessage(R.string.instagram_info)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
