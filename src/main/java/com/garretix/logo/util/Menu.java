/*
 * Abstract base that builds, wires and refreshes a menu view in its constructor, always in that
 * order.
 */
package com.garretix.logo.util;

import android.view.ViewGroup;

import com.garretix.logo.MainActivity;

/**
 * Base of the editor's older menus, which the activity's root view holds directly: a menu builds
 * its view, wires its buttons and shows their state when it is made.
 */
public abstract class Menu {

    protected MainActivity mActivity;
    protected ViewGroup mMenu;

    public Menu(MainActivity activity) {
        mActivity = activity;
        // These abstract calls run before subclass constructors and field initialisers, so they
        // see those fields unset.
        initViews();
        initButtons();
        updateButtons();
    }

    protected abstract void initViews();

    protected abstract void initButtons();

    protected abstract void updateButtons();

    /**
     * Takes the menu off the activity's root view.
     */
    protected void hideMenu() {
        mActivity.getRootView().removeView(mMenu);
    }
}
