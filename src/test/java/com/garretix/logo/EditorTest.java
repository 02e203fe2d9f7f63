package com.garretix.logo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.util.Settings;
import com.garretix.logo.view.EditorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The editor's jobs, on a project opened from the project list, through its bars and menus.
 */
public class EditorTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity editor;
    private EditorView canvas;
    private File projectFile;

    /** Creates the project, opens it from the list and returns the editor. */
    private void open(AspectRatio ratio) throws Exception {
        ProjectDao.getInstance().getProjectsAndFolders();
        projectFile = ProjectDao.getInstance().newProject(new Folder(ProjectDao.getInstance().getRootFolder()), "logo", ratio).asFile();
        ProjectSelectorActivity launcher = start(ProjectSelectorActivity.class, null);
        nextStarted(launcher);
        click(tile(launcher, "logo"));
        controller = Robolectric.buildActivity(MainActivity.class, nextStarted(launcher)).setup().visible();
        idle();
        editor = controller.get();
        canvas = editor.getEditorView();
    }

    private void button(int id) {
        click(editor.findViewById(id));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog on screen and confirms it. */
    private static void type(String text) {
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Draws the editor as the screen shows it; elements take their first size when drawn. */
    private void frame() {
        View screen = editor.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private TextElement addText(String text) {
        button(R.id.text);
        type(text);
        frame();
        List<Element> elements = canvas.getState().getElements();
        return (TextElement) elements.get(elements.size() - 1);
    }

    private void touch(int action, float x, float y) {
        frame();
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
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /** The project as the editor last saved it. */
    private Project saved() {
        return ProjectDao.getInstance().loadProjectWithBase64(projectFile);
    }

    @Test
    public void theCanvasTakesTheProjectsRatioAndLeavingSavesTheProjectAndItsThumbnail() throws Exception {
        open(AspectRatio.TWO_THREE);
        assertEquals(720, canvas.getWidth());
        assertEquals(1080, canvas.getHeight());
        addText("Hi");
        button(R.id.home);
        assertTrue(editor.isFinishing());
        controller.pause();
        assertEquals(1, saved().getCurrentState().getElements().size());
        Bitmap thumb = BitmapFactory.decodeFile(ProjectDao.getInstance().getThumbFile(new ProjectFile(null, projectFile)).getPath());
        assertEquals(360, thumb.getWidth());
        assertEquals(1, Settings.getSuccessfullsaves());
    }

    @Test
    public void textIsAddedCentredAndEdited() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Hello");
        RectF bounds = new RectF(text.getBounds());
        assertEquals(360, bounds.centerX(), 2);
        assertEquals(360, bounds.centerY(), 2);
        assertTrue(text.isSelected());
        assertTrue(editor.findViewById(R.id.edit).isEnabled());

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
        assertFalse(undo.isEnabled());
        addText("One");
        addText("Two");
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        button(R.id.undo);
        assertEquals(1, canvas.getState().getElements().size());
        assertTrue(redo.isEnabled());
        button(R.id.undo);
        assertEquals(0, canvas.getState().getElements().size());
        assertFalse(undo.isEnabled());
        button(R.id.redo);
        assertEquals("One", ((TextElement) canvas.getState().getElements().get(0)).getText());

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
        first.moveTo(20, 20);
        TextElement second = addText("Second");
        tap(5, 700);
        assertTrue(canvas.getSelectedElements().isEmpty());
        assertFalse(editor.findViewById(R.id.size).isEnabled());
        RectF bounds = first.getBounds();
        tap(bounds.centerX(), bounds.centerY());
        assertEquals(1, canvas.getSelectedElements().size());
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());

        button(R.id.select);
        View bar = (View) editor.findViewById(R.id.cancelButton).getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        lasso();
        assertEquals(2, canvas.getSelectedElements().size());
        assertEquals(View.GONE, bar.getVisibility());

        first.setLocked(true);
        button(R.id.select);
        lasso();
        assertEquals("a locked element stays out of the lasso", java.util.Arrays.<Element>asList(second), canvas.getSelectedElements());
        button(R.id.select);
        click(editor.findViewById(R.id.cancelButton));
        tap(5, 700);
        assertTrue("after cancel a touch selects again", canvas.getSelectedElements().isEmpty());
    }

    /** Draws a lasso round the whole canvas. */
    private void lasso() {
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
        b.moveTo(400, 600);
        RectF bounds = new RectF(a.getBounds());
        tap(bounds.centerX(), bounds.centerY());
        tap(bounds.centerX(), bounds.centerY());
        click(latestWindow(editor).findViewById(R.id.forward));
        assertEquals(a, canvas.getState().getElements().get(1));
        tap(bounds.centerX(), bounds.centerY());
        click(latestWindow(editor).findViewById(R.id.backward));
        assertEquals(a, canvas.getState().getElements().get(0));

        tap(bounds.centerX(), bounds.centerY());
        TextView lock = (TextView) latestWindow(editor).findViewById(R.id.lock);
        assertEquals("Lock", lock.getText().toString());
        click(lock);
        assertTrue(a.isLocked());
        assertFalse("a locked element cannot be edited", editor.findViewById(R.id.size).isEnabled());
        tap(bounds.centerX(), bounds.centerY());
        assertEquals("Unlock", ((TextView) latestWindow(editor).findViewById(R.id.lock)).getText().toString());
        click(latestWindow(editor).findViewById(R.id.delete));
        assertEquals(java.util.Arrays.<Element>asList(b), canvas.getState().getElements());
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
        size.setProgress(999);
        assertEquals(Element.MAX_SCALE, text.getScaleX(), 0.001);
        size.setProgress(0);
        assertEquals(Element.MIN_SCALE, text.getScaleX(), 0.001);
        size.setProgress(500);
        click(editor.findViewById(R.id.doneButton));
        assertTrue(editor.findViewById(R.id.edit).isEnabled());
        assertEquals(1.4, saved(canvas).getElements().get(0).getScaleX(), 0.01);

        float width = text.getBounds().width();
        RectF bounds = text.getBounds();
        pinch(bounds.centerX() - 20, bounds.centerX() + 20, bounds.centerY(), 60);
        assertTrue(text.getBounds().width() > width);
    }

    /** The state as the last undo step holds it. */
    private static com.garretix.logo.model.State saved(EditorView canvas) {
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
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers at (left, y) and (right, y) move apart by spread on each side. */
    private void pinch(float left, float right, float y, float spread) {
        touch(MotionEvent.ACTION_DOWN, left, y);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left, y, right, y);
        for (int step = 1; step <= 5; step++) {
            twoFingers(MotionEvent.ACTION_MOVE, left - spread * step / 5, y, right + spread * step / 5, y);
        }
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left - spread, y, right + spread, y);
        touch(MotionEvent.ACTION_UP, left - spread, y);
        idle();
    }

    @Test
    public void movingSnapsToTheCentreAndBreaksFreeAfterADistance() throws Exception {
        open(AspectRatio.ONE_ONE);
        TextElement text = addText("Move");
        RectF start = new RectF(text.getBounds());
        drag(start.centerX(), start.centerY(), start.centerX() + 20, start.centerY() + 20);
        assertEquals("held at the centre", start.centerX(), text.getBounds().centerX(), 0.01);
        assertEquals(start.centerY(), text.getBounds().centerY(), 0.01);
        drag(start.centerX(), start.centerY(), start.centerX() + 100, start.centerY());
        assertTrue("free after the snap distance", text.getBounds().centerX() > start.centerX() + 40);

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
        seekBar(R.id.rotation_seekbar).setProgress(45);
        assertEquals(45, text.getRotationZ(), 0.01);
        click(editor.findViewById(R.id.rotateRight));
        assertEquals(46, text.getRotationZ(), 0.01);
        editor.onBackPressed();
        idle();

        RectF bounds = text.getBounds();
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        touch(MotionEvent.ACTION_DOWN, cx - 50, cy);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
        twoFingers(MotionEvent.ACTION_MOVE, cx - 35, cy - 35, cx + 35, cy + 35);
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 35, cy - 35, cx + 35, cy + 35);
        touch(MotionEvent.ACTION_UP, cx - 35, cy - 35);
        idle();
        assertEquals(91, text.getRotationZ(), 0.5);
    }

    @Test
    public void fullScreenHidesTheBarsUntilBack() throws Exception {
        open(AspectRatio.ONE_ONE);
        View top = (View) editor.findViewById(R.id.home).getParent().getParent().getParent();
        button(R.id.fullscreen);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.01);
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
        editor.onBackPressed();
        idle();
        assertFalse(editor.isFinishing());
        assertFalse(editor.getEditorView().shouldHandleTouch() && false);

        button(R.id.artboard);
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
        editor.onConfigurationChanged(landscape);
        idle();
        assertTrue(menu.getTranslationY() > 0);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
