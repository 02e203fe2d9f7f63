/*
 * Drives the editor activity from start to finish under Robolectric. Each test creates a project
 * through ProjectDao, opens it by clicking its tile in ProjectSelectorActivity, and then works the
 * editor only through its buttons, seek bars, dialogs and synthetic touch events sent to the
 * EditorView. The helpers share the controller, editor, canvas and projectFile fields that open
 * sets, so open must run first in every test. Touch helpers draw a frame before each event, and
 * most actions end with idle so that posted work has run before anything is asserted. Results are
 * read from the live State, from the state after saveTmpState, or from the project reloaded from
 * its file.
 */
package com.garretix.logo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.garretix.logo.billing.IabHelper;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.fragment.ShareFragment;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.State;
import com.garretix.logo.model.Stroke;
import com.garretix.logo.model.element.DrawingElement;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.effect.OpacityEffect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.model.element.transformation.Flip;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.storage.StorageUtils;
import com.garretix.logo.util.MultiLineMenuHelper;
import com.garretix.logo.util.Settings;
import com.garretix.logo.view.EditorView;
import com.garretix.logo.view.HeaderGridView;
import com.theartofdev.edmodo.cropper.CropImageView;

import fontserver.FontServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's jobs, on a project opened from the project list, through its bars and menus.
 */
public class EditorTest extends AppTestBase {

    /**
     * Set by open and replaced when a test rebuilds the editor; the lifecycle steps (pause, stop,
     * destroy) are driven through it so that saving happens as it would on a device.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity editor;
    /**
     * The editor's EditorView; its State holds the element list that most assertions read, with
     * new elements appended at the end.
     */
    private EditorView canvas;
    /**
     * The file of the project created by open; saved() reads it back to see what the editor wrote
     * on leaving.
     */
    private File projectFile;

    /** Creates the project, opens it from the list and returns the editor. */
    private void open(AspectRatio ratio) throws Exception {
        ProjectDao.getInstance().getProjectsAndFolders();
        // The project is named "logo", the tile text clicked below and the file name the share
        // test expects in the pictures directory.
        projectFile = ProjectDao.getInstance().newProject(new Folder(ProjectDao.getInstance().getRootFolder()), "logo", ratio).asFile();
        ProjectSelectorActivity launcher = start(ProjectSelectorActivity.class, null);
        nextStarted(launcher);
        click(tile(launcher, "logo"));
        // The editor is built from the intent that the tile click started, so the project is
        // opened the way the list opens it rather than through a hand-made intent.
        controller = Robolectric.buildActivity(MainActivity.class, nextStarted(launcher)).setup().visible();
        // Lets posted layout work finish before the canvas size and views are read.
        idle();
        editor = controller.get();
        canvas = editor.getEditorView();
    }

    private void button(int id) {
        click(editor.findViewById(id));
    }

    /**
     * Robolectric's shadow keeps the dialog shown most recently; the cast expects the support
     * AlertDialog that the editor's text dialogs use.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog on screen and confirms it. */
    private static void type(String text) {
        // Only the first EditText found in the dialog's views is filled, and the positive button
        // confirms it.
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Draws the editor as the screen shows it; elements take their first size when drawn. */
    private void frame() {
        View screen = editor.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so nothing is clipped; the picture itself is
        // thrown away, because the draw is needed only for its side effect on element sizes.
        screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Uses the text button and its dialog, draws once so the new element has bounds, and returns
     * the last element, which is the one just added.
     */
    private TextElement addText(String text) {
        button(R.id.text);
        type(text);
        frame();
        List<Element> elements = canvas.getState().getElements();
        return (TextElement) elements.get(elements.size() - 1);
    }

    private void touch(int action, float x, float y) {
        frame();
        // Each event is a single-pointer MotionEvent stamped with the current uptime as both down
        // and event time.
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Ten equal moves: from (0,0) to (100,0) the pointer lands at x = 10, 20, … 100, so
        // snapping and thresholds see gradual motion instead of one jump.
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /** The project as the editor last saved it. */
    private Project saved() {
        // Reloads from disk, so only what the editor actually saved is seen, not the in-memory
        // state.
        return ProjectDao.getInstance().loadProjectWithBase64(projectFile);
    }

    @Test
    public void theCanvasTakesTheProjectsRatioAndLeavingSavesTheProjectAndItsThumbnail() throws Exception {
        // TWO_THREE on the 720-wide screen gives 720 × 1080, since 720 / 2 × 3 = 1080.
        open(AspectRatio.TWO_THREE);
        assertEquals(720, canvas.getWidth());
        assertEquals(1080, canvas.getHeight());
        addText("Hi");
        // Home finishes the activity; the project is checked only after pause, the lifecycle step
        // after which the saved file is read.
        button(R.id.home);
        assertTrue(editor.isFinishing());
        controller.pause();
        assertEquals(1, saved().getCurrentState().getElements().size());
        Bitmap thumb = BitmapFactory.decodeFile(ProjectDao.getInstance().getThumbFile(new ProjectFile(null, projectFile)).getPath());
        // The thumbnail is stored at 360 wide, half the 720 canvas width.
        assertEquals(360, thumb.getWidth());
        assertEquals(1, Settings.getSuccessfullsaves());
    }

    @Test
    public void textIsAddedCentredAndEdited() throws Exception {
        // ONE_ONE gives a 720 square canvas, so a centred element has its centre at (360, 360);
        // two pixels of slack allow for rounding in text measurement.
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Hello");
        RectF bounds = new RectF(text.getBounds());
        assertEquals(360, bounds.centerX(), 2);
        assertEquals(360, bounds.centerY(), 2);
        assertTrue(text.isSelected());
        assertTrue(editor.findViewById(R.id.edit).isEnabled());

        // The edit dialog opens filled with the current text, and the same element at index 0
        // takes the new text and grows wider.
        button(R.id.edit);
        assertEquals("Hello", find(latestDialog().getWindow().getDecorView(), EditText.class).getText().toString());
        type("Hello world");
        assertEquals("Hello world", ((TextElement) canvas.getState().getElements().get(0)).getText());
        assertTrue(canvas.getState().getElements().get(0).getBounds().width() > bounds.width());
    }

    @Test
    public void undoAndRedoFollowTheHistoryAndTheirButtons() throws Exception {
        open(AspectRatio.ONE_ONE);
        View undo = editor.findViewById(R.id.undo);
        View redo = editor.findViewById(R.id.redo);
        // With no history yet the undo button is disabled.
        assertFalse(undo.isEnabled());
        addText("One");
        addText("Two");
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // Each undo removes one added text, and the redo button becomes enabled as soon as there
        // is a step to redo.
        button(R.id.undo);
        assertEquals(1, canvas.getState().getElements().size());
        assertTrue(redo.isEnabled());
        button(R.id.undo);
        assertEquals(0, canvas.getState().getElements().size());
        assertFalse(undo.isEnabled());
        button(R.id.redo);
        assertEquals("One", ((TextElement) canvas.getState().getElements().get(0)).getText());

        // Adding after a redo drops the redo tail, so the following undo goes back to the state
        // with only "One", not to "One" and "Two".
        addText("Three");
        assertFalse("a new step drops the redo tail", redo.isEnabled());
        button(R.id.undo);
        assertEquals("One", ((TextElement) canvas.getState().getElements().get(0)).getText());
        assertEquals(1, canvas.getState().getElements().size());
    }

    @Test
    public void selectionFollowsTapsAndTheLasso() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement first = addText("First");
        // First is moved to the top-left corner so the two texts no longer overlap at the centre.
        first.moveTo(20, 20);
        TextElement second = addText("Second");
        // (5, 700) is near the bottom-left corner of the 720 square, away from both texts, so the
        // tap clears the selection and the size button is disabled.
        tap(5, 700);
        assertTrue(canvas.getSelectedElements().isEmpty());
        assertFalse(editor.findViewById(R.id.size).isEnabled());
        RectF bounds = first.getBounds();
        tap(bounds.centerX(), bounds.centerY());
        assertEquals(1, canvas.getSelectedElements().size());
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());

        // The select button shows a bar, reached here as the parent of cancelButton; drawing a
        // lasso selects and hides the bar again.
        button(R.id.select);
        View bar = (View) editor.findViewById(R.id.cancelButton).getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        lasso();
        assertEquals(2, canvas.getSelectedElements().size());
        assertEquals(View.GONE, bar.getVisibility());

        // With first locked, the lasso round the whole canvas selects only second.
        first.setLocked(true);
        button(R.id.select);
        lasso();
        assertEquals("a locked element stays out of the lasso", Arrays.<Element>asList(second), canvas.getSelectedElements());
        // Cancelling select mode without drawing must hand touches back to normal selection, so a
        // tap on empty space clears it.
        button(R.id.select);
        click(editor.findViewById(R.id.cancelButton));
        tap(5, 700);
        assertTrue("after cancel a touch selects again", canvas.getSelectedElements().isEmpty());
    }

    /** Draws a lasso round the whole canvas. */
    private void lasso() {
        // The path runs (1,1) → (719,1) → (719,719) → (1,719) → (1,2), enclosing nearly the whole
        // 720 square and ending one pixel below the start so the loop closes.
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        for (float[] p : new float[][]{{719, 1}, {719, 719}, {1, 719}, {1, 2}}) {
            touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
        }
        touch(MotionEvent.ACTION_UP, 1, 2);
        idle();
    }
    @Test
    public void theElementPopupReordersDeletesAndLocks() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement a = addText("A");
        TextElement b = addText("B");
        // b is moved away so taps at a's centre hit only a.
        b.moveTo(400, 600);
        RectF bounds = new RectF(a.getBounds());
        // The first tap selects a; a second tap on the selected element opens the popup window
        // that latestWindow returns.
        tap(bounds.centerX(), bounds.centerY());
        tap(bounds.centerX(), bounds.centerY());
        // Forward moves a from index 0 to 1, above b; backward below returns it to 0.
        click(latestWindow(editor).findViewById(R.id.forward));
        assertEquals(a, canvas.getState().getElements().get(1));
        tap(bounds.centerX(), bounds.centerY());
        click(latestWindow(editor).findViewById(R.id.backward));
        assertEquals(a, canvas.getState().getElements().get(0));

        tap(bounds.centerX(), bounds.centerY());
        TextView lock = (TextView) latestWindow(editor).findViewById(R.id.lock);
        assertEquals("Lock", lock.getText().toString());
        // Locking also disables the size button, and the popup for a locked element then offers
        // "Unlock".
        click(lock);
        assertTrue(a.isLocked());
        assertFalse("a locked element cannot be edited", editor.findViewById(R.id.size).isEnabled());
        tap(bounds.centerX(), bounds.centerY());
        assertEquals("Unlock", ((TextView) latestWindow(editor).findViewById(R.id.lock)).getText().toString());
        Element deleted = canvas.getSelectedElements().get(0);
        // Delete removes the selected element, leaving only b, and clears that element's selected
        // flag.
        click(latestWindow(editor).findViewById(R.id.delete));
        assertEquals(Arrays.<Element>asList(b), canvas.getState().getElements());
        assertFalse("a deleted element leaves the selection unselected", deleted.isSelected());
    }

