/*
 * Builds a reusable font-picker panel listing the fonts of one FontGroup, taken from FontManager
 * each time the list is loaded. Tapping a font sets its fontName as the editor's typeface path,
 * stamps it with the current time as recentDate and saves it; favourite changes are saved too,
 * each followed by an adapter redraw. The add-font button opens the activity's font file chooser,
 * and its ready callback reloads the list. The constructor must set every field before createView,
 * because building the list reads the editor selection and the group.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garretix.logo.R;
import com.garretix.logo.adapter.FontSubViewAdapter;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.AbstractSubMenuView;
import com.garretix.logo.util.FontManager;
import com.garretix.logo.util.MultiLineMenuHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class MyFontSubMenuView extends AbstractSubMenuView {

    /**
     * Runs only after construction, so the fontManager and adapter fields it uses are set by then.
     */
    FontSubViewAdapter.FontListItemClickListener fontListItemClickListener = new FontSubViewAdapter.FontListItemClickListener() {

        @Override
        public void onClickItem(Font font) {
            selectFont(font);
            font.recentDate = Calendar.getInstance().getTimeInMillis();
            fontManager.updateFont(context, font);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void toDownload(Font font) {

        }

        @Override
        public void setFav(Font font) {
            FontManager fontManager = FontManager.getInstance(context);
            fontManager.updateFont(context, font);
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Android Context
     */
    private Context context;
    /**
     * List of fonts
     */
    private ListView listView;
    /**
     * Font group to display
     */
    private FontGroup fontGroup;
    /**
     * ListView adapter
     */
    private FontSubViewAdapter adapter;

    private LinearLayout addFontButton;

    private FontManager fontManager;

    /**
     * Constructor of MyFontSubMenuView with parameters
     *
     * @param multiLineMenuHelper  menu helper to use as base
     * @param titleResId           title String ID
     * @param backtitleResId       back button title ID
     * @param editorView           editor to apply the selected font to
     * @param fontGroup            Group to display
     */
    public MyFontSubMenuView(MultiLineMenuHelper multiLineMenuHelper, int titleResId, int backtitleResId, EditorView editorView,
                             FontGroup fontGroup) {
        super();

        this.mMultiLineMenuHelper = multiLineMenuHelper;
        this.titleResId = titleResId;
        this.backtitleResId = backtitleResId;
        this.fontGroup = fontGroup;
        this.editorView = editorView;

        // context comes from the menu helper's activity and must be set before createView, which
        // inflates the layout with it.
        this.context = multiLineMenuHelper.getActivity();
        fontManager = FontManager.getInstance(context);

        if (view == null)
            createView();

    }

    /**
     * Create view to be reused every time
     */
    private void createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (RelativeLayout) inflater.inflate(R.layout.my_font_submenu, null);

        addFontButton = (LinearLayout) view.findViewById(R.id.addFont);
        addFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountlyLogger.getInstance().recordEvent("ACT_font_import");
                // The chooser gets fontImportListener, whose ready callback reloads this panel's
                // list.
                mMultiLineMenuHelper.getActivity().showFileChooserForFont(fontImportListener);
            }
        });

        createFontList();
    }

    /**
     * Create font list view
     */
    private void createFontList() {
        this.listView = (ListView) view.findViewById(R.id.listview);
        TextElement actualTextElement = getSelectedTextElement();
        // List of elements
        this.adapter = new FontSubViewAdapter(getItems(), context, fontListItemClickListener, actualTextElement, true);

        // Assign adapter to ListView
        this.listView.setAdapter(adapter);
    }

    /**
     * Returns the first selected element as a TextElement, or null when there is no editor, no
     * selection list or an empty one; a first selected element of another type makes the cast
     * throw ClassCastException.
     */
    private TextElement getSelectedTextElement() {
        if (editorView == null)
            return null;
        if (editorView.getSelectedElements() == null)
            return null;
        if (editorView.getSelectedElements().size() > 0)
            return (TextElement) editorView.getSelectedElements().get(0);
        return null;
    }


    FontImportListener fontImportListener = new FontImportListener() {
        @Override
        public void ready() {
            // Reloads the whole group from FontManager so an imported font appears without
            // rebuilding the view.
            adapter.refreshArrayList(getItems());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void failed(String msg) {
        }
    };

    /**
     * Set selected font path to EditorView
     *
     * @param selectedFont selected font
     */
    private void selectFont(Font selectedFont) {
        // fontName is what is passed as the typeface path.
        String path = selectedFont.fontName;
        editorView.setTypeFacePath(path);
    }


    /**
     * Asks FontManager for this group's fonts on every call; nothing is cached here.
     */
    public ArrayList<Font> getItems() {
        FontManager fontManager = FontManager.getInstance(context);
        return fontManager.getCategoryFonts(context, fontGroup);
    }

    /**
     * Callbacks handed to the activity's font file chooser by the add-font button.
     */
    public interface FontImportListener {
        void ready();

        void failed(String error);
    }
}
