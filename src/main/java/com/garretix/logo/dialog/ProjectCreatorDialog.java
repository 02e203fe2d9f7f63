/*
 * Inflates a form with a name field and a spinner listing every AspectRatio. Create passes the
 * typed name and the selected ratio to the target fragment, which must implement
 * ProjectCreatorDialogCallback. Spinner positions follow the order of AspectRatio.values(), so
 * position i maps back to values()[i]. Cancel closes the dialog without a callback.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garretix.logo.R;
import com.garretix.logo.callbacks.ProjectCreatorDialogCallback;
import com.garretix.logo.model.AspectRatio;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the name and the aspect ratio of a new project and reports them to its target fragment,
 * a ProjectCreatorDialogCallback. The ratios are listed under their saved names ("9:16" ...
 * "FREE", "SCREEN").
 */
public class ProjectCreatorDialog extends DialogFragment {

    /**
     * An empty public constructor, which the fragment manager needs to recreate the dialog.
     */
    public ProjectCreatorDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.project_creator_dialog, null);
        final EditText name = (EditText) view.findViewById(R.id.name);
        final Spinner aspectRatio = (Spinner) view.findViewById(R.id.aspect_ratio);
        // The names are built in values() order, which keeps spinner positions aligned with the
        // enum constants.
        aspectRatio.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getRatioNames()));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_project)
                .setView(view)
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    // The name is passed exactly as typed, even when it is empty.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ProjectCreatorDialogCallback) getTargetFragment()).projectCreationRequested(
                                name.getText().toString(), AspectRatio.values()[aspectRatio.getSelectedItemPosition()]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static List<String> getRatioNames() {
        List<String> names = new ArrayList<>();
        for (AspectRatio ratio : AspectRatio.values()) {
            try {
                // Reads the @SerializedName value on the enum constant's field, so each label is
                // the name the ratio is saved under rather than its Java name.
                names.add(AspectRatio.class.getField(ratio.name()).getAnnotation(SerializedName.class).value());
            } catch (NoSuchFieldException e) {
                // If no field matches the constant's name, the label falls back to toString.
                names.add(ratio.toString());
            }
        }
        return names;
    }
}