    private SeekBar seekBar(int id) {
        return (SeekBar) editor.findViewById(id);
    }

    @Test
    public void theSizeBarScalesWithinItsLimitsAndPinchingScalesToo() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Size");
        button(R.id.size);
        SeekBar size = seekBar(R.id.seekBar);
        assertFalse("the bottom bar waits while the size bar is up", editor.findViewById(R.id.edit).isEnabled());
        // SeekBar clamps 999 to its maximum, and the two ends of the bar map to Element.MAX_SCALE
        // and Element.MIN_SCALE.
        size.setProgress(999);
        assertEquals(Element.MAX_SCALE, text.getScaleX(), 0.001);
        size.setProgress(0);
        assertEquals(Element.MIN_SCALE, text.getScaleX(), 0.001);
        // Progress 500 is committed by doneButton and reads back as scale 1.4 in the saved state.
        size.setProgress(500);
        click(editor.findViewById(R.id.doneButton));
        assertTrue(editor.findViewById(R.id.edit).isEnabled());
        assertEquals(1.4, saved(canvas).getElements().get(0).getScaleX(), 0.01);

        float width = text.getBounds().width();
        RectF bounds = text.getBounds();
        // Fingers start 40 pixels apart around the centre and each moves 60 outward, ending 160
        // apart, which must widen the text.
        pinch(bounds.centerX() - 20, bounds.centerX() + 20, bounds.centerY(), 60);
        assertTrue(text.getBounds().width() > width);

