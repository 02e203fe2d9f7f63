package com.garretix.logo.view;

/**
 * Has no parameters, so implementations read the current crop themselves.
 */
public interface CropChangeListener {
    /**
     * Called when the current crop region changes.
     */
    public void onCropChanged();
}
