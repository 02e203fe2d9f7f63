/*
 * Builds the font-folder menu. createMenu inflates the layout, hands it to the shared
 * MultiLineMenuHelper and fills a RecyclerView with the group rows from getItems. A tap on a row
 * reaches clickListItem, which builds a submenu view for that folder, logs the choice and slides
 * the submenu in over the list; onBackPressed slides it out and restores the title. The
 * subMenuView field carries the open submenu between those calls. purchaseCompleted rereads
 * ownership so that the list and an open FontSubMenuView reflect a new purchase.
 */
package com.garretix.logo.util;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.adapter.FontAdapter;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.model.FontGroupItem;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.view.FontSubMenuView;
import com.garretix.logo.view.MyFontSubMenuView;

import java.util.ArrayList;

public class FontMenuHelper extends BaseMenuHelper implements BackButtonListener {

    /**
     * Each POS_ value is an adapter index into the list built by getItems; indices 2 and 6 are
     * header rows, so they have no constant.
     */
    public static final int POS_FAV = 0;
    public static final int POS_RECENTS = 1;

    public static final int POS_ALL_FONTS = 3;
    public static final int POS_DEFAULT_FONTS = 4;
    public static final int POS_MY_FONTS = 5;

    public static final int POS_STYLISH_FONTS = 7;
    public static final int POS_CHINESE_FONTS = 8;
    public static final int POS_CYRILLIC_FONTS = 9;
    public static final int POS_JAPANESE = 10;
    public static final int POS_THAI = 11;

    /**
     * Set by clickListItem and cleared by onBackPressed, so it is null while only the folder list
     * is shown.
     */
    private AbstractSubMenuView subMenuView;

    /**
     * Kept so purchaseCompleted can reach the adapter; it is null until createMenu has run.
     */
    private RecyclerView recyclerView;

    /**
     * menuRootView stays unset here; it is assigned only when createMenu runs.
     */
    public FontMenuHelper(MainActivity activity, final MultiLineMenuHelper menuHelper) {
        this.mActivity = activity;
        this.menuHelper = menuHelper;
    }

