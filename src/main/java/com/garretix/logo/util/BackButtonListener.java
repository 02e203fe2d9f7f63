/*
 * Lets a menu rebuild its earlier view when the user goes back.
 */
package com.garretix.logo.util;

public interface BackButtonListener {
    public void onBackPressed();
}
