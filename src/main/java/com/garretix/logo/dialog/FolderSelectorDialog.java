/*
 * Builds a move-to list. onCreateDialog walks the folder tree from the root path through
 * FileWalker with ProjectDao, flattens it depth first into folders, and labels each entry with
 * StorageUtils.formatFolderName. Labels and folders share indices, so a tapped row maps straight
 * back to its File. Both paths travel in the arguments, and the target fragment must implement
 * FolderSelectorCallback.
 */
package com.garretix.logo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.garretix.logo.R;
import com.garretix.logo.callbacks.FolderSelectorCallback;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.storage.FileWalker;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folder tree under the projects root, without the folder being moved and anything under
 * it, and reports the chosen folder to its target fragment, a FolderSelectorCallback.
 */
public class FolderSelectorDialog extends DialogFragment {

    private static final String ARG_ROOT = "root";
    private static final String ARG_MOVED = "moved";

    public static FolderSelectorDialog newInstance(String rootPath, String movedFolderPath) {
        FolderSelectorDialog dialog = new FolderSelectorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ROOT, rootPath);
        args.putString(ARG_MOVED, movedFolderPath);
        dialog.setArguments(args);
        return dialog;
    }

    private FolderSelectorCallback getCallback() {
        return (FolderSelectorCallback) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root path must not be null, because new File throws on a null path.
        File root = new File(getArguments().getString(ARG_ROOT));
        // Final so that the click listener can look up the tapped row in the same list the labels
        // were built from.
        final List<File> folders = new ArrayList<>();
        addFolders(new FileWalker().walk(root, ProjectDao.getInstance()), folders);
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            // Label i belongs to folders.get(i), which keeps the two lists aligned.
            names[i] = StorageUtils.formatFolderName(root, folders.get(i));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.move_to)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row in folders.
                        getCallback().folderSelected(folders.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCallback().onCancel(FolderSelectorDialog.this);
                    }
                })
                .create();
    }

    /**
     * Depth first, each folder before its subfolders; the moved folder's branch is skipped.
     */
    private void addFolders(Folder folder, List<File> folders) {
        // Paths are compared as exact strings, so the moved path must be in the same form that
        // FileWalker produces. On a match, the folder and its whole branch are left out. For
        // example, with root /p and subfolders a and b, moving /p/a lists only /p and /p/b. A null
        // walk result gives an empty list.
        if (folder != null && !folder.asFile().getPath().equals(getArguments().getString(ARG_MOVED))) {
            folders.add(folder.asFile());
            for (Folder child : folder.getFolders()) {
                addFolders(child, folders);
            }
        }
    }

    /**
     * A back press or an outside tap reports a cancel just as the Cancel button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getCallback().onCancel(this);
    }
}
