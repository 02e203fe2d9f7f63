package com.garretix.logo.storage;

import com.garretix.logo.model.Project;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.ProjectFile;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Walks a directory and creates a folder object containing all project files and folders in it.
 */
public class FileWalker {

    /**
     * Walks a given directory and creates a tree structure about its contents.
     *
     * @param root The top level folder.
     *
     * @return The read folder object.
     */
    public Folder walk(File root, ProjectDao projectDao) {
        // Returns null for a missing path or a plain file, so the method only builds trees from
        // existing directories.
        if (!root.exists() || !root.isDirectory()) return null;

        Folder folder = new Folder(root);
        // listFiles gives null on an I/O error or when access is denied; the folder is then
        // returned empty.
        File[] files = root.listFiles();

        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subdirectories are added even when they hold no project files.
                    folder.addFolder(walk(f, projectDao));
                } else if (isProject(f)) {
                    ProjectFile project = readProject(f, projectDao);
                    if (project != null) folder.addProject(project);
                }
            }
        }

        return folder;
    }

    private ProjectFile readProject(File f, ProjectDao projectDao) {
        // A .json file the DAO cannot load is left out of the tree.
        Project project = projectDao.loadProjectWithBase64(f);
        return project != null ? new ProjectFile(project, f) : null;
    }

    private boolean isProject(File f) {
        // The extension check is case-sensitive, so "logo.JSON" is skipped.
        String extension = FilenameUtils.getExtension(f.getPath());
        return "json".equals(extension);
    }

}
