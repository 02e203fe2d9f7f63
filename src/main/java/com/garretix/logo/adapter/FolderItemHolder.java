/*
 * Lets FolderAdapter hand a FolderItem to a holder without knowing its class.
 */
package com.garretix.logo.adapter;

import com.garretix.logo.model.storage.FolderItem;

public interface FolderItemHolder {

    void setModel(FolderItem item);
}
