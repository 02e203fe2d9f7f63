/*
 * Shows a title-less dialog with three face buttons, each of which closes it; only the happy face
 * also forwards its click to the host activity. The dialog is built entirely in onCreateDialog
 * from an inflated layout, and onCreateView returns null so the fragment supplies no view of its
 * own.
 */
package com.garretix.logo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garretix.logo.R;

public class RateFragment extends DialogFragment {

    public static RateFragment newInstance() {
        return new RateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return null;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.rate_layout, null);
        view.findViewById(R.id.sad_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.normal_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.happy_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Dismisses first, then passes the clicked view on; the host activity must
                // implement View.OnClickListener or the cast throws ClassCastException.
                dismiss();
                //forwarding the click to the activity
                ((View.OnClickListener) getActivity()).onClick(v);
            }
        });

        Dialog dialog = new Dialog(getContext());
        // requestFeature must run before setContentView, otherwise the dialog throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        return dialog;
    }
}
