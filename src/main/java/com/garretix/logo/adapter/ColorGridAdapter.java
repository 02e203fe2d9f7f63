/*
 * Grid adapter that draws each Integer in its list as a plain colored tile of fixed size.
 */
package com.garretix.logo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garretix.logo.util.ViewUtil;

import java.util.List;

public class ColorGridAdapter extends ArrayAdapter<Integer> {
    private Context context;

    private int resourceId;

    private List<Integer> values;

    public ColorGridAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
        this.context = context;
        resourceId = resource;
        // Keeps the caller's list itself, so changes made to that list show after
        // notifyDataSetChanged.
        values = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = new View(context);
        row.setLayoutParams(new AbsListView.LayoutParams((int)ViewUtil.dpToPx(context, 35.2f), (int)ViewUtil.dpToPx(context, 36.5f)));
        row.setBackgroundColor(values.get(position));
        return row;
    }
}
