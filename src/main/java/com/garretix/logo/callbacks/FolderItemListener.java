/*
 * Actions a folder or project list reports to its host: selecting an item, creating items, and
 * deleting, renaming, duplicating or moving one.
 */
package com.garretix.logo.callbacks;

import com.garretix.logo.model.storage.FolderItem;

public interface FolderItemListener {
    void itemSelected(FolderItem item);

    void newProjectClicked();

    void newFolderClicked();

    void deleteItemClicked(FolderItem item);

    void renameItemClicked(FolderItem item);

    void duplicateItemClicked(FolderItem item);

    void moveItemClicked(FolderItem item);

}
