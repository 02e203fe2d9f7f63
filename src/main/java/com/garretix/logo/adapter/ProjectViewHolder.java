/*
 * Binds one project entry of a folder list to its row views and sends row taps and popup-menu
 * choices to a FolderItemListener. The constructor looks up the child views and wires the click
 * handlers once. setModel then swaps in the current ProjectFile, so every handler reports
 * whichever project was bound last, not the one present at construction. The preview image is
 * loaded through Glide from the thumbnail file that the ProjectDao reports, keyed by that file's
 * modification time.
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
import com.garretix.logo.model.storage.FolderItem;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.storage.ProjectDao;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;

public class ProjectViewHolder extends RecyclerView.ViewHolder implements FolderItemHolder {

   private final ProjectDao mProjectDao;
   private TextView mName;
   private TextView mDate;
   private ImageView mImageView;
   /**
    * The project most recently bound by setModel. It is null until the first bind, so a click
    * before then passes null to the listener.
    */
   private ProjectFile mProject;
   private DateFormat mDateFormat;

   ProjectViewHolder(View itemView, final FolderItemListener listener, ProjectDao projectDao) {
      super(itemView);

      // Selecting the whole row reports the current project. When the listener is null, taps on
      // the row and on menu items do nothing.
      itemView.setOnClickListener(new SafeOnClickListener() {
         @Override
         public void onSafeClick(View v) {
            if (listener != null) {
               listener.itemSelected(mProject);
            }
         }
      });

      // A short, locale-dependent date style, created once per holder and reused for every bind.
      mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
      mName = (TextView) itemView.findViewById(R.id.name);
      mDate = (TextView) itemView.findViewById(R.id.date);
      mImageView = (ImageView) itemView.findViewById(R.id.preview);
      mProjectDao = projectDao;
      final View more = itemView.findViewById(R.id.more);
      more.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The menu is built anew on each tap of the "more" view and anchored to that view.
            PopupMenu popup = new PopupMenu(itemView.getContext(), more);

            popup.getMenuInflater().inflate(R.menu.project_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
               public boolean onMenuItemClick(MenuItem item) {
                  if (item.getItemId() == R.id.delete) {
                     if (listener != null) {
                        listener.deleteItemClicked(mProject);
                     }
                  } else if (item.getItemId() == R.id.rename) {
                     if (listener != null) {
                        listener.renameItemClicked(mProject);
                     }
                  } else if (item.getItemId() == R.id.duplicate) {
                     if (listener != null) {
                        listener.duplicateItemClicked(mProject);
                     }
                  } else if (item.getItemId() == R.id.move) {
                     if (listener != null) {
                        listener.moveItemClicked(mProject);
                     }
                  }
                  // Every item counts as handled, including ids not matched above.
                  return true;
               }
            });

            popup.show();
         }
      });
   }

   @Override
   public void setModel(FolderItem model) {
      // Models that are not a ProjectFile are ignored, so the holder keeps its previous project
      // and texts.
      if (model instanceof ProjectFile) {
         mProject = (ProjectFile) model;
         mName.setText(mProject.getName());
         mDate.setText(mDateFormat.format(mProject.getLastModified()));

         File thumbFile = mProjectDao.getThumbFile(mProject);
         // The signature is the thumbnail's lastModified time. A thumbnail rewritten at the same
         // path therefore gets a new cache key and is loaded again instead of being served from
         // Glide's cache. File.lastModified gives 0 for a file that does not exist.
         Glide.
            with(mName.getContext())
            .load(thumbFile).signature(new StringSignature(String.valueOf(thumbFile.lastModified()))).into(mImageView);
      }
   }
}
