/*
 * Lists the crop aspect ratios, each with Gson names for JSON, and converts a width to a height or
 * back by integer cross-multiplication. SCREEN takes its ratio from the display size when the enum
 * is first loaded.
 */
package com.garretix.logo.model;

import com.garretix.logo.util.ViewUtil;
import com.google.gson.annotations.SerializedName;

public enum AspectRatio {

    @SerializedName("9:16")
    NINE_SIXTEEN( 9, 16 ),
    @SerializedName("2:3")
    TWO_THREE( 2, 3 ),
    @SerializedName("3:4")
    THREE_FOUR( 3, 4 ),
    @SerializedName("1:1")
    ONE_ONE( 1, 1 ),
    @SerializedName("4:3")
    FOUR_TREE( 4, 3 ),
    @SerializedName("3:2")
    THREE_TWO( 3, 2 ),
    @SerializedName("16:9")
    SIXTEEN_NINE( 16, 9 ),
    /**
     * FREE carries 4:3 only as its numeric ratio; its JSON name is FREE.
     */
    @SerializedName("FREE")
    FREE( 4, 3 ),
    @SerializedName("SCREEN")
    SCREEN( ViewUtil.getDisplayWidth(), ViewUtil.getDisplayHeight() );

    private final int x;
    private final int y;

    AspectRatio( int x, int y ) {
        this.x = x;
        this.y = y;
    }

    /**
     * Matches against toString's "x:y" text, not the enum name or JSON name. FREE's text equals
     * FOUR_TREE's "4:3", and FOUR_TREE comes first, so that text returns FOUR_TREE. Unmatched
     * text, including null, gives NINE_SIXTEEN.
     */
    public static AspectRatio from(String text) {
        for (AspectRatio ratio : AspectRatio.values()) {
            if ( ratio.toString().equals( text ) ) {
                return ratio;
            }
        }

        return NINE_SIXTEEN;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    /**
     * Integer arithmetic truncates toward zero. For NINE_SIXTEEN and height 1000, 9 * 1000 / 16 =
     * 9000 / 16 = 562 (562.5 truncated).
     */
    public int calculateWidth( int height ) {
        return x * height / y;
    }

    public int calculateHeight( int width ) {
        return y * width / x;
    }
}
