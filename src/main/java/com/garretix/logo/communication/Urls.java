/*
 * Base URL that font file names are appended to.
 */
package com.garretix.logo.communication;

public class Urls {
    public static final String BASE_FONT_URL = "https://downloads.example/fonts/";
}
