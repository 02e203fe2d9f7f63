package com.garretix.logo.callbacks;

public interface TextSelectorDialogCallback extends CancalableDialogCallback {
    /**
     * requestCode lets one listener tell several text selections apart.
     */
    void textConfirmed(String text, int requestCode);
    void textCanceled(int requestCode);
}
