/*
 * Binds one folder entry in a RecyclerView: it shows the folder name, a file count and up to four
 * project thumbnails, and routes taps to a FolderItemListener. The constructor wires the click
 * handlers once, and they read mFolder when they fire, so each setModel call points the same
 * listeners at the newly bound folder. Thumbnails come from ProjectDao file paths and are loaded
 * by Glide, keyed on each file's last-modified time, so a rewritten thumbnail is not served from
 * cache. Preview slots beyond the folder's project count are cleared so that recycled rows do not
 * keep old previews.
 */
package com.garretix.logo.adapter;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.callbacks.FolderItemListener;
import com.garretix.logo.callbacks.SafeOnClickListener;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.FolderItem;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.storage.ProjectDao;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderViewHolder extends RecyclerView.ViewHolder implements FolderItemHolder {

    /**
     * Set by setModel and read by the click handlers when they fire, so it is null until the first
     * bind.
     */
    private Folder mFolder;
    private TextView mCount;
    /**
     * Preview slots in the fixed order preview, preview1, preview2, preview3; slot i shows the
     * folder's i-th project.
     */
    private List<ImageView> mImageViews;

    private TextView mName;
    private final FolderItemListener mListener;
    private final ProjectDao mProjectDao;

    FolderViewHolder(View itemView, final FolderItemListener listener, ProjectDao projectDao) {
        super(itemView);
        mName = (TextView)itemView.findViewById(R.id.name);
        mCount = (TextView)itemView.findViewById(R.id.count);
        mListener = listener;
        mProjectDao = projectDao;
        // The capacity of 4 matches the four preview ids that findImageViews adds.
        mImageViews = new ArrayList<>(4);
        findImageViews(itemView);
        // A tap on the whole row selects the folder; the handler is written as onSafeClick on
        // SafeOnClickListener rather than a plain onClick.
        itemView.setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (mListener != null) {
                    mListener.itemSelected(mFolder);
                }
            }
        });

        final View more = itemView.findViewById(R.id.more);
        // Each tap on the overflow button builds a new PopupMenu from project_menu and maps the
        // chosen item id to one listener callback.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), more);
                android.view.MenuInflater inflater= popup.getMenuInflater();
                inflater.inflate(R.menu.project_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.delete) {
                            if (mListener != null) {
                                mListener.deleteItemClicked(mFolder);
                            }
                        }
                        if (item.getItemId() == R.id.duplicate) {
                            if (mListener != null) {
                                mListener.duplicateItemClicked(mFolder);
                            }
                        }
                        if (item.getItemId() == R.id.rename) {
                            if (mListener != null) {
                                mListener.renameItemClicked(mFolder);
                            }
                        }
                        else if (item.getItemId() == R.id.move) {
                            if (mListener != null) {
                                mListener.moveItemClicked(mFolder);
                            }
                        }
                        // Every menu item is reported as handled, whether or not its id matched.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public void setModel(FolderItem model) {
        // A model that is not a Folder is ignored, and the previous binding stays in place.
        if (model instanceof Folder) {
            mFolder = (Folder) model;
            mName.setText(mFolder.getName());
            List<ProjectFile> projects = ((Folder) model).getProjects();
            int numProjects = projects.size();
            // Counts above one use the plural string; zero and one both use the singular string,
            // so 0 projects is formatted with R.string.file and the number 0.
            if (numProjects > 1) {
                mCount.setText(mCount.getContext().getString(R.string.files, numProjects));
            }
            else {
                mCount.setText(mCount.getContext().getString(R.string.file, numProjects));
            }

            loadImages(projects);
        }
    }

    private void loadImages(List<ProjectFile> projects) {
        for (int i = 0; i < mImageViews.size(); i++) {
            loadImage(i, projects);
        }
    }

    private void loadImage(int i, List<ProjectFile> projects) {
        ImageView imageView = mImageViews.get(i);
        // This is the same as i < projects.size(); with 2 projects, slots 0 and 1 load thumbnails
        // and slots 2 and 3 are cleared.
        if (projects.size() - 1 >= i) {
            ProjectFile project = projects.get(i);
            File thumbFile = mProjectDao.getThumbFile(project);
            Glide.with(itemView.getContext())
                .load(thumbFile)
                .signature(new StringSignature(String.valueOf(thumbFile.lastModified())))
                .into(imageView);
        }
        else {
            // The holder is recycled and may still show a thumbnail from an earlier folder, so the
            // slot has to be cleared.
            imageView.setImageDrawable(null);
        }
    }

    private void findImageViews(View itemView) {
        mImageViews.add((ImageView)itemView.findViewById(R.id.preview));
        mImageViews.add((ImageView)itemView.findViewById(R.id.preview1));
        mImageViews.add((ImageView)itemView.findViewById(R.id.preview2));
        mImageViews.add((ImageView)itemView.findViewById(R.id.preview3));
    }
}
