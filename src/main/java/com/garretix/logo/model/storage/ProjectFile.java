/*
 * Describes one saved project on disk: it pairs a Project with its File and, at construction,
 * derives a display name, a last-modified date and a thumbnail file name from that File.
 */
package com.garretix.logo.model.storage;

import com.garretix.logo.model.Project;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class ProjectFile implements FolderItem {
    private final static String THUMB_EXTENSION = ".png";

    private final Project mProject;
    private final Date mLastModified;
    private final String mName;
    private final String mThumbName;
    private final File mFile;

    public ProjectFile(Project project, File file) {
        mProject = project;
        // Captured once here; compareTo instead reads the file's current time.
        mLastModified = new  Date(file.lastModified());
        // Name without its extension, e.g. "logo.x" gives "logo".
        mName = FilenameUtils.removeExtension(file.getName());
        mFile = file;
        // Path without extension, slashes dropped, plus ".png": "a/b/logo.x" gives "ablogo.png".
        mThumbName = formatThumb(FilenameUtils.removeExtension(file.getPath())) + THUMB_EXTENSION;
    }

    public String getThumbName() {
        return mThumbName;
    }

    private String formatThumb(String path) {
        return path.replace("/", "");
    }

    @Override
    public String getName() {
        return mName;
    }

    public Project getProject() {
        return mProject;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    @Override
    public File asFile() {
        return mFile;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public int compareTo(FolderItem other) {
        return other != null ? Long.compare(other.asFile().lastModified(), mFile.lastModified()) : 0;
    }
}
