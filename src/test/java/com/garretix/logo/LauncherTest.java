/*
 * Drives the project selector screen under Robolectric the way a user would, covering the first
 * launch, the storage permission, folder and project management, the legacy import, prompts that
 * follow saves, and the social links. Each test builds the selector through launch(), which keeps
 * its ActivityController in a field, so edit() and the refresh test can pause, stop and restart
 * that same selector around an editor activity. projectWithImage writes real project, thumbnail
 * and image files through ProjectDao, so file checks can follow each menu action. Background work
 * is waited on with await rather than assumed finished after a click.
 */
package com.garretix.logo;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garretix.logo.adapter.FolderAdapter;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.statistics.CountlyConstants;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.util.Settings;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs around the editor, from the launcher as a user runs them.
 */
public class LauncherTest extends AppTestBase {

    /**
     * Set by every launch() call and reused by edit() and the refresh test to move the selector
     * through pause, stop and restart. It holds only the latest launch, so launching a second time
     * replaces the earlier controller.
     */
    private ActivityController<ProjectSelectorActivity> controller;

    private ProjectSelectorActivity launch() {
        // setup() runs create, start and resume, and visible() attaches the window so views can be
        // found and clicked. idle() then runs before the activity is returned, so work posted
        // during startup can take effect.
        controller = Robolectric.buildActivity(ProjectSelectorActivity.class).setup().visible();
        idle();
        return controller.get();
    }

