/*
 * Builds its view in code: a padded TextView inside a ScrollView, filled with the whole raw
 * licences resource read as UTF-8 text.
 */
package com.garretix.logo.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garretix.logo.R;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The licences of the libraries the app ships, from res/raw/licences.
 */
public class LicenceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.grid_padding);
        text.setPadding(padding, padding, padding, padding);
        InputStream licences = getResources().openRawResource(R.raw.licences);
        try {
            // Reads the whole resource into one string in a single call.
            text.setText(IOUtils.toString(licences, "UTF-8"));
        } catch (IOException e) {
            // If reading fails, the error message is shown in place of the licences, so the screen
            // still opens.
            text.setText(e.getMessage());
        } finally {
            // Closes the stream whether or not the read succeeded, and ignores any error from
            // closing it.
            IOUtils.closeQuietly(licences);
        }
        // Wrapped in a ScrollView because the whole text sits in one view.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(text);
        return scrollView;
    }
}
