/*
 * Shows the app's languages as a checkable list, marks the one stored in Settings, and on a tap
 * applies the chosen locale and recreates the activity. The row labels come from one string array
 * and the checked position from a second array of codes, so both arrays must list languages in the
 * same order. The code a tap applies is read from the parentheses of the tapped row's text, not
 * from the values array.
 */
package com.garretix.logo.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.util.Settings;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ListFragment of the languages the app can be switched to.
 * The languages are in an array and the language code begins the checking procedure
 * against the settings value of the app. The Settings LANGUAGE value is being set
 * from the language code that we extract from the textview string.
 * <p/>
 * ex.: "English (en_US)" from which the language code is extracted.
 */
public class LanguageSelectorFragment extends ListFragment
        implements AdapterView.OnItemClickListener {

    private Button languageDone;

    public LanguageSelectorFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language_fragment_layout, container,
                false);
        // The Done button only closes the host activity; the language has already been applied on
        // the tap.
        languageDone = (Button) view.findViewById(R.id.language_done);
        languageDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.app_languages, R.layout.language_fragment_row);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        // Lets each row take its direction from its own text, so right-to-left language names
        // display correctly; only available from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getListView().setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        // Marks the stored language once the list view and its adapter exist.
        setChecked();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getListView().setItemChecked(position, true);
        getListView().setSelection(position);
        getListView().setSelected(true);
        String language = ((TextView) view).getText().toString();
        // Row text must hold the code in parentheses: "English (en_US)" gives indices after "("
        // and up to ")", yielding "en_US".
        language = language.substring(language.indexOf("(") + 1, language.indexOf(")"));
        setLanguage(language);
    }

    private void setChecked() {
        List<String> values = Arrays.asList(getResources().getStringArray(R.array.app_languages_values));
        if (values != null) {
            // If the stored code is missing from the values array, no row is checked.
            if (values.contains(Settings.getLanguage())) {
                getListView().setItemChecked(values.indexOf(Settings.getLanguage()), true);
            }
        }
    }

    private void setLanguage(String lang) {
        Configuration config = getResources().getConfiguration();
        Locale newLocale = new Locale(lang);
        // "en_US" splits into language "en" and country "US"; a plain code such as "de" keeps the
        // single-argument locale.
        if (lang.contains("_")) {
            newLocale = new Locale(lang.split("_")[0], lang.split("_")[1]);
        }
        // Default locale and resource configuration are both updated before the activity is
        // recreated, so the rebuilt views load strings for the new language.
        Locale.setDefault(newLocale);
        config.locale = newLocale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
        // Stores the full code, e.g. "en_US", which setChecked later looks up in the values array.
        Settings.setLanguage(lang);
        restartActivity();
    }

    private void restartActivity() {
        getActivity().recreate();
    }

}