    private static RecyclerView list(ProjectSelectorActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycleView);
    }

    private static String folderText(ProjectSelectorActivity activity) {
        return ((TextView) activity.findViewById(R.id.folder_indicator)).getText().toString();
    }

    private static AlertDialog dialog(ProjectSelectorActivity activity) {
        // The selector shows its dialogs as DialogFragments under the tag "TAG". With no such
        // fragment this throws, so callers use it only after something has opened a dialog.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
    }

    private static void confirm(Dialog dialog) {
        // Clicking the positive button follows the same path as a user's OK, rather than calling
        // the listener directly.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types into the text dialog on screen and confirms it. */
    private static void type(ProjectSelectorActivity activity, String text) {
        AlertDialog dialog = dialog(activity);
        // setText replaces any prefilled value, such as the suggested folder name or the current
        // project name, instead of appending to it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        confirm(dialog);
    }

    /** Opens the tile's menu and picks the item. */
    private static void menu(ProjectSelectorActivity activity, String name, String item) {
        // The more button opens a popup in its own window, which is why the rows are looked up in
        // latestWindow and not in the activity's view tree.
        click(tile(activity, name).findViewById(R.id.more));
        ListView items = find(latestWindow(activity), ListView.class);
        // Each visible row is checked, and a matching row is clicked with its index as both
        // position and id. If no row matches, nothing is clicked and the caller's later awaits
        // fail.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (findText(items.getChildAt(i), item) != null) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        idle();
    }

    private static File root() {
        return ProjectDao.getInstance().getRootFolder();
    }

    /** A saved project with its thumbnail and an image element whose image is in the image folder. */
    private static ProjectFile projectWithImage(File folder, String name) throws Exception {
        ProjectDao dao = ProjectDao.getInstance();
        // The list is loaded once before an image file is requested. The returned list is not
        // used.
        dao.getProjectsAndFolders();
        File image = dao.getNewImageFile(name + ".png");
        // The same 20 by 10 bitmap provides the image element's pixels and the thumbnail handed to
        // saveProject. The bounds set below match its size.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // try-with-resources closes the PNG file before the project refers to it.
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProjectFile projectFile = dao.newProject(new Folder(folder), name, AspectRatio.ONE_ONE);
        ImageElement element = new ImageElement(image.getPath());
        element.setBounds(new RectF(0, 0, 20, 10));
        // The image is added as the only element, so after loading, element 0 is this image, which
        // imagePath relies on.
        projectFile.getProject().getCurrentState().getElements().add(element);
        dao.saveProject(projectFile, bitmap);
        return projectFile;
    }

    private static String imagePath(File projectFile) {
        Project project = ProjectDao.getInstance().loadProjectWithBase64(projectFile);
        // Assumes element 0 is an ImageElement. That holds for projects made by projectWithImage
        // and for copies of them.
        return ((ImageElement) project.getCurrentState().getElements().get(0)).getImagePath();
    }

    @Test
    public void startShowsTheListAndTheTutorialOnlyOnTheFirstLaunch() throws Exception {
        ProjectSelectorActivity activity = launch();
        // Startup sets up the statistics library and records the app-open event.
        assertTrue(Countly.sharedInstance().isInitialized());
        assertTrue(statistics().contains(CountlyConstants.OPEN_APP));
        // The tutorial starts on the first launch only. The second launch below starts nothing, so
        // the first-launch state outlives the activity instance.
        assertEquals(TutorialActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("Projects", folderText(activity));
        assertNotNull(tile(activity, "New project"));

        assertNull(nextStarted(launch()));
    }

    @Test
    public void storageIsAskedForAndTheListReloadsOnceAnswered() throws Exception {
        // With the permission denied before launch, the selector requests it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProjectSelectorActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The project is written only after the request, so its tile can appear only if the grant
        // callback reloads the list.
        projectWithImage(root(), "logo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the shadow first, then the callback is called with the
        // stored request code, as the framework would do after the user allows it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> tile(activity, "logo") != null);
    }

    @Test
    public void tutorialShowsThreePagesThenCloses() {
        // The tutorial starts with no intent. Each click on its single button moves one page on.
        // On the third page the label changes, and the next click finishes the activity.
        TutorialActivity tutorial = start(TutorialActivity.class, null);
        TextView button = (TextView) tutorial.findViewById(R.id.button);
        TextView title = (TextView) tutorial.findViewById(R.id.title);
        assertEquals("Create a logo", title.getText().toString());
        click(button);
        assertEquals("Make it beautiful", title.getText().toString());
        click(button);
        assertEquals("Share it", title.getText().toString());
        assertEquals("Get started", button.getText().toString());
        click(button);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void listShowsFoldersWithCountsAndOpensThemAndBackGoesUp() throws Exception {
        ProjectDao.getInstance().getProjectsAndFolders();
        File work = new File(root(), "Work");
        // mkdir creates a single level and its result is asserted, so the root folder must already
        // exist at this point.
        assertTrue(work.mkdir());
        projectWithImage(work, "a");
        projectWithImage(work, "b");
        projectWithImage(root(), "top");
        ProjectSelectorActivity activity = launch();

        View folder = tile(activity, "Work");
        // The folder tile counts only the projects inside it: "a" and "b" give "2 projects", and
        // "top" in the root is not counted.
        assertEquals("2 projects", ((TextView) folder.findViewById(R.id.count)).getText().toString());
        assertNotNull(tile(activity, "top"));
        click(folder);
        assertEquals("Projects/Work", folderText(activity));
        assertNotNull(tile(activity, "a"));
        assertNull(tile(activity, "top"));

        // Back inside a subfolder returns to its parent without finishing. Only Back at the root
        // finishes the selector.
        activity.onBackPressed();
        assertEquals("Projects", folderText(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newProjectOpensTheEditorOnIt() throws Exception {
        ProjectSelectorActivity activity = launch();
        click(tile(activity, "New project"));
        type(activity, "My logo");
        // The new project is saved in the current folder, the root, as the typed name plus
        // ".json".
        final File file = new File(root(), "My logo.json");
        await(() -> file.exists());
        Intent intent = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("extra_project_path"));
        // A project created from the list is opened with the nine by sixteen aspect ratio, passed
        // as a serializable extra.
        assertEquals(AspectRatio.NINE_SIXTEEN, intent.getSerializableExtra("aspect_ratio"));
        // Starting the editor with that same intent shows it opens the file just created.
        assertEquals(file, start(MainActivity.class, intent).getEditorView().getProjectFile().asFile());
    }

    @Test
    public void aProjectThatCannotBeCreatedShowsTheCreationError() throws Exception {
        ProjectSelectorActivity activity = launch();
        // The tutorial intent from the first launch is drained, so the check at the end sees only
        // what creation starts.
        nextStarted(activity);
        click(tile(activity, "New project"));
        // A slash in the name points into a folder that does not exist, so creation fails. The
        // error appears in a new dialog under the same tag, and no editor is started.
        type(activity, "no/such folder");
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        AlertDialog alert = dialog(activity);
        assertEquals("The project could not be created.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(nextStarted(activity));
    }

    private static void assertImageKept(File projectFile) {
        // Loads the saved project and checks that its image path still points to a real file,
        // which catches a move or rename that leaves the path stale.
        assertTrue(projectFile + " lost its image", new File(imagePath(projectFile)).isFile());
    }

    @Test
    public void foldersAreCreatedRenamedMovedAndDeleted() throws Exception {
        projectWithImage(root(), "logo");
        ProjectSelectorActivity activity = launch();
        click(activity.findViewById(R.id.new_folder));
        // The new-folder dialog opens prefilled with "New folder", which type() then overwrites.
        assertEquals("New folder", find(dialog(activity).getWindow().getDecorView(), EditText.class).getText().toString());
        type(activity, "Clients");
        await(() -> tile(activity, "Clients") != null);
        click(activity.findViewById(R.id.new_folder));
        type(activity, "Old");
        await(() -> tile(activity, "Old") != null);

        menu(activity, "logo", "Move to");
        ListView folders = find(dialog(activity).getWindow().getDecorView(), ListView.class);
        // Move destinations are listed as full paths starting at "Projects". The row's child index
        // is passed as the position, with 0 as the id.
        View clients = findText(folders, "Projects/Clients");
        folders.performItemClick(clients, folders.indexOfChild(clients), 0);
        // Once moved, the project's tile leaves the root list.
        await(() -> tile(activity, "logo") == null);
        assertImageKept(new File(root(), "Clients/logo.json"));

        menu(activity, "Clients", "Rename");
        type(activity, "Customers");
        await(() -> tile(activity, "Customers") != null);
        // Renaming a folder renames its directory, and the project's stored image path must still
        // resolve afterwards.
        assertImageKept(new File(root(), "Customers/logo.json"));

        menu(activity, "Customers", "Move to");
        folders = find(dialog(activity).getWindow().getDecorView(), ListView.class);
        // A folder is not offered as a destination for itself.
        assertNull("a folder cannot move into itself", findText(folders, "Projects/Customers"));
        View old = findText(folders, "Projects/Old");
        folders.performItemClick(old, folders.indexOfChild(old), 0);
        // Waits for both the file move on disk and the list refresh.
        await(() -> new File(root(), "Old/Customers/logo.json").exists() && tile(activity, "Customers") == null);
        assertImageKept(new File(root(), "Old/Customers/logo.json"));
        // With "logo" and "Customers" moved away, the only root folder left is "Old". Waiting
        // until it shows exactly one subfolder confirms the adapter's folder tree reflects the
        // nested move.
        await(() -> ((Folder) ((FolderAdapter) list(activity).getAdapter()).getFolder().getItems().get(0)).getFolders().size() == 1);

        menu(activity, "Old", "Delete");
        assertEquals("Delete this folder and its contents?", ((TextView) dialog(activity).findViewById(android.R.id.message)).getText().toString());
        // Confirming removes the folder together with everything inside it.
        confirm(dialog(activity));
        await(() -> !new File(root(), "Old").exists() && tile(activity, "Old") == null);
    }

    @Test
    public void projectsAreRenamedDuplicatedAndDeletedWithTheirImages() throws Exception {
        projectWithImage(root(), "logo");
        ProjectSelectorActivity activity = launch();
        menu(activity, "logo", "Rename");
        assertEquals("logo", find(dialog(activity).getWindow().getDecorView(), EditText.class).getText().toString());
        type(activity, "brand");
        final File brand = new File(root(), "brand.json");
        await(() -> brand.exists() && tile(activity, "brand") != null);
        assertFalse(new File(root(), "logo.json").exists());
        // The thumbnail follows the rename. The ProjectFile with a null folder is built only to
        // look up its thumbnail path.
        assertTrue(ProjectDao.getInstance().getThumbFile(new ProjectFile(null, brand)).exists());

        menu(activity, "brand", "Duplicate");
        // The first duplicate takes the name with "(0)" appended.
        final File copy = new File(root(), "brand(0).json");
        await(() -> copy.exists() && tile(activity, "brand(0)") != null);
        assertImageKept(copy);
        assertImageKept(brand);
        // The copy has its own image file. That is why deleting the copy below still leaves the
        // original's image in place.
        assertFalse(imagePath(copy).equals(imagePath(brand)));

        menu(activity, "brand(0)", "Delete");
        assertEquals("Delete this project?", ((TextView) dialog(activity).findViewById(android.R.id.message)).getText().toString());
        confirm(dialog(activity));
        await(() -> !copy.exists() && tile(activity, "brand(0)") == null);
        assertImageKept(brand);
    }

    @Test
    public void legacyProjectsAreImportedOnce() throws Exception {
        // Legacy projects are read from an "instalogo" directory on external storage. Each is a
        // JSON array of typed elements.
        File legacy = new File(Environment.getExternalStorageDirectory(), "instalogo");
        assertTrue(legacy.mkdirs());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String text = "{\"type\":\"TEXT\",\"text\":\"Old\",\"scale\":1.5,\"x\":10,\"y\":20,\"color\":-16777216,"
                + "\"rotationDegrees\":30,\"isOutlined\":true,\"outlineSize\":2,\"outlineColor\":-1,\"isShadowed\":true,"
                + "\"isGradientOn\":false,\"flipped\":false,\"fontName\":\"VERDANA\"}";
        String object = "{\"type\":\"OBJECT\",\"resourceId\":5,\"x\":0,\"y\":0,\"color\":-65536,\"scale\":2,"
                + "\"rotationDegrees\":0,\"flipped\":true}";
        // The image element carries its PNG inline as unwrapped base64.
        String image = "{\"type\":\"IMAGE\",\"PngBase64\":\"" + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP)
                + "\",\"scale\":1,\"x\":5,\"y\":5,\"rotationDegrees\":0,\"flipped\":false}";
        FileUtils.writeStringToFile(new File(legacy, "old.json"), "[" + text + "," + object + "," + image + "]", "UTF-8");
        // The second legacy file pairs an unknown font name with an image payload replaced by a
        // short value. The import should keep the text with the default font and drop the image.
        FileUtils.writeStringToFile(new File(legacy, "odd.json"), "[" + text.replace("VERDANA", "NO_SUCH_FONT") + ","
                + image.replaceAll("PngBase64\":\"[^\"]*", "PngBase64\":\"AAAA") + "]", "UTF-8");

        ProjectSelectorActivity activity = launch();
        // The imported project keeps the legacy file name, including ".json", as its name, so its
        // file becomes "old.json.json".
        assertNotNull(tile(activity, "old.json"));
        List<Element> elements = ProjectDao.getInstance().loadProjectWithBase64(new File(root(), "old.json.json"))
                .getCurrentState().getElements();
        assertEquals("Old", ((TextElement) elements.get(0)).getText());
        // The legacy rotationDegrees value of 30 becomes the element's Z rotation.
        assertEquals(30, elements.get(0).getRotationZ(), 0.01);
        assertTrue(elements.get(1) instanceof IconElement);
        // The inline picture is written out to a file, and the imported image element points to
        // it.
        assertTrue(new File(((ImageElement) elements.get(2)).getImagePath()).isFile());
        List<Element> odd = ProjectDao.getInstance().loadProjectWithBase64(new File(root(), "odd.json.json"))
                .getCurrentState().getElements();
        assertEquals("the text keeps the default font, the unreadable image is left out", 1, odd.size());

        // After the imported file is deleted, a fresh launch shows no tile, so the import does not
        // run again on later launches.
        new File(root(), "old.json.json").delete();
        assertNull(tile(launch(), "old.json"));
    }

    /** Opens the project's editor from the list and leaves it, which saves it. */
    private void edit(ProjectSelectorActivity activity, String name) {
        click(tile(activity, name));
        Intent intent = nextStarted(activity);
        // The selector is paused and stopped as it would be while the editor covers it.
        controller.pause().stop();
        ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        idle();
        // The editor is finished and torn down, which saves the project. Restarting and resuming
        // the selector then lets any prompt tied to the save count appear.
        editor.get().finish();
        editor.pause().stop().destroy();
        controller.restart().resume();
        idle();
    }

    @Test
    public void theRatePromptComesAfterTheSecondSaveAndTheNewsletterAfterTheSixth() throws Exception {
        projectWithImage(root(), "logo");
        ProjectSelectorActivity activity = launch();
        nextStarted(activity);
        edit(activity, "logo");
        // Settings counts successful saves. After the first one, no dialog is shown.
        assertEquals(1, Settings.getSuccessfullsaves());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG"));
        edit(activity, "logo");
        // The second save brings up the rating dialog under "TAG". The happy face opens the store
        // page and closes the dialog.
        Dialog rate = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        click(rate.findViewById(R.id.happy_face));
        assertEquals("market://details?id=com.garretix.logo", nextStarted(activity).getDataString());
        assertFalse(rate.isShowing());

        // Saves three to six. After the sixth, the newsletter dialog is the one under "TAG".
        for (int save = 3; save <= 6; save++) {
            edit(activity, "logo");
        }
        AlertDialog newsletter = dialog(activity);
        find(newsletter.getWindow().getDecorView(), EditText.class).setText("me@example.com");
        confirm(newsletter);
        // Confirming records the newsletter event and the typed address in the statistics.
        assertTrue(statistics().contains(CountlyConstants.NEWSLETTER_USER));
        assertTrue(statistics().contains("me@example.com"));
    }

    @Test
    public void socialButtonsOpenTheirPagesAndInstagramExplainsItselfFirst() {
        ProjectSelectorActivity activity = launch();
        nextStarted(activity);
        click(activity.findViewById(R.id.twitter_ico));
        assertEquals("http://www.twitter.com/sampleaccount", nextStarted(activity).getDataString());
        click(activity.findViewById(R.id.facebook_ico));
        assertEquals("http://www.facebook.com/samplepage", nextStarted(activity).getDataString());

        View indicator = activity.findViewById(R.id.indicator);
        // The indicator shows until Instagram is first tapped. That first tap opens an explanation
        // under "insta", starts nothing and hides the indicator; the second tap opens the page.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        click(activity.findViewById(R.id.instagram_ico));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("insta"));
        assertNull(nextStarted(activity));
        assertEquals(View.GONE, indicator.getVisibility());
        click(activity.findViewById(R.id.instagram_ico));
        assertEquals("https://www.instagram.com/example_account/", nextStarted(activity).getDataString());
    }

    @Test
    public void openingAProjectAndComingBackRefreshesTheList() throws Exception {
        projectWithImage(root(), "logo");
        ProjectSelectorActivity activity = launch();
        nextStarted(activity);
        click(tile(activity, "logo"));
        Intent intent = nextStarted(activity);
        controller.pause().stop();

        ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        idle();
        // Adding a text element leaves the saved project with two elements, the image and the
        // text.
        editor.get().getEditorView().addElement(TextElement.create("new", 100));
        editor.get().finish();
        editor.pause().stop().destroy();
        controller.restart().resume();
        // Waits until the list's first root project holds two elements, which shows that returning
        // from the editor reloads the list's data instead of keeping the earlier copy.
        await(() -> ((FolderAdapter) list(activity).getAdapter()).getFolder().getProjects().get(0)
                .getProject().getCurrentState().getElements().size() == 2);
    }
}
