/*
 * Dialog callback that returns the folder the user chose.
 */
package com.garretix.logo.callbacks;

import java.io.File;

public interface FolderSelectorCallback extends CancalableDialogCallback {
    void folderSelected(File folder);
}
