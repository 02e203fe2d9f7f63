/*
 * Wires the new-project tile's click to the listener's newProjectClicked, through a
 * SafeOnClickListener. The holder keeps no data and needs no binding after construction.
 */
package com.garretix.logo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garretix.logo.callbacks.FolderItemListener;
import com.garretix.logo.callbacks.SafeOnClickListener;

/**
 * The "new project" tile at position 0 of the project list.
 */
public class NewProjectHolder extends RecyclerView.ViewHolder {

    NewProjectHolder(View itemView, final FolderItemListener listener) {
        super(itemView);
        itemView.setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.newProjectClicked();
            }
        });
    }
}
