/*
 * Callback that receives a new project's name and aspect ratio.
 */
package com.garretix.logo.callbacks;

import com.garretix.logo.model.AspectRatio;

public interface ProjectCreatorDialogCallback {
    void projectCreationRequested(String name, AspectRatio aspectRatio);
}
