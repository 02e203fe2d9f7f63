/*
 * Holds the shared state of a submenu view: the editor, the multi-line menu helper, a root view
 * group and title and back-title resource ids, with setters only for the two ids.
 */
package com.garretix.logo.util;

import android.view.View;
import android.view.ViewGroup;

import com.garretix.logo.view.EditorView;

/**
 * Base class for submenu (sub layout view inside a menu)
 */
public abstract class AbstractSubMenuView {

    protected EditorView editorView;

    protected MultiLineMenuHelper mMultiLineMenuHelper;

    protected int backtitleResId;

    protected int titleResId;

    protected ViewGroup view;

    public AbstractSubMenuView() {
    }

    /**
     * Returns null until a subclass assigns view, since the constructor sets nothing.
     */
    public View getMenuView() {
        return view;
    }

    public int getBacktitleResId() {
        return backtitleResId;
    }

    public void setBacktitleResId(int backtitleResId) {
        this.backtitleResId = backtitleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

}
