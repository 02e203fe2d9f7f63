/*
 * Recycler adapter for a folder browser: a fixed new-project tile sits at position 0 and the
 * folder's items, sorted, follow it. Items that are Folders get folder holders and all others get
 * project holders. The adapter passes itself to every holder as the FolderItemListener and
 * forwards each callback to the listener set by setFolderItemListener, doing nothing while none is
 * set.
 */
package com.garretix.logo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garretix.logo.R;
import com.garretix.logo.callbacks.FolderItemListener;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.FolderItem;
import com.garretix.logo.storage.ProjectDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter implements FolderItemListener {

    private static final int VIEW_TYPE_NEW_PROJECT = 0;

    private static final int VIEW_TYPE_FOLDER = 1;

    private static final int VIEW_TYPE_PROJECT = 2;

    private Folder mFolder;

    private ProjectDao mProjectDao;

    /**
     * Sorted copy of the folder's items; adapter position p maps to index p - 1.
     */
    private List<FolderItem> folderItemList;

    private FolderItemListener mListener;

    public FolderAdapter(ProjectDao projectDao) {
        mProjectDao = projectDao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_NEW_PROJECT: {
                viewHolder = new NewProjectHolder(inflateItemView(parent, R.layout.new_project_holder), this);
                break;
            }
            case VIEW_TYPE_FOLDER: {
                // Project and folder holders also receive the DAO, so they can work on storage
                // without going through this adapter.
                viewHolder = new FolderViewHolder(inflateItemView(parent, R.layout.folder_view_holder), this, mProjectDao);
                break;
            }
            // Every type other than new-project and folder, including VIEW_TYPE_PROJECT, gets a
            // project holder.
            default: {
                viewHolder = new ProjectViewHolder(inflateItemView(parent, R.layout.project_holder), this, mProjectDao);
            }
        }

        return viewHolder;
    }

    private View inflateItemView(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext())
                .inflate(id, parent, false);
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
        // Copies the items, so later changes to the Folder do not show until setFolder is called
        // again; sorting uses FolderItem's natural order.
        folderItemList = mFolder != null ? new ArrayList<>(folder.getItems()) : null;
        if (folderItemList != null) {
            Collections.sort(folderItemList);
        }
        notifyDataSetChanged();
    }

    public Folder getFolder() {
        return mFolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Shifts by one to skip the new-project tile. For example, position 3 looks at list index
        // 2 and is a folder row only if that item is a Folder.
        return position == 0 ? VIEW_TYPE_NEW_PROJECT :
                ((folderItemList.get(position - 1) instanceof Folder) ? VIEW_TYPE_FOLDER : VIEW_TYPE_PROJECT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 has no model. The cast needs every other holder from onCreateViewHolder to
        // implement FolderItemHolder.
        if (position > 0) {
            ((FolderItemHolder) holder).setModel(folderItemList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count to leave room for the new-project tile. With no folder the
        // count is 0, so even that tile is hidden; two items give 3.
        return folderItemList != null ? folderItemList.size() + 1 : 0;
    }

    public void setFolderItemListener(FolderItemListener folderItemListener) {
        mListener = folderItemListener;
    }

    @Override
    public void newProjectClicked() {
        if (mListener != null) {
            mListener.newProjectClicked();
        }
    }

    @Override
    public void newFolderClicked() {
        if (mListener != null) {
            mListener.newFolderClicked();
        }
    }

    @Override
    public void moveItemClicked(FolderItem item) {
        if (mListener != null) {
            mListener.moveItemClicked(item);
        }
    }

    @Override
    public void duplicateItemClicked(FolderItem item) {
        if (mListener != null) {
            mListener.duplicateItemClicked(item);
        }
    }

    @Override
    public void deleteItemClicked(FolderItem item) {
        if (mListener != null) {
            mListener.deleteItemClicked(item);
        }
    }

    @Override
    public void renameItemClicked(FolderItem item) {
        if (mListener != null) {
            mListener.renameItemClicked(item);
        }
    }

    @Override
    public void itemSelected(FolderItem item) {
        if (mListener != null) {
            mListener.itemSelected(item);
        }
    }
}