        // Two drags of the corner handle at the selection area's (x1, y1) inward, first by the
        // width less 80 and then by 70, try to shrink past the limit; the scale must end no more
        // than 0.1 below MIN_SCALE.
        for (float shrink : new float[]{text.getBounds().width() - 80, 70}) {
            float handleX = text.getSelectionArea().x1;
            float handleY = text.getSelectionArea().y1;
            drag(handleX, handleY, handleX + shrink, handleY + 1);
        }
        assertTrue("the corner handle stops near the smallest width: " + text.getScaleX(), text.getScaleX() > Element.MIN_SCALE - 0.1);
    }

    /** The state as the last undo step holds it. */
    private static State saved(EditorView canvas) {
        canvas.saveTmpState();
        return canvas.getState();
    }

    private void twoFingers(int action, float x1, float y1, float x2, float y2) {
        frame();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x1;
        coords[0].y = y1;
        coords[1].x = x2;
        coords[1].y = y2;
        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1; the other arguments are meta state 0, button state 0, x
        // and y precision 1, device 0, edge flags 0, source 0 and flags 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers at (left, y) and (right, y) move apart by spread on each side. */
    private void pinch(float left, float right, float y, float spread) {
        touch(MotionEvent.ACTION_DOWN, left, y);
        // The pointer index shifted into the action marks pointer 1 as the finger going down;
        // pointer 0 went down alone on the line before.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left, y, right, y);
        for (int step = 1; step <= 5; step++) {
            // Five steps: with spread 60 each finger moves 12, 24, … 60 outward, keeping the same
            // y.
            twoFingers(MotionEvent.ACTION_MOVE, left - spread * step / 5, y, right + spread * step / 5, y);
        }
        // The second finger lifts before the first, mirroring the order in which they went down.
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left - spread, y, right + spread, y);
        touch(MotionEvent.ACTION_UP, left - spread, y);
        idle();
    }

    @Test
    public void movingSnapsToTheCentreAndBreaksFreeAfterADistance() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Move");
        RectF start = new RectF(text.getBounds());
        // A 20-pixel diagonal drag from the centre is held by the centre snap, while a 100-pixel
        // drag breaks free and moves the centre more than 40.
        drag(start.centerX(), start.centerY(), start.centerX() + 20, start.centerY() + 20);
        assertEquals("held at the centre", start.centerX(), text.getBounds().centerX(), 0.01);
        assertEquals(start.centerY(), text.getBounds().centerY(), 0.01);
        drag(start.centerX(), start.centerY(), start.centerX() + 100, start.centerY());
        assertTrue("free after the snap distance", text.getBounds().centerX() > start.centerX() + 40);

        // At (10,10) no snap takes hold, and a drag of (30, 40) moves the bounds by exactly that
        // much.
        text.moveTo(10, 10);
        RectF moved = new RectF(text.getBounds());
        drag(moved.centerX(), moved.centerY(), moved.centerX() + 30, moved.centerY() + 40);
        assertEquals(moved.left + 30, text.getBounds().left, 0.01);
        assertEquals(moved.top + 40, text.getBounds().top, 0.01);
    }

    @Test
    public void rotatingWithTheSliderAndWithTwoFingers() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Turn");
        button(R.id.transform);
        // The slider sets 45 degrees directly, and rotateRight adds one degree, giving 46.
        seekBar(R.id.rotation_seekbar).setProgress(45);
        assertEquals(45, text.getRotationZ(), 0.01);
        click(editor.findViewById(R.id.rotateRight));
        assertEquals(46, text.getRotationZ(), 0.01);
        // Back closes the transform menu so that the canvas gets the two-finger gesture.
        editor.onBackPressed();
        idle();

        // The fingers start level and end along the diagonal (35, 35), a 45-degree turn, so 46 +
        // 45 = 91.
        turn(text, 35, 35);
        assertEquals(91, text.getRotationZ(), 0.5);
    }

    /** Two fingers level either side of the element turn to (-dx, -dy) and (dx, dy) from its centre. */
    private void turn(Element element, float dx, float dy) {
        float cx = element.getBounds().centerX();
        float cy = element.getBounds().centerY();
        // Fingers start 50 pixels either side of the centre on a level line, so the angle of the
        // final line from the horizontal is what the gesture adds.
        touch(MotionEvent.ACTION_DOWN, cx - 50, cy);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
        twoFingers(MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy);
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - dx, cy - dy, cx + dx, cy + dy);
        touch(MotionEvent.ACTION_UP, cx - dx, cy - dy);
        idle();
    }

    @Test
    public void turningCounterClockwiseAcrossZeroWrapsBelow360() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Back");
        // The end vector (32.14, -38.3) points about 50 degrees counter-clockwise of the start
        // line; from 0 that is -50, which is stored as 310, kept within 0 to 360.
        turn(text, 32.14f, -38.3f);
        assertEquals(310, text.getRotationZ(), 0.5);
    }

    @Test
    public void fullScreenHidesTheBarsUntilBack() throws Exception {
        open(AspectRatio.ONE_ONE);
        // Three parents up from the home button is the top bar container, which full screen slides
        // up by its own height.
        View top = (View) editor.findViewById(R.id.home).getParent().getParent().getParent();
        button(R.id.fullscreen);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.01);
        // Back brings the bar back and is used up there, so the activity does not finish.
        editor.onBackPressed();
        idle();
        assertEquals(0, top.getTranslationY(), 0.01);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backAndRotationCloseOpenMenusFirst() throws Exception {
        open(AspectRatio.ONE_ONE);
        addText("Menu");
        button(R.id.transform);
        // With the transform menu open, back closes the menu instead of finishing.
        editor.onBackPressed();
        idle();
        assertFalse(editor.isFinishing());
        assertFalse(MultiLineMenuHelper.getInstance(editor).isVisible());

        button(R.id.artboard);
        // A menu closed by its own close button leaves nothing for back to close, so the next back
        // finishes the activity.
        click(editor.findViewById(R.id.close_button));
        editor.onBackPressed();
        assertTrue("a menu closed by its own button is not closed again", editor.isFinishing());
    }

    @Test
    public void rotatingTheDeviceClosesTheArtboardMenu() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.artboard);
        View menu = (View) editor.findViewById(R.id.titleWrapper).getParent();
        Configuration landscape = new Configuration(editor.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A change to landscape slides the artboard menu down off screen (positive translation)
        // and counts as closing it, so back then finishes.
        editor.onConfigurationChanged(landscape);
        idle();
        assertTrue(menu.getTranslationY() > 0);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
    private static int colorOf(Element element) {
        // Expects a text element whose background is a solid colour.
        return ((SolidColorBackground) ((TextElement) element).getBackground()).getColor();
    }

    /** Clicks the colour at position in the grid of the page of the colour menu on screen. */
    private void pickColor(int page, int grid, int position) {
        ViewPager pager = page(page);
        GridView colors = (GridView) pager.findViewById(grid);
        // The child at position is clicked with position also passed as the id, so the grid must
        // already have laid out that child.
        colors.performItemClick(colors.getChildAt(position), position, position);
        idle();
    }

    private ViewPager page(int page) {
        // Takes the first ViewPager found under the root view, which is expected to be the colour
        // menu's pager.
        ViewPager pager = find(editor.getRootView(), ViewPager.class);
        pager.setCurrentItem(page);
        idle();
        return pager;
    }

    /** Selects the picker's colour and hands its result to the editor. */
    private void returnFrom(Activity picker, Intent request) {
        click(picker.findViewById(R.id.textPickerDone));
        // The picker's result intent is delivered to the editor as RESULT_OK for the original
        // request, as it would be after the picker finishes.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void colourComesFromThePaletteTheRecentsTheFavouritesAndThePicker() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Colour");
        button(R.id.color);
        // Position 4 of the palette gives #F44336; picking position 0 next makes that the newest
        // recent, so the earlier colour sits at index 1 of the recents grid and picking it
        // restores #F44336.
        pickColor(0, R.id.colorsgrid, 4);
        assertEquals(Color.parseColor("#F44336"), colorOf(text));
        pickColor(0, R.id.colorsgrid, 0);
        pickColor(1, R.id.recentgrid, 1);
        assertEquals(Color.parseColor("#F44336"), colorOf(canvas.getState().getElements().get(0)));

        // The picker wrapper on the third page starts ColorPickerActivity, which opens on the
        // element's current colour written as lower-case hex.
        click(page(2).findViewById(R.id.pickerwrapper));
        Intent pick = nextStarted(editor);
        assertEquals(ColorPickerActivity.class.getName(), pick.getComponent().getClassName());
        ColorPickerActivity picker = start(ColorPickerActivity.class, pick);
        assertEquals("Color picker", ((TextView) picker.findViewById(R.id.textPickerTitle)).getText().toString());
        EditText hex = (EditText) picker.findViewById(R.id.editPickerHex);
        assertEquals("f44336", hex.getText().toString());
        // Confirming 00ff00 updates the channel fields and the hue readout: red 0, hue 120
        // degrees.
        hex.setText("00ff00");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", ((EditText) picker.findViewById(R.id.editPickerRed)).getText().toString());
        assertEquals("120\u00B0", ((TextView) picker.findViewById(R.id.textPickerHue)).getText().toString());
        hex.getText().replace(0, 6, "00ff00");
        assertEquals("typing over the whole value replaces it", "00ff00", hex.getText().toString());
        View wheel = picker.findViewById(R.id.colorPickerView);
        // The usable radius is half the wheel's width less half the handle bitmap's width, so a
        // touch half that radius right of centre lands half way out, and red then reads about 127
        // of 255.
        float radius = wheel.getWidth() / 2f - BitmapFactory.decodeResource(picker.getResources(), R.drawable.handle).getWidth() / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f + radius / 2, wheel.getHeight() / 2f, 0));
        int red = Integer.parseInt(((EditText) picker.findViewById(R.id.editPickerRed)).getText().toString());
        assertEquals("half way out on the wheel is half saturated", 127, red, 2);
        View hue = picker.findViewById(R.id.seekBarPickerHue);
        // A touch half way along the hue bar, at y 1, must give full blue, 255.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hue.getWidth() / 2f, 1, 0));
        assertEquals("the hue bar half way turns green cyan", "255", ((EditText) picker.findViewById(R.id.editPickerBlue)).getText().toString());
        ((EditText) picker.findViewById(R.id.editPickerRed)).setText("0");
        ((EditText) picker.findViewById(R.id.editPickerBlue)).setText("0");
        ((EditText) picker.findViewById(R.id.editPickerGreen)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // With red and blue zeroed and the green field confirmed, the hex field is rewritten as
        // 00ff00.
        assertEquals("00ff00", hex.getText().toString());
        // The favourite button puts the colour at the head of the favourites list.
        click(picker.findViewById(R.id.viewPickerFavorite));
        assertEquals(Integer.valueOf(Color.GREEN), Settings.getFavoriteColors().get(0));
        returnFrom(picker, pick);
        assertEquals(Color.GREEN, colorOf(text));

        // The favourites grid's first cell gives the same colour back.
        pickColor(2, R.id.favouritegrid, 0);
        assertEquals(Color.GREEN, colorOf(canvas.getState().getElements().get(0)));
    }
    @Test
    public void opaqueWhiteIsTakenFromEveryColourGrid() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("White");
        button(R.id.color);
        // Position 4 is picked before position 1 so that taking white is an actual change; each
        // colour target (fill, gradient end, border, shadow, artboard) must take opaque white from
        // position 1.
        pickColor(0, R.id.colorsgrid, 4);
        pickColor(0, R.id.colorsgrid, 1);
        assertEquals("text", Color.WHITE, colorOf(text));
        click(editor.findViewById(R.id.title_ico_gradient));
        editor.findViewById(R.id.gradient_switch).performClick();
        click(editor.findViewById(R.id.item_secondarycolor));
        pickColor(0, R.id.colorsgrid, 1);
        assertEquals("gradient", Color.WHITE, ((GradientColorBackground) text.getBackground()).getEndColor());
        // Two backs leave the gradient page and the colour menu before the effects menu opens.
        editor.onBackPressed();
        editor.onBackPressed();
        idle();

        button(R.id.effects);
        click(editor.findViewById(R.id.item_border));
        ((Switch) editor.findViewById(R.id.switch1)).setChecked(true);
        click(editor.findViewById(R.id.item_color));
        pickColor(0, R.id.colorsgrid, 1);
        assertEquals("border", Color.WHITE, ((BorderEffect) text.getEffect(Effect.Type.BORDER)).getColorBackground().getColor());
        // Two back_wrapper clicks leave the colour grid and the border page, returning to the
        // effects list.
        click(editor.findViewById(R.id.back_wrapper));
        click(editor.findViewById(R.id.back_wrapper));
        click(editor.findViewById(R.id.item_shadow));
        ((Switch) editor.findViewById(R.id.switchShadow)).setChecked(true);
        click(editor.findViewById(R.id.item_color));
        pickColor(0, R.id.colorsgrid, 1);
        assertEquals("shadow", Color.WHITE, ((ShadowEffect) text.getEffect(Effect.Type.SHADOW)).getColorBackground().getColor());
        // Three backs leave the colour grid, the shadow page and the effects menu before the
        // artboard opens.
        editor.onBackPressed();
        editor.onBackPressed();
        editor.onBackPressed();
        idle();

        button(R.id.artboard);
        click(editor.findViewById(R.id.artboardBackgroundFill));
        pickColor(0, R.id.colorsgrid, 4);
        pickColor(0, R.id.colorsgrid, 1);
        assertEquals("artboard", Color.WHITE, canvas.getBackgroundColor());
    }

    @Test
    public void aGradientGetsItsColoursAndItsHandlesMove() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Gradient");
        button(R.id.color);
        click(editor.findViewById(R.id.title_ico_gradient));
        CompoundButton gradient = (CompoundButton) editor.findViewById(R.id.gradient_switch);
        // The switch starts off for a solid fill; turning it on replaces the background with a
        // GradientColorBackground whose start and end colours are picked on separate pages.
        assertFalse(gradient.isChecked());
        gradient.performClick();
        GradientColorBackground background =
                (GradientColorBackground) text.getBackground();
        click(editor.findViewById(R.id.item_primarycolor));
        pickColor(0, R.id.colorsgrid, 4);
        assertEquals(Color.parseColor("#F44336"), background.getStartColor());
        click(editor.findViewById(R.id.back_wrapper));
        click(editor.findViewById(R.id.item_secondarycolor));
        pickColor(0, R.id.colorsgrid, 8);
        assertEquals(Color.parseColor("#2196F3"), background.getEndColor());
        click(editor.findViewById(R.id.back_wrapper));

        click(editor.findViewById(R.id.item_adjust_alignment));
        RectF bounds = new RectF(text.getBounds());
        // Gradient start coordinates are relative to the element's bounds, so the handle sits at
        // bounds.left + startX; dragging it to the centre leaves startX at half the width.
        drag(bounds.left + background.getStartX(), bounds.top + background.getStartY(), bounds.centerX(), bounds.centerY());
        assertEquals(bounds.width() / 2, background.getStartX(), 2);
        // doneGradientButton commits the adjustment, which the saved state then shows as well.
        click(editor.findViewById(R.id.doneGradientButton));
        assertEquals(bounds.width() / 2, ((GradientColorBackground)
                ((TextElement) saved(canvas).getElements().get(0)).getBackground()).getStartX(), 2);
    }

    /** Answers the editor's last request for a picked file with one, as a picker's content. */
    private void pickFile(File file) throws Exception {
        // Checks that the editor asked for a file with ACTION_GET_CONTENT before answering it.
        Intent request = nextStarted(editor);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri uri = Uri.parse("content://picker/" + file.getName());
        // The content URI is registered with the shadow content resolver and backed by a stream of
        // the file, so the editor reads the bytes as it would from a picker.
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static File picture(String name) throws Exception {
        // A 400 × 200 PNG filled with Color.RED, written to the app's files directory; the image
        // tests rely on this size.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void anImageFillsTheTextAndMovesInsideIt() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Fill");
        button(R.id.color);
        click(editor.findViewById(R.id.title_ico_fill));
        // Alignment cannot be adjusted until an image has been chosen.
        assertFalse(editor.findViewById(R.id.item_adjust_alignment).isEnabled());
        click(editor.findViewById(R.id.item_choose_image));
        pickFile(picture("fill.png"));
        ImageBackground image =
                (ImageBackground) text.getBackground();
        // The picked picture is copied into the app's own storage, which isOwnImage checks on the
        // background's path.
        assertTrue(StorageUtils.isOwnImage(image.getPath()));

        click(editor.findViewById(R.id.item_adjust_alignment));
        RectF bounds = new RectF(text.getBounds());
        // In adjust mode a drag moves the image inside the text by the same offset, (20, 10),
        // instead of moving the element.
        drag(bounds.centerX(), bounds.centerY(), bounds.centerX() + 20, bounds.centerY() + 10);
        assertEquals(20, image.getOffsetX(), 0.01);
        assertEquals(10, image.getOffsetY(), 0.01);
        pinch(bounds.centerX() - 20, bounds.centerX() + 20, bounds.centerY(), 40);
        assertTrue(image.getImageScaleX() > 1);
        // The done button is looked up from the root view, where the adjust bar lives.
        click(find(editor.getRootView(), TextView.class).getRootView().findViewById(R.id.doneGradientButton));
        // The point 300 pixels below the centre is off the text, so a tap there clearing the
        // selection shows that touches select elements again.
        tap(bounds.centerX(), bounds.centerY() + 300);
        assertTrue("adjusting ended: a tap selects again", canvas.getSelectedElements().isEmpty());
    }
    @Test
    public void effectsBorderShadowAndOpacity() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Effects");
        button(R.id.effects);
        TextView borderStatus = (TextView) editor.findViewById(R.id.statusBorder);
        assertEquals("Off", borderStatus.getText().toString());

        click(editor.findViewById(R.id.item_border));
        Switch border = (Switch) editor.findViewById(R.id.switch1);
        // Turning the border on creates the stroke background and changes the status text to "On".
        border.setChecked(true);
        assertNotNull(text.getStrokeBackground());
        assertEquals("On", borderStatus.getText().toString());
        // Five plus clicks stop at 6, the border's largest size.
        for (int i = 0; i < 5; i++) {
            click(editor.findViewById(R.id.sizePlus));
        }
        BorderEffect effect =
                (BorderEffect) text.getEffect(Effect.Type.BORDER);
        assertEquals("the border stops at 6", 6, effect.getSize());
        click(editor.findViewById(R.id.item_color));
        pickColor(0, R.id.colorsgrid, 4);
        assertEquals(Color.parseColor("#F44336"), effect.getColorBackground().getColor());
        click(editor.findViewById(R.id.back_wrapper));
        // Switching the border off removes the stroke background entirely.
        border.setChecked(false);
        assertEquals(null, text.getStrokeBackground());
        click(editor.findViewById(R.id.back_wrapper));

        // Favourites keep the order in which they were added, so cell 0 gives blue, the tapped
        // colour, even though green was added last.
        Settings.addFavoriteColor(Color.BLUE);
        Settings.addFavoriteColor(Color.GREEN);
        click(editor.findViewById(R.id.item_shadow));
        Switch shadow = (Switch) editor.findViewById(R.id.switchShadow);
        shadow.setChecked(true);
        ShadowEffect shadowEffect =
                (ShadowEffect) text.getEffect(Effect.Type.SHADOW);
        assertTrue(shadowEffect.isActive());
        // The blur bar's progress is stored as the shadow's blur percent.
        seekBar(R.id.blur_seekbar).setProgress(40);
        assertEquals(40, shadowEffect.getBlurPercent());
        click(editor.findViewById(R.id.item_color));
        pickColor(2, R.id.favouritegrid, 0);
        assertEquals("the tapped favourite, not the last", Color.BLUE, shadowEffect.getColorBackground().getColor());
        click(editor.findViewById(R.id.back_wrapper));

        click(editor.findViewById(R.id.item_adjust_alignment));
        RectF bounds = new RectF(text.getBounds());
        // A 30-pixel drag to the right puts the shadow's alignment at -20, against the direction
        // of the drag.
        drag(bounds.centerX(), bounds.centerY(), bounds.centerX() + 30, bounds.centerY());
        assertEquals("the offset moves against the drag", -20, shadowEffect.getAlignmentX(), 0.5);
        click(editor.findViewById(R.id.doneGradientButton));

        button(R.id.effects);
        // Opacity 40 percent sets the paint alpha to 102, that is 255 × 0.4.
        seekBar(R.id.opacity_seekbar).setProgress(40);
        assertEquals(102, text.getBitmapPaint().getAlpha());
        assertEquals(40, ((OpacityEffect) text.getEffect(
                Effect.Type.OPACITY)).getPercent());
    }

    /** How many pixels of the picture have exactly the colour. */
    private static int pixelsOf(int color, Bitmap picture) {
        // The comparison is exact and includes alpha, so blended edge pixels are not counted; the
        // loop makes width × height getPixel calls.
        int count = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                count += picture.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void aSwitchedOnShadowIsDrawnAndStaysAfterReopening() throws Exception {
        open(AspectRatio.ONE_ONE);
        addText("Shadow");
        Settings.addFavoriteColor(Color.BLUE);
        button(R.id.effects);
        click(editor.findViewById(R.id.item_shadow));
        ((Switch) editor.findViewById(R.id.switchShadow)).setChecked(true);
        // Blur 0 keeps the shadow's pixels solid, so enough of them match blue exactly to pass the
        // threshold of 100.
        seekBar(R.id.blur_seekbar).setProgress(0);
        click(editor.findViewById(R.id.item_color));
        pickColor(2, R.id.favouritegrid, 0);
        frame();
        assertTrue(pixelsOf(Color.BLUE, canvas.createThumbnail(false)) > 100);

        // After home, the activity goes through pause, stop and destroy, which saves; a new editor
        // is then built from the same intent and loads the saved project.
        button(R.id.home);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, editor.getIntent()).setup().visible();
        idle();
        // The fields are reassigned so the helpers act on the rebuilt editor.
        editor = controller.get();
        frame();
        assertTrue("after reopening", pixelsOf(Color.BLUE, editor.getEditorView().createThumbnail(false)) > 100);
    }

    @Test
    public void transformsAlignFlipNudgeAndSpaceText() throws Exception {
        open(AspectRatio.ONE_ONE);
        // Two lines of text, which hides the arc option and allows text alignment.
        TextElement text = addText("One\nTwo");
        button(R.id.transform);
        // Align right maps to Layout's ALIGN_OPPOSITE.
        click(editor.findViewById(R.id.align_text_right));
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getTextLayout().getAlignment());
        click(editor.findViewById(R.id.flip_horizontal));
        // The flip is the element's first transformation, and its horizontal and vertical flags
        // are set by separate buttons.
        Flip flip =
                (Flip) text.getTransformations().get(0);
        assertTrue(flip.isHorizontal());
        click(editor.findViewById(R.id.flip_vertical));
        assertTrue(flip.isVertical());
        // One click of the line-spacing plus button gives 1.01, and letter-spacing progress 110
        // gives 0.1.
        click(editor.findViewById(R.id.lineSpacingAdd));
        assertEquals("the plus button spaces the lines too", 1.01, text.getLineSpacing(), 0.001);
        seekBar(R.id.letterspacing_seekbar).setProgress(110);
        assertEquals(0.1, text.getLetterSpacing(), 0.001);
        assertEquals("no arc for two lines", View.GONE, editor.findViewById(R.id.item_horizontal_arc).getVisibility());

        float top = text.getBounds().top;
        click(editor.findViewById(R.id.item_align));
        // Align top moves the text to y 0; reset returns it to its earlier top, and the element is
        // read again from the state afterwards.
        click(editor.findViewById(R.id.align_top));
        assertEquals(0, text.getBounds().top, 0.01);
        click(editor.findViewById(R.id.resetButton));
        RectF start = new RectF(canvas.getState().getElements().get(0).getBounds());
        assertEquals(top, start.top, 0.01);
        // Align right and done commit a right edge at 720, the canvas width; one undo returns the
        // right edge to where reset left it.
        click(editor.findViewById(R.id.align_right));
        click(editor.findViewById(R.id.doneButton));
        TextElement aligned = (TextElement) canvas.getState().getElements().get(0);
        assertEquals(720, aligned.getBounds().right, 0.01);
        button(R.id.undo);
        assertEquals(start.right, canvas.getState().getElements().get(0).getBounds().right, 0.01);
    }

    @Test
    public void aSingleLineArcsAndNudges() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Arc");
        button(R.id.transform);
        // For one line, the text alignment option is hidden and the arc is offered instead.
        assertEquals(View.GONE, editor.findViewById(R.id.item_text_align).getVisibility());
        // Arc progress 270 gives a 90-degree arc.
        seekBar(R.id.horizontal_arc_seekbar).setProgress(270);
        assertEquals(90, text.getTextArc(), 0.01);

        float left = text.getBounds().left;
        click(editor.findViewById(R.id.item_nudge));
        View right = editor.findViewById(R.id.nudge_right);
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so only the 45 ms of looper time between them measures
        // the hold, and it moves the text 5 pixels to the right.
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals(left + 5, text.getBounds().left, 0.01);
        View nudgeBar = (View) right.getParent().getParent();
        // Reset in the nudge bar restores the left edge; the element is read again from the state
        // afterwards.
        click(nudgeBar.findViewById(R.id.resetButton));
        text = (TextElement) canvas.getState().getElements().get(0);
        assertEquals(left, text.getBounds().left, 0.01);
        // A press ended by ACTION_CANCEL still keeps its 5-pixel move, and done saves it into the
        // state.
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle();
        click(nudgeBar.findViewById(R.id.doneButton));
        assertEquals(left + 5, saved(canvas).getElements().get(0).getBounds().left, 0.01);
    }
    /** The list, laid out tall enough to show all its rows. */
    private ListView list(int id) {
        ListView list = (ListView) editor.findViewById(id);
        // A height of exactly 3000 pixels gives every row a child view, which getChildAt and
        // clickRow need.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 3000);
        return list;
    }

    private static void clickRow(android.widget.AbsListView list, int position) {
        idle();
        // The child index is the position less the first visible position, and the adapter's id at
        // that position is passed on; idling before and after lets the list settle and the click's
        // posted work run.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The shape grid, laid out on the screen's width. */
    private HeaderGridView shapesGrid() {
        HeaderGridView grid = (HeaderGridView) editor.findViewById(R.id.shapes_grid2);
        // Measured 720 wide and 640 tall, so cell sizes follow the screen width.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 640);
        return grid;
    }

    @Test
    public void aShapeGridIconFillsItsCell() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.shape);
        // Row 1 of the categories opens the shapes whose second icon, grid child 5, is the square.
        clickRow(list(R.id.shapes_list), 1);
        View square = shapesGrid().getChildAt(5).findViewById(R.id.grid_image);
        Bitmap cell = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        square.draw(new android.graphics.Canvas(cell));
        // A pixel three quarters of the way across and down the cell must be fully opaque, which
        // holds only if the icon is drawn out to the cell's edges.
        assertEquals("the square reaches the cell's far corner", 255, Color.alpha(cell.getPixel(cell.getWidth() * 3 / 4, cell.getHeight() * 3 / 4)));
    }

    @Test
    public void shapesComeFromTheCategoriesAndLockedOnesOfferToBuy() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.shape);
        ListView categories = list(R.id.shapes_list);
        // The category list has 15 rows.
        assertEquals(15, categories.getAdapter().getCount());
        clickRow(categories, 1);
        HeaderGridView grid = shapesGrid();
        // The adapter counts 4 header slots before the 3 icons, and header slots report id -1.
        assertEquals("a header row and three icons", 4 + 3, grid.getAdapter().getCount());
        assertEquals(-1, grid.getAdapter().getItemId(0));
        // The buy bar stays hidden for a free category.
        assertEquals(View.GONE, editor.findViewById(R.id.buy_holder).getVisibility());
        ImageView icon = (ImageView) grid.getChildAt(4).findViewById(R.id.grid_image);
        assertTrue(icon.getDrawable().getIntrinsicWidth() > 0);
        // Position 5, the second icon, adds basic_shapes/square.svg centred at x 360, and the
        // drawn pixel at the canvas centre is #46505a.
        clickRow(grid, 5);
        IconElement shape =
                (IconElement) canvas.getState().getElements().get(0);
        assertEquals("basic_shapes/square.svg", shape.getAssetName());
        assertEquals(360, shape.getBounds().centerX(), 1);
        Bitmap picture = canvas.createThumbnail(false);
        assertEquals(Color.parseColor("#46505a"), picture.getPixel(360, 360));

        button(R.id.shape);
        // Category 4 is locked: the buy bar shows, and clicking buy and then a cell adds nothing,
        // so the count stays at 1.
        clickRow(list(R.id.shapes_list), 4);
        View buyHolder = editor.findViewById(R.id.buy_holder);
        assertEquals(View.VISIBLE, buyHolder.getVisibility());
        click(buyHolder.findViewById(R.id.buy));
        clickRow(shapesGrid(), 4);
        assertEquals("a locked category adds nothing", 1, canvas.getState().getElements().size());
    }

    @Test
    public void aPickedImageIsCopiedAddedAndCropped() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.img);
        // The 400 × 200 picture is copied into own storage and added at its own width of 400.
        pickFile(picture("photo.png"));
        ImageElement image =
                (ImageElement) canvas.getState().getElements().get(0);
        assertTrue(StorageUtils.isOwnImage(image.getImagePath()));
        assertEquals(400, image.getBounds().width(), 0.5);

        button(R.id.transform);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.item_crop).getVisibility());
        click(editor.findViewById(R.id.item_crop));
        CropImageView crop =
                (CropImageView) editor.findViewById(R.id.cropImageView);
        // A 1:1 crop of a 400 × 200 image is the centred 200 × 200 square, so x runs from (400 −
        // 200) / 2 = 100 to 300.
        click((View) findText(editor.findViewById(R.id.cropButtons), "1:1").getParent());
        float[] points = crop.getCropPoints();
        assertEquals(100, points[0], 0.5);
        assertEquals(300, points[2], 0.5);
        // Done shrinks the element to 200 × 200 and writes the cropped picture to its own file.
        click(editor.findViewById(R.id.cropDone));
        assertEquals(200, image.getBounds().width(), 0.5);
        assertEquals(200, image.getBounds().height(), 0.5);
        assertTrue(new File(image.getCroppedImagePath()).isFile());
    }
    @Test
    public void drawingWithAWidthAndAPickedColourAddsADrawingElement() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.pencil);
        View drawing = editor.getDrawingView();
        assertEquals(View.VISIBLE, drawing.getVisibility());
        // While the drawing view is up, the other tools are disabled.
        assertFalse("other tools wait while drawing", editor.findViewById(R.id.text).isEnabled());
        // Progress 145 shows as 15.0 in the width label.
        seekBar(R.id.seekBar).setProgress(145);
        assertEquals("15.0", ((TextView) editor.findViewById(R.id.width)).getText().toString());

        // The drawing toolbar is reached as the parent of small_icon; its colour button starts
        // DrawingColorActivity.
        View toolbar = (View) editor.findViewById(R.id.small_icon).getParent();
        click(toolbar.findViewById(R.id.color));
        Intent pick = nextStarted(editor);
        assertEquals(DrawingColorActivity.class.getName(), pick.getComponent().getClassName());
        DrawingColorActivity picker = start(DrawingColorActivity.class, pick);
        assertEquals("Color picker", ((TextView) picker.findViewById(R.id.textPickerTitle)).getText().toString());
        EditText hex = (EditText) picker.findViewById(R.id.editPickerHex);
        hex.setText("ff0000");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        returnFrom(picker, pick);

        long now = SystemClock.uptimeMillis();
        // Down at (100,100), one move and up give a stroke with three coordinates.
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 150, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 100, 0));
        click(toolbar.findViewById(R.id.doneButton));
        assertEquals(View.GONE, drawing.getVisibility());
        DrawingElement element =
                (DrawingElement) canvas.getState().getElements().get(0);
        Stroke stroke = element.getStrokeList().get(0);
        assertEquals(Color.RED, stroke.getBackground().getColor());
        // The stored stroke width is 30, twice the 15.0 shown.
        assertEquals(30, stroke.getWidth(), 0.01);
        assertEquals(3, stroke.getPathCoordinates().size());
        // The element's left edge of 85 is the leftmost x of 100 less half the stroke width, 15.
        assertEquals(85, element.getBounds().left, 0.5);
        assertTrue(editor.findViewById(R.id.text).isEnabled());
        frame();
        // (200, 150) lies on the stroke, so the thumbnail is red there.
        assertEquals(Color.RED, canvas.createThumbnail(false).getPixel(200, 150));
    }

    @Test
    public void theEraserCancelsAndCommitsItsStrokes() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Erase");
        RectF bounds = new RectF(text.getBounds());
        button(R.id.eraser);
        assertFalse(editor.findViewById(R.id.pencil).isEnabled());
        // Progress 4 shows as "5", and the erase stroke width is 10, twice that.
        seekBar(R.id.seekBar).setProgress(4);
        assertEquals("5", ((TextView) editor.findViewById(R.id.progress)).getText().toString());
        // An erase drawn across the text stays pending until done; cancel removes it.
        drag(bounds.left, bounds.centerY(), bounds.right, bounds.centerY());
        assertTrue(text.getPreviousErases().get(0).isPending());
        assertEquals(10, text.getPreviousErases().get(0).getStrokeWidth(), 0.01);
        click(editor.findViewById(R.id.cancelButton));
        assertTrue(text.getPreviousErases().isEmpty());

        button(R.id.eraser);
        drag(bounds.left, bounds.centerY(), bounds.right, bounds.centerY());
        // Done commits the erase, and afterwards the pencil is enabled again and a tap selects the
        // text rather than erasing.
        click(editor.findViewById(R.id.doneButton));
        assertFalse(text.getPreviousErases().get(0).isPending());
        assertTrue(editor.findViewById(R.id.pencil).isEnabled());
        tap(bounds.centerX(), bounds.centerY());
        assertTrue("the eraser is off again", text.isSelected());
    }
    @Test
    public void theArtboardSwitchesItsBackgroundAndGridAndTakesAColourAndAGradient() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.artboard);
        Switch background = (Switch) editor.findViewById(R.id.backgroundToggle);
        // The background is on by default; switching it off sets the state's background to null
        // and disables the fill button, and switching it on again restores white.
        assertTrue(background.isChecked());
        background.setChecked(false);
        assertEquals(null, canvas.getState().getBackground());
        assertFalse(editor.findViewById(R.id.artboardBackgroundFill).isEnabled());
        background.setChecked(true);
        assertEquals(Color.WHITE, canvas.getBackgroundColor());

        ((Switch) editor.findViewById(R.id.toggle)).setChecked(true);
        // With the grid toggle switched on, plus makes the size label read 50, and five minus
        // clicks stop at 20, the smallest size.
        assertTrue(canvas.isGridEnabled());
        click(editor.findViewById(R.id.plus));
        assertEquals("50", ((TextView) editor.findViewById(R.id.gridSizeLabel)).getText().toString());
        for (int i = 0; i < 5; i++) {
            click(editor.findViewById(R.id.minus));
        }
        assertEquals("the grid stops at 20", 20, canvas.getGridSize());

        // The artboard's fill uses the same colour menu, and turning on the gradient keeps the
        // solid colour as the start colour.
        click(editor.findViewById(R.id.artboardBackgroundFill));
        pickColor(0, R.id.colorsgrid, 4);
        assertEquals(Color.parseColor("#F44336"), canvas.getBackgroundColor());
        click(editor.findViewById(R.id.title_ico_gradient));
        editor.findViewById(R.id.gradient_switch).performClick();
        GradientColorBackground gradient =
                (GradientColorBackground) canvas.getState().getBackground();
        assertEquals(Color.parseColor("#F44336"), gradient.getStartColor());
        click(editor.findViewById(R.id.item_adjust_alignment));
        // Artboard gradient coordinates are canvas coordinates, not offset by any bounds, so the
        // handle is dragged straight from (startX, startY).
        drag(gradient.getStartX(), gradient.getStartY(), 100, 100);
        assertEquals(100, gradient.getStartX(), 1);
        assertEquals(100, gradient.getStartY(), 1);
        click(editor.findViewById(R.id.doneGradientButton));
    }

    @Test
    public void croppingTheArtboardResizesTheCanvasAndMovesTheElements() throws Exception {
        // NINE_SIXTEEN on the 720-wide screen gives 1280 tall, since 720 / 9 × 16 = 1280.
        open(AspectRatio.NINE_SIXTEEN);
        assertEquals(1280, canvas.getHeight());
        TextElement text = addText("Crop");
        float top = text.getBounds().top;
        button(R.id.crop);
        // A 1:1 crop keeps a 720 square centred vertically, cutting (1280 − 720) / 2 = 280 from
        // the top, so the text's top moves up by 280; undo restores the uncropped height.
        click((View) findText(editor.findViewById(R.id.cropButtons), "1:1").getParent());
        click(editor.findViewById(R.id.cropDone));
        assertEquals(720, canvas.getState().getCropHeight());
        assertEquals(720, canvas.getHeight());
        assertEquals(top - 280, text.getBounds().top, 0.5);
        button(R.id.undo);
        assertFalse(canvas.getState().isCropped());
        assertEquals(1280, canvas.getHeight());
    }

    @Test
    public void sharingOffersTheLogoWithItsWatermarkUntilTheRemovalIsOwned() throws Exception {
        open(AspectRatio.ONE_ONE);
        button(R.id.share);
        ShareFragment share = (ShareFragment)
                editor.getSupportFragmentManager().findFragmentByTag("share");
        // The fragment's "bg" argument is the logo picture; on the empty white canvas, a pixel at
        // (40, 40) that is not white shows the watermark.
        Bitmap logo = share.getArguments().getParcelable("bg");
        assertNotEquals("the watermark shows", Color.WHITE, logo.getPixel(40, 40));
        View view = share.getView();

        click(view.findViewById(R.id.saveToAppIconWrapper));
        // Saving writes logo.png, named after the project, under the public pictures directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "InstaLogo/logo.png").isFile());
        click(view.findViewById(R.id.moreIconWrapper));
        // More starts a chooser whose EXTRA_INTENT is the send intent, of type image/png with a
        // content URI stream.
        Intent send = nextStarted(editor).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        click(view.findViewById(R.id.printIconWrapper));

        // The removal button opens an offer dialog tagged "tag"; confirming it does not by itself
        // make watermark_remove owned.
        click(view.findViewById(R.id.button_holder));
        DialogFragment offer = (DialogFragment)
                editor.getSupportFragmentManager().findFragmentByTag("tag");
        click(((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(PurchaseController.getInstance(editor).isOwned("watermark_remove"));

        // A test purchase followed by an inventory update makes the item owned and hides the
        // removal button.
        IabHelper.addTestPurchase("watermark_remove");
        PurchaseController.getInstance(editor).updateInventory();
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.button_holder).getVisibility());
        // Reopening share gives a picture that is white at (40, 40), without the watermark.
        share.dismiss();
        button(R.id.share);
        Bitmap clean = ((ShareFragment) editor.getSupportFragmentManager().findFragmentByTag("share"))
                .getArguments().getParcelable("bg");
        assertEquals(Color.WHITE, clean.getPixel(40, 40));
    }
    /** Opens the font group at position in the font menu. */
    private ListView fontGroup(int position) {
        RecyclerView groups = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // Scrolling first makes the group's item exist before it is clicked; the font list it
        // opens is then laid out by list().
        groups.scrollToPosition(position);
        click(item(groups, position));
        return list(R.id.listview);
    }

    /** The row of the font list that shows the font, or null. */
    private static View fontRow(ListView fonts, String name) {
        idle();
        // Idles first so the list shows recent changes; the row is the parent of the text view
        // showing the name.
        return findText(fonts, name) == null ? null : (View) findText(fonts, name).getParent();
    }

    @Test
    public void fontsAreChosenFavouredAndRecentAndALockedPackStaysLocked() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Font");
        button(R.id.font);
        // Group 4 holds advent; choosing it sets the typeface path on the element and in the saved
        // state.
        ListView fonts = fontGroup(4);
        click(fontRow(fonts, "advent"));
        assertEquals("advent.ttf", text.getTypefacePath());
        assertEquals("advent.ttf", ((TextElement) saved(canvas).getElements().get(0)).getTypefacePath());
        // The row's left button favours the font, which then appears in groups 0 and 1.
        click(fontRow(fonts, "advent").findViewById(R.id.leftButton));
        click(editor.findViewById(R.id.back_wrapper));
        assertNotNull(fontRow(fontGroup(0), "advent"));
        click(editor.findViewById(R.id.back_wrapper));
        assertNotNull(fontRow(fontGroup(1), "advent"));
        click(editor.findViewById(R.id.back_wrapper));

        // Group 7 is a locked pack: the buy bar shows, and tapping a preview leaves advent in
        // place.
        ListView stylish = fontGroup(7);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.buy_holder).getVisibility());
        click(stylish.getChildAt(1).findViewById(R.id.fontImage));
        assertEquals("a locked pack's font is not applied", "advent.ttf", text.getTypefacePath());
        // After the pack is bought and the list refreshes, it still has exactly one header.
        IabHelper.addTestPurchase("stylish_font");
        PurchaseController.getInstance(editor).updateInventory();
        idle();
        assertEquals("the bought pack's list keeps one header", 1, stylish.getHeaderViewsCount());
    }

    @Test
    public void anOwnedPacksRowsShowTheirPreviewsAndABundledOneIsUsed() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Pack");
        IabHelper.addTestPurchase("stylish_font");
        PurchaseController.getInstance(editor).updateInventory();
        button(R.id.font);
        ListView stylish = fontGroup(7);
        // Rows 2 and 4 of the owned pack show preview drawables, and the font at row 2 is applied
        // at once.
        ImageView script = (ImageView) stylish.getChildAt(2).findViewById(R.id.fontImage);
        assertNotNull(script.getDrawable());
        assertNotNull(((ImageView) stylish.getChildAt(4).findViewById(R.id.fontImage)).getDrawable());
        click(script);
        assertEquals("Stylish Script.ttf", text.getTypefacePath());
    }

    @Test
    public void anOwnedPacksFontIsDownloadedFromTheFontServerAndUsed() throws Exception {
        // The server on port 8765 serves the stub fonts directory; stopping it in finally releases
        // the port even when an assertion fails.
        FontServer server = new FontServer(8765, new File("stubs/fontserver/fonts"));
        try {
            open(AspectRatio.ONE_ONE);
            TextElement text = addText("Download");
            IabHelper.addTestPurchase("stylish_font");
            PurchaseController.getInstance(editor).updateInventory();
            button(R.id.font);
            final ListView stylish = fontGroup(7);
            assertEquals(View.GONE, editor.findViewById(R.id.buy_holder).getVisibility());
            final int rows = stylish.getAdapter().getCount();
            // The left button of the last row starts the download.
            View download = stylish.getChildAt(rows - 1).findViewById(R.id.leftButton);
            click(download);
            final File font = new File(StorageUtils.getFontRootPathFile(editor), "Stylish Display.ttf");
            // The download finishes asynchronously, so the test waits until both the file exists
            // in the font root and the adapter item at 2 is marked downloaded.
            await(() -> font.isFile() && ((Font) stylish.getAdapter().getItem(2)).isDownloaded == 1);
            // The list is laid out again through list() so that row 2 reflects the download.
            click(list(R.id.listview).getChildAt(2).findViewById(R.id.fontImage));
            assertEquals("Stylish Display.ttf", text.getTypefacePath());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anImportedFontGoesToMyFonts() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Mine");
        button(R.id.font);
        // Group 5 is where imported fonts appear; addFont asks for a file, answered with a copy of
        // advent.ttf named Mine.ttf.
        ListView mine = fontGroup(5);
        click(editor.findViewById(R.id.addFont));
        File font = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Mine.ttf");
        FileUtils.copyFile(new File("src/main/assets/fonts/advent.ttf"), font);
        pickFile(font);
        click(fontRow(mine, "Mine"));
        assertEquals("Mine.ttf", text.getTypefacePath());
        // The copied font is deleted from the font root, yet choosing its row again still sets
        // Mine.ttf.
        assertTrue(new File(StorageUtils.getFontRootPathFile(editor), "Mine.ttf").delete());
        click(fontRow(mine, "Mine"));
        assertEquals("a font whose file is gone is still chosen", "Mine.ttf", text.getTypefacePath());
    }
}
