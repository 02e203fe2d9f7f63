/*
 * Saves and loads one project file through ProjectDao, and deletes image files that the project no
 * longer references. It keeps a set of image paths tied to the project: loadProject fills it from
 * the loaded elements, imageAdded extends it, and the Bundle methods carry it across
 * instance-state save and restore. A save with isFinishing true also deletes every path in that
 * set that is missing from the saved project and accepted by StorageUtils.isOwnImage, then
 * replaces the set.
 */
package com.garretix.logo.controller;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.storage.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ProjectPersister {

    public static final String CURRENT_IMAGES = "Current_images";
    /**
     * saveProject rejects any ProjectFile whose path string differs from this one; the comparison
     * is exact, so the same file written as a different path string is rejected.
     */
    private String mFilePath;
    private ProjectDao projectDao;
    private Set<String> mCurrentImages;

    public ProjectPersister(String filePath) {
        super();
        this.mFilePath = filePath;
        projectDao = ProjectDao.getInstance();
        this.mCurrentImages = new HashSet<String>();

    }

    public void imageAdded(String imagePath) {
        // A path recorded here becomes a deletion candidate if the image is gone from the project
        // by the next finishing save.
        mCurrentImages.add(imagePath);
    }

    public ProjectFile loadProject() {
        File f = new File(mFilePath);
        ProjectFile projectFile = new ProjectFile(projectDao.loadProjectWithBase64(f), f);
        // The set is replaced rather than merged, so paths recorded before loading are dropped.
        mCurrentImages = findImages(projectFile);

        return projectFile;
    }

    public void saveProject(ProjectFile projectFile, Bitmap screenShot, boolean isFinishing) {
        if (!projectFile.asFile().getPath().equals(mFilePath)) {
            throw new UnsupportedOperationException("This file is not attached to this instance");
        }
        projectDao.saveProject(projectFile, screenShot);
        // Saves made while not finishing leave all files on disk and keep the set unchanged.
        if (isFinishing) {
            cleanImages(projectFile);
        }

    }

    private void cleanImages(ProjectFile projectFile) {

        Set<String> newImageSet = findImages(projectFile);

        deleteOldImages(mCurrentImages, newImageSet);

        mCurrentImages = newImageSet;
    }

    private void deleteOldImages(Set<String> oldImages, Set<String> newImages) {
        for (String path : oldImages) {
            // Example: old {a, b} and new {b, c} give only a as a candidate, and it is deleted
            // only if isOwnImage(a); c then enters the set through cleanImages. The result of
            // delete is ignored.
            if (!newImages.contains(path) && StorageUtils.isOwnImage(path)) {
                new File(path).delete();
            }
        }
    }

    public void onSaveInstanceState(Bundle saveInstanceState) {
        saveInstanceState.putStringArray(CURRENT_IMAGES,mCurrentImages.toArray(new String[mCurrentImages.size()]));
    }

    public void onRestoreInstanceState(Bundle restoreInstanceState) {
        String images[] = restoreInstanceState.getStringArray(CURRENT_IMAGES);
        // A missing or empty array keeps the current set instead of clearing it.
        if (images != null && images.length > 0) {
             mCurrentImages= new HashSet<String>(Arrays.asList(images)) ;
        }
    }

    private Set<String> findImages(ProjectFile projectFile) {
        Set<String > images = new HashSet<String>();
        // Only elements of the project's current state are scanned.
        for (Element e: projectFile.getProject().getCurrentState().getElements()) {
            if (e instanceof ImageElement) {
                images.add(((ImageElement) e).getImagePath());
            }
        }
        return images;
    }
}
