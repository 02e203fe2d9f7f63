/*
 * Common face of folders and project files, comparable so mixed listings can be sorted.
 */
package com.garretix.logo.model.storage;

import java.io.File;

public interface FolderItem extends Comparable<FolderItem> {
    String getName();
    File asFile();
    boolean isFolder();
}
