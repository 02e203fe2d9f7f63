package com.garretix.logo.callbacks;

public interface TextSelectorDialogCallback extends CancalableDialogCallback {
    /**
     * textId lets one listener tell several text selections apart.
     */
    void textConfirmed(String text, int textId);
    void textCanceled(int textId);
}
