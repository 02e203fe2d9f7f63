/*
 * Supplies the three pages of a color picker pager: all preset colors, recently used colors and
 * favourite colors. Each page inflates its own layout with a ColorGridAdapter grid, and all three
 * grids send taps to the same listener passed in by the caller. The recent and favourite lists
 * come from Settings and are refilled in place, so the grid adapters that hold them keep working
 * after refreshRecentColors. The context must be an Activity, because the favourites page casts it
 * to launch ColorPickerActivity.
 */
package com.garretix.logo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garretix.logo.ColorPickerActivity;
import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class ColorPagerAdapter extends PagerAdapter {
    private Context mContext;

    /**
     * Shared by all three grids, so the listener tells the grids apart only by the AdapterView it
     * receives.
     */
    private AdapterView.OnItemClickListener mOnClickListener;

    private GridView recentGrid;
    private ColorGridAdapter recentGridAdapter;
    private List<Integer> mRecentColors;

    private GridView favouriteGrid;
    private ColorGridAdapter favouriteGridAdapter;
    private List<Integer> mFavouriteColors;

    /**
     * Color passed to the picker screen; refreshRecentColors moves it to the most recent color.
     */
    private int mOriginalColor;

    public ColorPagerAdapter(Context context, AdapterView.OnItemClickListener onClickListener, int originalColor) {
        mContext = context;
        mOnClickListener = onClickListener;
        mOriginalColor = originalColor;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        RelativeLayout layout;
        // Position 0 is all colors, 1 is recent, and any other position (only 2, given getCount)
        // is favourites.
        if (position == 0) {
            layout = createAllColorsTab();
        } else if (position == 1) {
            layout = createRecentColorsTab();
        } else {
            layout = createFavouriteColorsTab();
        }

        // The page's root layout is also the key object, which is why isViewFromObject can compare
        // the two by identity.
        collection.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab gets an empty title.
        return "";
    }

    private RelativeLayout createAllColorsTab() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.color_palette_layout, null);

        GridView grid = (GridView) layout.findViewById(R.id.colorsgrid);
        // This adapter is not stored, because the full palette is read from resources and never
        // changes here.
        grid.setAdapter(new ColorGridAdapter(mContext, R.layout.shape_grid_element, getAllColors()));
        grid.setOnItemClickListener(mOnClickListener);
        return layout;
    }

    private RelativeLayout createRecentColorsTab() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.color_recent_layout, null);

        // Each time this page is built, the stored grid and adapter are replaced, so
        // refreshRecentColors only updates the most recently built instance.
        recentGrid = (GridView) layout.findViewById(R.id.recentgrid);
        loadRecentColors();
        recentGridAdapter = new ColorGridAdapter(mContext, R.layout.shape_grid_element, mRecentColors);
        recentGrid.setAdapter(recentGridAdapter);
        recentGrid.setOnItemClickListener(mOnClickListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        };
        layout.findViewById(R.id.clearwrapper).setOnClickListener(onClickListener);
        return layout;
    }

    /**
     * Asks for confirmation before clearing. Yes wipes the stored recent colors and reloads both
     * lists; No only dismisses the dialog.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(mContext.getString(R.string.dialog_title));
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Settings.clearRecent();
                        refreshRecentColors();
                    }
                });
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.dialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    private RelativeLayout createFavouriteColorsTab() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.color_favourite_layout, null);

        favouriteGrid = (GridView) layout.findViewById(R.id.favouritegrid);
        loadFavouriteColors();
        favouriteGridAdapter = new ColorGridAdapter(mContext, R.layout.shape_grid_element, mFavouriteColors);
        favouriteGrid.setAdapter(favouriteGridAdapter);
        favouriteGrid.setOnItemClickListener(mOnClickListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context to be an Activity; the result returns to that
                // activity under MainActivity.REQUEST_COLOR_PICKER.
                ColorPickerActivity.startActivity((Activity) mContext, mOriginalColor, R.string.color_picker,
                        MainActivity.REQUEST_COLOR_PICKER);
            }
        };
        layout.findViewById(R.id.pickerwrapper).setOnClickListener(onClickListener);
        return layout;
    }

    /**
     * Parses each entry of the colors_list string array with Color.parseColor, keeping resource
     * order; an entry it cannot parse makes it throw IllegalArgumentException.
     */
    public List<Integer> getAllColors() {
        List<Integer> list = new ArrayList<>();
        String[] colorStrings = mContext.getResources().getStringArray(R.array.colors_list);
        for (String colorString : colorStrings) {
            list.add(Color.parseColor(colorString));
        }
        return list;
    }

    /**
     * Refills the same list object instead of replacing it, so the adapter holding it sees the new
     * values. A null from Settings leaves the list empty.
     */
    private void loadRecentColors() {
        if (mRecentColors == null) {
            mRecentColors = new ArrayList<>();
        }
        List<Integer> colors = Settings.getRecentColors();
        mRecentColors.clear();
        if (colors != null) {
            mRecentColors.addAll(colors);
        }
    }

    /**
     * Unlike the recent list, a null from Settings keeps the previous favourites instead of
     * emptying the list.
     */
    private void loadFavouriteColors() {
        if (mFavouriteColors == null) {
            mFavouriteColors = new ArrayList<>();
        }
        List<Integer> colors = Settings.getFavoriteColors();
        if (colors != null) {
            mFavouriteColors.clear();
            mFavouriteColors.addAll(colors);
        }
    }

    /**
     * Reloads both lists and notifies only the adapters that exist, since a tab that has not been
     * built yet has a null adapter.
     */
    public void refreshRecentColors() {
        loadRecentColors();
        loadFavouriteColors();
        if (recentGridAdapter != null) {
            recentGridAdapter.notifyDataSetChanged();
        }
        if (favouriteGridAdapter != null) {
            favouriteGridAdapter.notifyDataSetChanged();
        }
        if (!mRecentColors.isEmpty()) {
            // Makes the first recent color, presumably the most recent one, the starting color for
            // the next picker launch; if the list is empty, the previous value stays.
            mOriginalColor = mRecentColors.get(0);
        }
    }
}
