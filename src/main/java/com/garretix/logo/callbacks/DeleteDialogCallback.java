/*
 * Dialog callback adding a confirmation of a delete.
 */
package com.garretix.logo.callbacks;

public interface DeleteDialogCallback extends CancalableDialogCallback {
    void deleteConfirmed();
}
