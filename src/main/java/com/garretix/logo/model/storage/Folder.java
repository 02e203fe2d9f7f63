/*
 * Builds an in-memory tree over a directory: each node wraps a File and keeps child folders and
 * project files in separate lists, with addFolder linking each child back to its parent. Equality,
 * hashing and ordering all come from the wrapped File.
 */
package com.garretix.logo.model.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Folder implements FolderItem {
    private Folder mParent;

    private List<Folder> mFolders = new ArrayList<>(1);
    private List<ProjectFile> mProjects = new ArrayList<>(1);

    private File mFile;

    public Folder(File file) {
        mFile = file;
    }

    public void setParent(Folder parent) {
        mParent = parent;
    }

    @Override
    public String getName() {
        return mFile.getName();
    }

    public List<Folder> getFolders() {
        // The live list: adding through it skips the parent link that addFolder sets.
        return mFolders;
    }

    public List<FolderItem> getItems() {
        // A snapshot copy with folders before projects, so later additions do not show in a list
        // already returned.
        final List<FolderItem> items = new ArrayList<>(mFolders);
        items.addAll(mProjects);
        return Collections.unmodifiableList(items);
    }

    public void addFolder(Folder folder) {
        folder.setParent(this);
        mFolders.add(folder);
    }

    public void addProject(ProjectFile projectFile) {
        // Project files get no parent link; only folders do.
        mProjects.add(projectFile);
    }

    public List<ProjectFile> getProjects() {
        return Collections.unmodifiableList(mProjects);
    }

    public Folder getParent() {
        return mParent;
    }

    @Override
    public File asFile() {
        return mFile;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Folder folder = (Folder) o;

        return mFile.equals(folder.mFile);
    }

    @Override
    public int hashCode() {
        return mFile.hashCode();
    }

    @Override
    public int compareTo(FolderItem other) {
        // Arguments are swapped to sort newest first: this at 100 and other at 200 gives 1,
        // placing this after; a null other compares as 0.
        return other != null ? Long.compare(other.asFile().lastModified(), mFile.lastModified()) : 0;
    }
}