    @Override
    void createMenu() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because menuHelper.setView is what places the view on
        // screen.
        menuRootView = (RelativeLayout) inflater.inflate(R.layout.fontmenu_layout, null);
        menuHelper.setView(menuRootView, mActivity.getString(R.string.fonts), this);
        // createList looks up the RecyclerView inside menuRootView, so it must run after the
        // inflate above.
        createList();
    }

    private void createList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext());

        recyclerView = (RecyclerView) menuRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        FontAdapter adapter = new FontAdapter(getItems(), mActivity);
        // hasAllFonts calls isFontOwned("all_font"), which checks the same sku twice, so this flag
        // is true only when the all_font package is owned.
        adapter.setHasAllFonts(hasAllFonts());
        recyclerView.setAdapter(adapter);

        // The listener passes the adapter position straight to clickListItem, which matches it
        // against the POS_ constants.
        adapter.setListener(new FontAdapter.ItemClickedListener() {
            @Override
            public void itemClicked(int position) {
                clickListItem(position);
            }
        });
    }

    private boolean hasAllFonts() {
        return isFontOwned("all_font");
    }

    /**
     * The row order here defines the POS_ constants, so inserting a row shifts every later index.
     * Rows built with true are section headers with no icon, and the last five rows also carry the
     * sku that unlocks them.
     */
    private ArrayList<FontGroupItem> getItems() {
        ArrayList<FontGroupItem> groupItems = new ArrayList<>();

        groupItems.add(new FontGroupItem(R.drawable.ico_star, mActivity.getString(R.string.favorites), false));
        groupItems.add(new FontGroupItem(R.drawable.ico_recents, mActivity.getString(R.string.recents), false));
        groupItems.add(new FontGroupItem(mActivity.getString(R.string.font_lists), true));
        groupItems.add(new FontGroupItem(R.drawable.ico_text_in, mActivity.getString(R.string.all_fonts), false));
        groupItems.add(new FontGroupItem(R.drawable.ico_phone, mActivity.getString(R.string.default_fonts), false));
        groupItems.add(new FontGroupItem(R.drawable.ico_my_fonts, mActivity.getString(R.string.my_fonts), false));
        groupItems.add(new FontGroupItem(mActivity.getString(R.string.special_fonts), true));
        groupItems.add(new FontGroupItem(R.drawable.ico_stylish, mActivity.getString(R.string.stylish_fonts), false, "stylish_font"));
        groupItems.add(new FontGroupItem(R.drawable.ico_chinese, mActivity.getString(R.string.chinese), false, "chinese_font"));
        groupItems.add(new FontGroupItem(R.drawable.ico_russian, mActivity.getString(R.string.cyrillic_russian), false, "russian_font"));
        groupItems.add(new FontGroupItem(R.drawable.ico_japanese, mActivity.getString(R.string.japenese), false, "japanese_font"));
        groupItems.add(new FontGroupItem(R.drawable.ico_thai, mActivity.getString(R.string.thai), false, "thai_font"));

        return groupItems;
    }

    private void clickListItem(final int position) {
        // Positions 2 and 6 are headers and fall to default, which does nothing. Free folders pass
        // true as the last argument, while paid folders pass isFontOwned for their sku; for
        // example, Chinese gets true when either chinese_font or all_font is owned.
        switch (position) {
            case POS_FAV:
                subMenuView = new FontSubMenuView(menuHelper, R.string.favorites, R.string.fonts,
                        editorView, FontGroup.FAV_FONTS, true);
                logFolderSelected("Favorites");
                showSubMenu();
                break;

            case POS_RECENTS:
                subMenuView = new FontSubMenuView(menuHelper, R.string.recents, R.string.fonts,
                        editorView, FontGroup.RECENT_FONTS, true);
                logFolderSelected("Recent");
                showSubMenu();
                break;


            case POS_ALL_FONTS:
                subMenuView = new FontSubMenuView(menuHelper, R.string.all_fonts, R.string.fonts,
                        editorView, FontGroup.ALL_FONTS, true);
                logFolderSelected("All");
                showSubMenu();
                break;

            case POS_DEFAULT_FONTS:
                subMenuView = new FontSubMenuView(menuHelper, R.string.default_fonts, R.string.fonts,
                        editorView, FontGroup.FONT_ASSETS, true);
                logFolderSelected("Default");
                showSubMenu();
                break;

            case POS_MY_FONTS:
                subMenuView = new MyFontSubMenuView(menuHelper, R.string.my_fonts, R.string.fonts,
                        editorView, FontGroup.MY_FONTS);
                logFolderSelected("MyFonts");

                showSubMenu();
                break;

            case POS_STYLISH_FONTS:
                subMenuView = new FontSubMenuView(menuHelper, R.string.stylish_fonts, R.string.fonts,
                        editorView, FontGroup.FONT_STYLISH, isFontOwned("stylish_font"));
                logFolderSelected("Stylish");
                showSubMenu();
                break;

            case POS_CHINESE_FONTS:
                subMenuView = new FontSubMenuView(menuHelper, R.string.chinese, R.string.fonts,
                        editorView, FontGroup.FONT_CHINESE, isFontOwned("chinese_font"));
                logFolderSelected("Chinese");
                showSubMenu();
                break;

            case POS_CYRILLIC_FONTS:
                subMenuView = new FontSubMenuView(menuHelper, R.string.cyrillic_russian, R.string.fonts,
                        editorView, FontGroup.FONT_RUSSIAN, isFontOwned("russian_font"));
                logFolderSelected("Cyrillic");
                showSubMenu();
                break;

            case POS_JAPANESE:
                subMenuView = new FontSubMenuView(menuHelper, R.string.japenese, R.string.fonts,
                        editorView, FontGroup.FONT_JAPENESE, isFontOwned("japanese_font"));
                logFolderSelected("Japanese");
                showSubMenu();
                break;

            case POS_THAI:
                subMenuView = new FontSubMenuView(menuHelper, R.string.thai, R.string.fonts,
                        editorView, FontGroup.FONT_THAI, isFontOwned("thai_font"));
                logFolderSelected("Thai");
                showSubMenu();
                break;

            default:
                break;
        }
    }

    /**
     * Records one event of type "DAT_font_folder", with the folder label as its value.
     */
    private void logFolderSelected(final String name) {
        CountlyLogger.getInstance().recordEventWithType("DAT_font_folder", name);
    }

    // Owning the "all fonts" package unlocks every font group
    private boolean isFontOwned(final String sku) {
        final PurchaseController purchaseController = PurchaseController.getInstance(mActivity);

        // Either purchase is enough; called with "all_font" itself, both checks test the same sku.
        return purchaseController.isOwned("all_font") || purchaseController.isOwned(sku);
    }

    /**
     * The submenu is stacked on top of the list inside menuRootView and slides in from the right.
     * The back button is then shown, labelled "Fonts", together with the folder title.
     */
    private void showSubMenu() {
        menuRootView.addView(subMenuView.getMenuView());
        subMenuView.getMenuView().startAnimation(menuHelper.inFromRightAnimation());
        menuHelper.setBackButtonAndTitle(subMenuView.getBacktitleResId(), View.VISIBLE, subMenuView.getTitleResId());
    }

    @Override
    public void onBackPressed() {
        // subMenuView is used without a null check, so this method relies on showSubMenu having
        // opened a submenu first.
        subMenuView.getMenuView().startAnimation(menuHelper.outToRightAnimation());
        menuRootView.removeView(subMenuView.getMenuView());
        subMenuView = null;
        // Hides the back button and restores the plain "Fonts" title.
        menuHelper.setTitle(View.INVISIBLE, R.string.fonts);
    }

    @Override
    void updateButtons() {

    }

    /**
     * May run before createMenu. In that case the null checks skip the list update, and only an
     * open FontSubMenuView is refreshed.
     */
    public void purchaseCompleted() {
        final RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        if (recyclerView != null && adapter != null) {
            ((FontAdapter) adapter).setHasAllFonts(hasAllFonts());
            // The adapter receives the new all_font status first, then redraws its rows.
            adapter.notifyDataSetChanged();
        }

        if (subMenuView != null && subMenuView instanceof FontSubMenuView) {
            ((FontSubMenuView) subMenuView).refresh();
        }
    }
}
