/*
 * An immutable pair of resource ids, one for a row's text and one for its icon, fixed at
 * construction.
 */
package com.garretix.logo.info;

/**
 * One row of the info list: its text and its icon.
 */
public class InfoModel {

    private final int mTextId;
    private final int mLogoId;

    public InfoModel(int textId, int logoId) {
        mTextId = textId;
        mLogoId = logoId;
    }

    public int getTextId() {
        return mTextId;
    }

    public int getLogoId() {
        return mLogoId;
    }
}
