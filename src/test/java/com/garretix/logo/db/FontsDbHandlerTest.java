/*
 * Exercises FontsDbHandler's static queries on a database opened through DbCore before each test
 * and closed after it. The first assert shows the font table is empty at the start. One test
 * checks which fonts each query returns as the download, favourite and recent fields change. The
 * other checks that the recent list is capped at ten, newest first.
 */
package com.garretix.logo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FontsDbHandlerTest {

    private DbCore dbCore;
    private SQLiteDatabase db;

    @Before
    public void open() {
        dbCore = new DbCore(RuntimeEnvironment.getApplication()).open();
        db = dbCore.db;
    }

    @After
    public void close() {
        dbCore.close();
    }

    private static Font font(String name, FontGroup group, int downloaded) {
        return new Font(name, group, downloaded);
    }

    @Test
    public void queriesFilterByDownloadFavouriteRecentAndGroup() {
        assertTrue(FontsDbHandler.isEmptyFontTable(db));
        Font stylish = font("Stylish.ttf", FontGroup.FONT_STYLISH, 0);
        FontsDbHandler.addFonts(db, new ArrayList<>(Arrays.asList(
                font("advent.ttf", FontGroup.FONT_ASSETS, 1), stylish,
                font("Thai.ttf", FontGroup.FONT_THAI, 1))));
        assertFalse(FontsDbHandler.isEmptyFontTable(db));
        // a second insert of the same name is refused by the primary key
        assertEquals(-1, FontsDbHandler.addFont(db, font("advent.ttf", FontGroup.FONT_ASSETS, 1)));

        // Only the two fonts inserted with downloaded set to 1 are listed; the stylish font,
        // inserted with 0, is left out.
        assertEquals(2, FontsDbHandler.getAllFontList(db).size());
        assertTrue(FontsDbHandler.getFavFontList(db).isEmpty());
        assertTrue(FontsDbHandler.getRecentFontList(db).isEmpty());

        // The in-memory Font is changed and then written with updateFont. The stylish font then
        // counts as downloaded, favourite and recent with date 42, so the full list grows to 3.
        stylish.isDownloaded = 1;
        stylish.isFav = 1;
        stylish.recentDate = 42;
        FontsDbHandler.updateFont(db, stylish);
        assertEquals(Arrays.asList(stylish), FontsDbHandler.getFavFontList(db));
        Font recent = FontsDbHandler.getRecentFontList(db).get(0);
        assertEquals(42, recent.recentDate);
        assertEquals(3, FontsDbHandler.getAllFontList(db).size());
        // The group query returns only the stylish font for FONT_STYLISH.
        assertEquals(Arrays.asList(stylish), FontsDbHandler.getFontListGroup(db, FontGroup.FONT_STYLISH));
    }

    @Test
    public void recentListKeepsTheTenNewest() {
        // Twelve fonts with recentDate 1 to 12: the list keeps the ten highest, from f12 down to
        // f3, so f1 and f2 drop out.
        for (int i = 1; i <= 12; i++) {
            Font f = font("f" + i + ".ttf", FontGroup.MY_FONTS, 1);
            f.recentDate = i;
            FontsDbHandler.addFont(db, f);
        }
        ArrayList<Font> recent = FontsDbHandler.getRecentFontList(db);
        assertEquals(10, recent.size());
        assertEquals("f12.ttf", recent.get(0).fontName);
        assertEquals("f3.ttf", recent.get(9).fontName);
    }
}
