/*
 * Fills a share grid with one icon and one label per SettingRow, both taken from the row's logo
 * and text resource ids.
 */
package com.garretix.logo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.model.SettingRow;

import java.util.List;

public class ShareGridAdapter extends ArrayAdapter<SettingRow> {
    private Context context;
    private int resourceId;
    private List<SettingRow> values;

    public ShareGridAdapter(Context context, int resource, List<SettingRow> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resourceId = resource;
        this.values = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and any recycled view is ignored. The context must
        // be an Activity for the cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        convertView = inflater.inflate(resourceId, parent, false);

        ImageView image = (ImageView) convertView.findViewById(R.id.shareIcon);
        image.setImageResource(values.get(position).getLogoId());
        TextView shareIconText = (TextView) convertView.findViewById(R.id.shareIconText);
        // getTextId is used directly as a string resource id, so each row here needs a real one,
        // unlike the -1 that the settings adapter accepts.
        shareIconText.setText((values.get(position).getTextId()));

        return convertView;
    }
}
