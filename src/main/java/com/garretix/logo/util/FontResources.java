/*
 * Maps each bundled font to its asset file name and offers every font as a read-only list in
 * declaration order.
 */
package com.garretix.logo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontResources {
    /**
     * Only static members are used, so no instances are created.
     */
    private FontResources() {
    }

    /**
     * Each constant holds the exact file name, spaces and .ttf or .otf extension included;
     * constant names do not always match the file, e.g. HELVETICA maps to "Helvetica CE.ttf".
     */
    public enum Name {
        ADVENT("advent.ttf"),
        AMELIA_BT("Amelia BT.ttf"),
        AMERICANA("Americana.ttf"),
        ARIAL_NARROW("Arial Narrow.ttf"),
        ARIAL_ROUNDED_MT_BOLD("Arial Rounded MT Bold.ttf"),
        AVANT_GARDE_BK_BT("AvantGarde Bk BT.ttf"),
        AVENUE("Avenue.ttf"),
        BADA_BOOM_BB("BadaBoom BB.ttf"),
        BIGBRUSH("BIGBRUSH.ttf"),
        BLACKLIGHT_D("BlacklightD.ttf"),
        BRUSH_SCRIPT_BT("BrushScript BT.ttf"),
        BURRITO("Burrito.ttf"),
        CARNIVALEE_FREKSHOW("Carnivalee Freakshow.ttf"),
        CASTLE_T("CastleT.ttf"),
        CLAREDON("Claredon.ttf"),
        COMIC_SANS_MS("Comic Sans MS.ttf"),
        COOPER_LT_BT("Cooper Lt BT.ttf"),
        COOPER_STD("Cooper Std.otf"),
        DOM_CASUAL("Dom Casual.ttf"),
        DUTCH_766_BT("Dutch766 BT.ttf"),
        EXPO("EXPO.ttf"),
        FLARESERIF_821_BT("Flareserif821 BT.ttf"),
        GIGI("GiGi.ttf"),
        HELVETICA("Helvetica CE.ttf"),
        HOBO("Hobo Std.otf"),
        JESTER("Jester.ttf"),
        LAMAR_PEN("LamarPen.ttf"),
        MICROSTYLE("Microstyle.ttf"),
        MISTRAL("Mistral.ttf"),
        MONIKA("Monika.ttf"),
        MULAN("Mulan.ttf"),
        MURRAY_HILL("MurrayHill Bd BT.ttf"),
        MUSEE("Musee.otf"),
        MYRIAD_PRO("Myriad Pro.otf"),
        P22_CORINTHIA("P22 Corinthia.ttf"),
        ROCKWELL("Rockwell.ttf"),
        RUBBER_STAMP("Rubber Stamp LET.ttf"),
        SATISFACTION("Satisfaction.ttf"),
        SERPERNTINE_DB_OL("SerpentineDBol.ttf"),
        TIMES_NEW_ROMAN("Times New Roman.ttf"),
        USENET("Usenet.ttf"),
        VERDANA("Verdana.ttf");

        public final String filename;

        private Name(final String filename) {
            this.filename = filename;
        }
    };

    /**
     * Copies values() in declaration order into a new list and wraps it as unmodifiable. Each call
     * builds a fresh list, and calling add or remove on the result throws
     * UnsupportedOperationException.
     */
    public static final List<Name> getAllFonts() {
        final List<Name> resources = new ArrayList<>();
        final Name[] fonts = Name.values();
        for (int i = 0; i < fonts.length; i++) {
            resources.add(fonts[i]);
        }
        return Collections.unmodifiableList(resources);
    }
}
