/*
 * Adds favourite and recent colour grids to the picker. Grid cells can only be sized once the
 * favourites grid has a width, so init registers a one-shot global layout listener. That listener
 * computes the cell size and fills both grids, and until then every refresh returns early. Tapping
 * a cell loads its colour into the picker. Long-pressing a favourite opens a dialog whose tap
 * removes it, and a clear button asks before wiping the recent list. The favourites grid is
 * rebuilt from Settings whenever the base class reports a newly added favourite.
 */
package com.garretix.logo.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.garretix.logo.R;
import com.garretix.logo.util.Settings;
import com.garretix.logo.util.ViewUtil;

import java.util.List;

public class ExtendedColorPickerController extends ColorPickerController {

    /**
     * These fields are assigned in init, which runs inside the superclass constructor before this
     * class's field initializers. They must keep having no initializer, or that initializer would
     * reset them afterwards.
     */
    private GridLayout mFavoritesLayout;
    private GridLayout mRecentLayout;

    /**
     * Side length in pixels of each colour cell. It is 0 until the layout listener has run.
     */
    private int mColorViewSize;

    public ExtendedColorPickerController(Activity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();

        mFavoritesLayout = (GridLayout) mActivity.findViewById(R.id.gridPickerFavorites);
        mRecentLayout = (GridLayout) mActivity.findViewById(R.id.gridPickerRecent);
        mFavoritesLayout.setUseDefaultMargins(true);
        mRecentLayout.setUseDefaultMargins(true);

        mFavoritesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener is removed first so the sizing runs only once. The version
                    // check picks the removal method the running release provides.
                    mFavoritesLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mFavoritesLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int columnCount = mActivity.getResources().getInteger(R.integer.picker_grid_column_count);
                int margin = (int) ViewUtil.dpToPx(mActivity, 8);
                // For example, a 400 px wide grid with 16 px margins and 5 columns gives (400 -
                // 64) / 5 = 67 px per cell, after integer division.
                mColorViewSize = (mFavoritesLayout.getWidth() - margin * (columnCount - 1)) / columnCount;

                refreshFavorites();
                refreshRecent();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Delete recent colors button.
        mActivity.findViewById(R.id.viewPickerClearRecent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });

    }

    private void showAlertDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

        dialog.setTitle(mActivity.getString(R.string.dialog_title));
        dialog.setPositiveButton(mActivity.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clears the stored recent colours and empties the grid directly, without
                // re-reading Settings.
                Settings.clearRecent();
                mRecentLayout.removeAllViews();
            }
        });

        dialog.setNegativeButton(mActivity.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void refreshFavorites() {
        // Returns early while mColorViewSize is 0, which also keeps this from running before the
        // subclass listener fields exist.
        if (mColorViewSize == 0) {
            return; // Not ready yet.
        }

        mFavoritesLayout.removeAllViews();
        List<Integer> colors = Settings.getFavoriteColors();

        if (colors != null) {
            for (int color : colors) {
                View view = getColorView(color);
                // Only favourites get long-press removal; recent cells respond to taps only.
                view.setOnLongClickListener(mColorLongClickListener);
                mFavoritesLayout.addView(view);
            }
        }
    }

    private void refreshRecent() {
        if (mColorViewSize == 0) {
            return; // Not ready yet.
        }

        mRecentLayout.removeAllViews();
        List<Integer> colors = Settings.getRecentColors();

        if (colors != null) {
            for (int color : colors) {
                mRecentLayout.addView(getColorView(color));
            }
        }
    }

    private View.OnClickListener mColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the colour that getColorView stored for this cell.
            int color = (Integer) view.getTag();
            setColor(color);
            refreshColor();
        }
    };

    private View.OnLongClickListener mColorLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            final int color = (Integer) view.getTag();

            View dialogLayout = LayoutInflater.from(mActivity).inflate(R.layout.color_view_dialog, null);
            final Dialog dialog = new AlertDialog.Builder(mActivity)
                    .setView(dialogLayout)
                    .create();
            dialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the colour from storage, rebuilds the grid from Settings, then
                    // closes the dialog.
                    Settings.removeFavoriteColor(color);
                    refreshFavorites();
                    dialog.dismiss();
                }
            });

            dialog.show();

            return true;
        }
    };

    private View getColorView(int color) {
        View view = new View(mActivity);
        view.setBackgroundColor(color);
        // Each cell gets its own LayoutParams, which are then sized to the computed cell width.
        view.setLayoutParams(new GridLayout.LayoutParams());
        view.getLayoutParams().width = mColorViewSize;
        view.getLayoutParams().height = mColorViewSize;
        view.setTag(color);
        view.setOnClickListener(mColorClickListener);
        return view;
    }

    @Override
    protected void onFavoritesChanged() {
        super.onFavoritesChanged();

        // Rebuilds the favourites grid so a colour added through the base class's favourite button
        // appears at once.
        refreshFavorites();
    }
}
