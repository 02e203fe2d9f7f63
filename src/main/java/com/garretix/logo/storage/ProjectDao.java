/*
 * Stores logo projects as files under a projects root folder on external storage, with PNG
 * thumbnails and copied images kept in separate folders, and keeps those three in step when
 * projects and folders are created, renamed, moved, duplicated or deleted. A project file holds
 * the project's Gson JSON, Base64-encoded and written as one JSON string; loading reverses this
 * and yields null on any failure. Folder moves, renames and duplicates all go through one
 * recursive copy that can delete the source afterwards, and moving a project is a duplicate
 * followed by a delete. Collision-free names come from resolveName, which appends a bracketed
 * counter. The one shared instance is obtained through getInstance.
 */
package com.garretix.logo.storage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.FolderItem;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.util.Settings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ProjectDao {

    public static final int QUALITY_BEST = 100;
    public static final String FILE_EXTENSION = "json";
    public static final String TEMP_IMAGE_NAME = "temp_image.png";
    public static final int THUMB_MIN_SIZE = 400;
    /**
     * Published with double-checked locking in getInstance; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile ProjectDao INSTANCE;
    private File mImageFolder,
            mRootFolder,
            mThumbFolder;
    private FileWalker fileWalker;

    private ProjectDao() {
        mImageFolder = StorageUtils.getImageRootPathFile();
        mRootFolder = StorageUtils.getProjectRootFile();
        mThumbFolder = StorageUtils.getThumbRootFile();
        fileWalker = new FileWalker();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ProjectDao getInstance() {
        if (INSTANCE == null) {
            synchronized (ProjectDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProjectDao();
                }
            }
        }
        return INSTANCE;
    }

    private void init() {
        createFolders();
    }

    /**
     * Creates the three folders when any of them is missing, then walks the projects root into a
     * Folder tree; returns null only if the root still does not exist.
     */
    public synchronized Folder getProjectsAndFolders() {
        if (!isInitialized()) {
            init();
        }
        return mRootFolder.exists() ? fileWalker.walk(mRootFolder, this) : null;
    }

    /**
     * Re-walks the tree and returns the fresh copy of the folder the caller was viewing, matched
     * by equals. If that folder is gone, is null, or is the root itself (the search only looks
     * below the root), the new root is returned instead, which is null when the root folder does
     * not exist. Unlike getProjectsAndFolders, this does not create missing folders.
     */
    public synchronized Folder update(Folder current) {
        Folder root = null;
        if (mRootFolder.exists()) {
            root = fileWalker.walk(mRootFolder, this);
        }
        Folder currentRefreshed = searchForCurrent(root, current);
        if (currentRefreshed == null) {
            currentRefreshed = root;
        }
        return currentRefreshed;
    }

    /**
     * Removes the thumbnail and any images inside the app's own image folder before the project
     * file; the result reflects only the project file's deletion.
     */
    public boolean delete(ProjectFile project) {
        deleteThumb(project);
        deleteImages(project);
        File file = project.asFile();
        return file.delete();
    }

    public boolean duplicate(ProjectFile projectFile) throws IOException {
        // resolveName on the project's own path gives a free sibling, e.g. logo.json becomes
        // logo(0).json when that name is free.
        File duplicateFile = resolveName(projectFile.asFile());
        duplicate(projectFile, duplicateFile);
        return true;
    }

    /**
     * The clone gets a fresh copy of the thumbnail and of each image, so deleting either project
     * later cannot remove images the other still points to. Images must be copied before saving,
     * because copyImages rewrites the clone's image paths and those are what gets written out.
     */
    private void duplicate(ProjectFile projectFile, File duplicateFile) throws IOException {
        ProjectFile duplicated = new ProjectFile(projectFile.getProject().clone(), duplicateFile);
        copy(getThumbFile(projectFile), getThumbFile(duplicated));
        copyImages(duplicated);
        saveProjectWithBase64(duplicated.asFile(), duplicated.getProject());
    }

    public void moveTo(ProjectFile projectFile, File parent) throws IOException {
        // Nothing happens if the target is not a directory or already holds the project; otherwise
        // the project is copied there under a free name and the original deleted.
        if (parent.isDirectory() && !projectFile.asFile().getParentFile().equals(parent)) {
            duplicate(projectFile, resolveName(new File(parent, projectFile.asFile().getName())));
            delete(projectFile);
        }
    }

    public boolean deleteFolder(Folder folder) {
        // Contents go first because a directory must be empty before File.delete can remove it.
        for (FolderItem item : folder.getItems()) {
            if (item instanceof Folder) {
                deleteFolder((Folder) item);
            } else {
                delete((ProjectFile) item);
            }
        }
        return folder.asFile().delete();
    }

    /**
     * The .json extension is kept, and the thumbnail is renamed to the name derived for the new
     * file before the project file itself. If a file with the new name already exists, nothing is
     * renamed and success is reported only when it is the project's own file, as when the name is
     * unchanged.
     */
    public boolean rename(ProjectFile project, String newName) {
        File file = project.asFile();
        File newFile = new File(file.getParentFile(), newName + "." + ProjectDao.FILE_EXTENSION);
        boolean isRenamed;
        if (!newFile.exists()) {
            getThumbFile(project).renameTo(getThumbFile(new ProjectFile(project.getProject(), newFile)));
            isRenamed = file.renameTo(newFile);
        } else {
            isRenamed = isSameFile(file, newFile);
        }
        return isRenamed;
    }

    public void moveTo(Folder folder, File parent) throws IOException {
        File asFile = folder.asFile();
        // Skips moving a folder into itself.
        if (!asFile.equals(parent)) {
            if (!asFile.getParentFile().equals(parent)) {//Move a folder to the same folder
                moveToInner(folder, resolveName(new File(parent, folder.getName())), true);
            }
        }
    }

    public void rename(Folder folder, String newName) throws IOException {
        // Renaming is a recursive copy to a free sibling path followed by deleting the old tree,
        // so every contained project is rewritten and gets new thumbnail and image copies.
        moveToInner(folder, resolveName(new File(folder.asFile().getParent(), newName)), true);
    }

    public void duplicate(Folder folder) throws IOException {
        // The copy sits beside the original, e.g. Logos becomes Logos(0), and the source is kept.
        moveToInner(folder, resolveName(folder.asFile()), false);
    }

    private void copy(Folder folder, File parent, boolean delete) throws IOException {
        moveToInner(folder, resolveName(new File(parent, folder.asFile().getName())), delete);
    }

    /**
     * mkdir fails when the target already exists or its parent is missing, and then nothing is
     * copied or deleted, so callers pass a name from resolveName. Subfolders recurse through
     * copy(Folder, ...); with delete set, each project is removed right after its copy and the
     * emptied source tree is removed at the end.
     */
    private void moveToInner(Folder folder, File newFileName, boolean delete) throws IOException {
        if (newFileName.mkdir()) {
            for (FolderItem item : folder.getItems()) {
                if (item instanceof ProjectFile) {
                    copy((ProjectFile) item, newFileName, delete);
                } else {
                    copy(((Folder) item), newFileName, delete);
                }
            }
            if (delete) {
                deleteFolder(folder);
            }
        }
    }

    /**
     * Copies one project into folder under a free name and, if delete is set, removes the source
     * afterwards.
     */
    private void copy(ProjectFile file, File folder, boolean delete) throws IOException {
        File newName = new File(folder, file.asFile().getName());
        duplicate(file, resolveName(newName));
        if (delete) {
            delete(file);
        }
    }

    public void copy(ProjectFile file, File folder) throws IOException {
        // Always deletes the source after copying, so this public form is a move.
        copy(file, folder, true);
    }

    public File getThumbFile(ProjectFile projectFile) {
        // Null input gives null; otherwise the thumbnail lives in the thumb folder under the
        // project's thumb name.
        return projectFile != null ? new File(mThumbFolder, projectFile.getThumbName()) : null;
    }


    private void copyImages(ProjectFile project) throws IOException {
        List<Element> elements = project.getProject().getCurrentState().getElements();
        if (elements != null) {
            for (Element element : elements) {
                if (element instanceof ImageElement) {
                    ImageElement image = (ImageElement) element;
                    File oldImage = new File(image.getImagePath());
                    // The image copy stays beside the original under a free name, e.g. pic.png
                    // becomes pic(0).png.
                    File newImageFile = resolveName(oldImage);
                    copy(oldImage, newImageFile);
                    image.setImagePath(newImageFile.getPath());
                }
            }
        }
    }


    private void copy(File src, File dst) throws IOException {
        // A missing source is skipped without error, and dst is then not created.
        if (src.exists()) {
            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dst);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Both streams are closed even when a write fails; in is opened outside the try,
                // so a failing open leaves nothing to close.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public File saveImageToFolder(File image) throws IOException {
        // Copies an outside picture into the app's image folder under a free name, so it counts as
        // an own image and is deleted along with its project.
        File newFile = getNewImageFile(image.getName());
        copy(image, newFile);
        return newFile;
    }

    public File getNewImageFile(String fileName) {
        File newFile = new File(mImageFolder, fileName);
        return resolveName(newFile);
    }

    private boolean isSameFile(File file, File newFile) {
        return file.equals(newFile);
    }

    private boolean deleteThumb(ProjectFile project) {
        File thumb = getThumbFile(project);
        // A missing thumbnail counts as success.
        if (thumb.exists()) {
            return thumb.delete();
        }
        return true;
    }

    private boolean deleteImages(ProjectFile project) {
        // Only images under the app's image folder are deleted; pictures referenced elsewhere on
        // storage are left alone. The result is true in every case.
        List<Element> elements = project.getProject().getCurrentState().getElements();
        if (elements != null) {
            for (Element element : elements) {
                if (element instanceof ImageElement) {
                    ImageElement image = (ImageElement) element;
                    String imagePath = image.getImagePath();
                    if (isInOwnFolder(imagePath)) {
                        new File(imagePath).delete();
                    }
                }
            }
        }
        return true;
    }

    private boolean isInOwnFolder(String imagePath) {
        return StorageUtils.isOwnImage(imagePath);
    }

    /**
     * Depth-first search below root; root itself is never compared with current.
     */
    private Folder searchForCurrent(Folder root, Folder current) {
        if (current != null && root != null) {
            for (Folder innerFolder : root.getFolders()) {
                if (innerFolder.equals(current)) {
                    return innerFolder;
                } else {
                    Folder folder = searchForCurrent(innerFolder, current);
                    if (folder != null) {
                        return folder;
                    }
                }
            }
            return null;
        }
        return null;
    }

    private boolean isInitialized() {
        return exist(mRootFolder) && exist(mImageFolder) && exist(mThumbFolder);
    }


    private boolean exist(File folder) {
        return folder != null && folder.exists();
    }

    private void createFolders() {
        // The image and thumb folders get a .Nomedia marker when created; the projects folder does
        // not.
        createFolder(mImageFolder, true);
        createFolder(mRootFolder, false);
        createFolder(mThumbFolder, true);
    }

    public boolean createFolder(File dir) {
        return createFolder(dir, false);
    }

    /**
     * An existing folder counts as created and gets no marker. For a new hidden folder, the result
     * is true only if both the folders and the marker were created.
     */
    private boolean createFolder(File dir, boolean hideThisFolder) {
        boolean isCreated = false;
        if (!dir.exists()) {
            isCreated = dir.mkdirs();
            if (hideThisFolder) {
                isCreated = addNomedia(dir, isCreated);
            }
        } else {
            isCreated = true;
        }
        return isCreated;
    }

    private boolean addNomedia(File dir, boolean isCreated) {
        if (isCreated) {
            try {
                File noMedia = new File(dir, ".Nomedia");
                isCreated = noMedia.createNewFile();
            } catch (IOException e) {
                isCreated = false;
            }
        }
        return isCreated;
    }

    public ProjectFile newProject(Folder currentFolder, String name, AspectRatio aspectRatio) throws IOException {
        // The name is made free before saving, so an existing project is never overwritten; e.g. a
        // second Logo becomes Logo(0).json.
        File file = resolveName(new File(currentFolder.asFile(), name + "." + ProjectDao.FILE_EXTENSION));
        Project project = new Project(aspectRatio);
        saveProjectWithBase64(file, project);
        // The save swallows write errors, so a file that is not there failed to be created.
        if (!file.isFile()) {
            throw new IOException("cannot create " + file);
        }
        return new ProjectFile(project, file);
    }

    public File resolveName(File toBeResolved) {
        // Any bracketed counter is stripped first so repeated duplicates do not pile up suffixes:
        // logo(0).json becomes logo.json, then the loop tries logo.json, logo(0).json,
        // logo(1).json and so on until one does not exist.
        String resolvedPath = removeResolveNumber(toBeResolved.getPath(), FilenameUtils.removeExtension(toBeResolved.getPath()));//remove (i) from the end
        int i = 0;
        File resolved = new File(resolvedPath);
        while (resolved.exists()) {
            String resolvedName = FilenameUtils.removeExtension(resolvedPath) + "(" + i + ")";
            String extension = FilenameUtils.getExtension(resolvedPath);
            // Paths without an extension, such as folders, get no trailing dot: Logos becomes
            // Logos(0).
            if (hasExtension(extension)) {
                resolvedName = resolvedName + "." + extension;
            }
            resolved = new File(resolvedName);
            i++;
        }
        return resolved;
    }

    private boolean hasExtension(String extension) {
        return extension != null && !extension.isEmpty();
    }

    private String removeResolveNumber(String resolvedPath, String fullPathWithoutExt) {
        if (fullPathWithoutExt.endsWith(")")) {
            int startIndexOfNum = fullPathWithoutExt.lastIndexOf("(");
            // Index 0 would mean the whole path is "(...)"; the check requires at least one
            // character before the bracket, and only a number in it, so "logo(new)" stays.
            if (startIndexOfNum > 0 && fullPathWithoutExt.substring(startIndexOfNum + 1, fullPathWithoutExt.length() - 1).matches("\\d+")) {
                // e.g. /p/logo(12) from /p/logo(12).json is cut to /p/logo, and the extension is
                // added back to give /p/logo.json.
                String withoutIndexResolvedWithoutExt = fullPathWithoutExt.substring(0, startIndexOfNum);
                String extension = FilenameUtils.getExtension(resolvedPath);
                resolvedPath = concatExtension(withoutIndexResolvedWithoutExt, extension);

            }
        }
        return resolvedPath;
    }

    private String concatExtension(String pathWithoutExt, String extension) {
        if (!TextUtils.isEmpty(extension)) {
            return pathWithoutExt + "."
                    + extension;
        }
        return pathWithoutExt;
    }

    /**
     * Saves the project only no images
     */
    private void saveProject(File file, Project project) {
        Writer writer = null;
        try {
            writer = new FileWriter(file.getPath());
            Gson gson = new GsonBuilder().create();
            gson.toJson(project, writer);
        } catch (IOException e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * Writes the encoded project first, then a scaled PNG thumbnail; synchronized with the other
     * synchronized methods of this instance.
     */
    public synchronized void saveProject(ProjectFile projectFile, Bitmap thumbnail) {
        saveProjectWithBase64(projectFile.asFile(), projectFile.getProject());
        File thumbFile = getThumbFile(projectFile);
        saveThumb(thumbFile, thumbnail);
    }

    /**
     * On success only the scaled copy is recycled; if anything fails, the source thumbnail is
     * recycled instead, so callers must not reuse it after a failure.
     */
    private void saveThumb(File thumbFile, Bitmap thumbnail) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbFile);
            Bitmap scaled = saveAndCompressBitmap(thumbnail, out);
            scaled.recycle();
        } catch (Exception e) {
            thumbnail.recycle();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @NonNull
    private Bitmap saveAndCompressBitmap(Bitmap bitmap, FileOutputStream out) {
        // e.g. a 1200x800 bitmap gives max(3, 2) = 3, so the thumbnail is 400x266; a 300x300
        // bitmap keeps its size.
        int divider = getDivider(bitmap);
        int newWidth = bitmap.getWidth() / divider;
        int newHeight = bitmap.getHeight() / divider;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        scaled.compress(Bitmap.CompressFormat.PNG, QUALITY_BEST, out);
        return scaled;
    }

    private int getDivider(Bitmap bitmap) {
        // never below 1, so bitmaps smaller than THUMB_MIN_SIZE are kept at full size
        return Math.max(1, Math.max(bitmap.getWidth() / THUMB_MIN_SIZE, bitmap.getHeight() / THUMB_MIN_SIZE));
    }


    /**
     * Reads plain project JSON; any error, including a missing file or content that does not
     * parse, yields null.
     */
    public synchronized Project loadProject(File f) {
        Project project;
        try {
            Gson gson = Settings.getGson();
            JsonReader reader = new JsonReader(new FileReader(f.getPath()));
            try {
                project = gson.fromJson(reader, Project.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            project = null;
        }
        return project;
    }

    /**
     * The project's JSON is turned into UTF-8 bytes, Base64-encoded and written as a single JSON
     * string literal, so the file holds one quoted string. Write errors are swallowed; callers
     * that must know check the file afterwards, as newProject does.
     */
    public void saveProjectWithBase64(File file, Project project) {
        Writer writer = null;
        try {
            writer = new FileWriter(file.getPath());
            Gson gson = new GsonBuilder().create();
            byte[] projectBytes = gson.toJson(project).getBytes("UTF-8");
            String projectString = Base64.encodeToString(projectBytes, Base64.DEFAULT);
            gson.toJson(projectString, writer);
        } catch (IOException e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reverses saveProjectWithBase64: reads one JSON string, Base64-decodes it to UTF-8 JSON and
     * parses a Project from that. Any failure, such as a missing file, a plain-JSON file or bad
     * Base64, returns null.
     */
    public synchronized Project loadProjectWithBase64(File f) {
        Project project;
        try {
            Gson gson = Settings.getGson();
            JsonReader reader = new JsonReader(new FileReader(f.getPath()));
            try {
                byte[] projectBytes = Base64.decode((String) gson.fromJson(reader, String.class), Base64.DEFAULT);
                String projectString = new String(projectBytes, "UTF-8");
                project = gson.fromJson(projectString, Project.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            project = null;
        }
        return project;
    }

    /**
     * A fixed name, so each call overwrites the previous temp image. Returns null if the file
     * cannot be written.
     */
    public File saveTempBitmap(Bitmap thumbnail) {
        File outputFile;
        try {
            outputFile = new File(mThumbFolder, TEMP_IMAGE_NAME);
            FileOutputStream out = new FileOutputStream(outputFile);
            thumbnail.compress(Bitmap.CompressFormat.PNG, QUALITY_BEST, out);
            out.close();
        } catch (IOException e) {
            outputFile = null;
            e.printStackTrace();
        }
        return outputFile;
    }

    public File getRootFolder() {
        return mRootFolder;
    }

}
