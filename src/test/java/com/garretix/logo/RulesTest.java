/*
 * Checks three storage rules after starting the launcher screen. A project saved with every effect
 * type on one text element reads back with the same classes, UUIDs and transformations. File names
 * that clash get the next free number. The recent and favourite colour lists in Settings keep
 * their order and refuse duplicates. Each test starts ProjectSelectorActivity before it touches
 * ProjectDao or Settings.
 */
package com.garretix.logo;

import android.graphics.Color;

import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.State;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.util.Settings;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the jobs rest on: what a project file keeps, how names are resolved, how colour lists
 * grow.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void aSavedProjectReadsBackWithEveryTypeItHeld() throws Exception {
        start(ProjectSelectorActivity.class, null);
        ProjectDao dao = ProjectDao.getInstance();
        ProjectFile file = dao.newProject(new Folder(dao.getRootFolder()), "all", AspectRatio.THREE_TWO);
        // Element 1 of the first state is a TextElement (it is cast below), and it receives every
        // effect from createEffectList.
        State state = new TestHandler().getStateList().get(0);
        for (Effect effect : TestHandler.createEffectList()) {
            state.getElements().get(1).addEffect(effect);
        }
        file.getProject().setCurrentState(state);
        dao.saveProjectWithBase64(file.asFile(), file.getProject());

        Project loaded = dao.loadProjectWithBase64(file.asFile());
        assertEquals(AspectRatio.THREE_TWO, loaded.getAspectRatio());
        List<Element> elements = loaded.getCurrentState().getElements();
        // Compares position by position over the loaded list's length: the class, the UUID and the
        // class of each transformation must match.
        for (int i = 0; i < elements.size(); i++) {
            Element original = state.getElements().get(i);
            assertEquals(original.getClass(), elements.get(i).getClass());
            assertEquals(original.getUUID(), elements.get(i).getUUID());
            for (int t = 0; t < original.getTransformations().size(); t++) {
                assertEquals(original.getTransformations().get(t).getClass(), elements.get(i).getTransformations().get(t).getClass());
            }
        }
        TextElement text = (TextElement) elements.get(1);
        assertEquals("solid text", text.getText());
        // Every Effect.Type must come back as the same class, so each type must be present after
        // loading, or getClass fails on null.
        for (Effect.Type type : Effect.Type.values()) {
            assertEquals(state.getElements().get(1).getEffect(type).getClass(), text.getEffect(type).getClass());
        }
        // Element 2 is also a TextElement, and the class of its background must survive the save
        // and load.
        assertEquals(((TextElement) state.getElements().get(2)).getBackground().getClass(),
                ((TextElement) elements.get(2)).getBackground().getClass());
    }

    @Test
    public void takenNamesGetTheNextFreeNumber() throws Exception {
        start(ProjectSelectorActivity.class, null);
        ProjectDao dao = ProjectDao.getInstance();
        File root = dao.getRootFolder();
        // Nothing exists yet, so a numbered request resolves to the plain name: logo(3).json gives
        // logo.json.
        assertEquals(new File(root, "logo.json"), dao.resolveName(new File(root, "logo(3).json")));
        assertTrue(new File(root, "logo.json").createNewFile());
        assertTrue(new File(root, "logo(0).json").createNewFile());
        // With logo.json and logo(0).json taken, asking for logo(0).json yields logo(1).json, the
        // next free number.
        assertEquals(new File(root, "logo(1).json"), dao.resolveName(new File(root, "logo(0).json")));
        // A free name with no extension and no number comes back unchanged.
        assertEquals(new File(root, "Work"), dao.resolveName(new File(root, "Work")));
    }

    @Test
    public void recentColoursComeNewestFirstOnceAndFavouritesOnce() {
        start(ProjectSelectorActivity.class, null);
        Settings.addRecentColor(Color.RED);
        Settings.addRecentColor(Color.GREEN);
        // Adding RED again moves it to the front instead of adding a second entry, which gives
        // [RED, GREEN].
        Settings.addRecentColor(Color.RED);
        assertEquals(Arrays.asList(Color.RED, Color.GREEN), Settings.getRecentColors());
        // addFavoriteColor reports true only when the colour was not already a favourite.
        assertTrue(Settings.addFavoriteColor(Color.BLUE));
        assertFalse(Settings.addFavoriteColor(Color.BLUE));
        Settings.removeFavoriteColor(Color.BLUE);
        assertTrue(Settings.getFavoriteColors().isEmpty());
        Settings.clearRecent();
        // After clearRecent the getter returns null, not an empty list.
        assertEquals(null, Settings.getRecentColors());
    }
}
