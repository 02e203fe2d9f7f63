/*
 * Shows icon elements as square cells in a four-column grid, drawing each cell from an SVG asset
 * with the Sharp library. Cell size comes from the parent's current width on every getView call,
 * and a recycled cell is reused when the list supplies one.
 */
package com.garretix.logo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garretix.logo.R;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.util.ViewUtil;
import com.pixplicity.sharp.Sharp;

import java.util.List;

public class ShapeGridAdapter extends ArrayAdapter<IconElement> {
    private Context context;
    private int resourceId;
    private List<IconElement> values;

    public ShapeGridAdapter(Context context, int resource) {
        super(context, resource);

        this.context = context;
        this.resourceId = resource;
    }

    public ShapeGridAdapter(Context context, int resource, List<IconElement> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resourceId = resource;
        this.values = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell is a quarter of the parent width minus 2 dp. For example, a 1080 px parent at
        // 3x density gives 270 - 6 = 264 px.
        int width = (int) (parent.getWidth() / 4 -ViewUtil.dpToPx(context, 2));

        if (convertView == null) {
            // The context is cast to Activity, so this adapter must be created with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resourceId, parent, false);
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        AppCompatImageView image = (AppCompatImageView) convertView.findViewById(R.id.grid_image);
        // The SVG is read from assets at "icons/" plus the element's asset name and rendered at
        // the cell width. Loading and rendering happen again on each call.
        Drawable d = Sharp.loadAsset(context.getAssets(), "icons/" + values.get(position).getAssetName())
                .getSharpPicture().createDrawable(image, width);
        image.setImageDrawable(d);
        image.invalidate();

        return convertView;
    }



}
