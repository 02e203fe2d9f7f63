/*
 * Builds and runs the shapes menu: a list of shape categories that, when one is tapped, slides in
 * a grid of icons loaded from that category's asset folder, topped by a header with a buy button
 * for paid categories. showShapesMenu builds the list once and hands it to the
 * MultiLineMenuHelper. onItemClick sends list taps to mainScreenItemClicked and grid taps to
 * subScreenItemClicked, and picking an icon adds it to the activity and closes the menu.
 * currentSku, header, grid and iconElements describe the category last opened and are shared by
 * the buy button, purchaseCompleted and icon clicks.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.adapter.SettingsArrayAdapter;
import com.garretix.logo.adapter.ShapeGridAdapter;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.model.SettingRow;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.text.PurchaseTextFactory;
import com.garretix.logo.view.HeaderGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShapeMenuHelper implements AdapterView.OnItemClickListener, BackButtonListener, CloseButtonListener {
    private MainActivity mActivity;
    private ListView mListView;
    private RelativeLayout mSubView;
    private RelativeLayout mView;

    /**
     * Icons of the category last opened, in grid order; subScreenItemClicked indexes into it, and
     * each loadIconsFromAssetFolder call replaces it.
     */
    private List<IconElement> iconElements;

    private HeaderGridView grid;

    private MultiLineMenuHelper menuHelper;

    private LinearLayout header;

    /**
     * SKU of the category last opened, null for free categories; the buy button and
     * purchaseCompleted read it when they run, not when the header was built.
     */
    private String currentSku;

    /**
     * Milliseconds, since it is compared with SystemClock.elapsedRealtime().
     */
    public static final int MIN_CLICK_TIME = 1000;

    /**
     * Time of the last accepted tap; it only moves when a tap is accepted.
     */
    private long mLastClickTime = 0;

    /**
     * These values are row indexes into createShapeCategories() and must follow its order. Row 13
     * is the blank separator, so "others" is 14.
     */
    public static final int POS_ARROWS        = 0;
    public static final int POS_BASIC         = 1;
    public static final int POS_BUSINESS      = 2;
    public static final int POS_COMMUNICATION = 3;
    public static final int POS_ENTERTAINMENT = 4;
    public static final int POS_FASHION       = 5;
    public static final int POS_FOOD          = 6;
    public static final int POS_NATURE        = 7;
    public static final int POS_PEOPLE        = 8;
    public static final int POS_SPORT         = 9;
    public static final int POS_TECHNOLOGY    = 10;
    public static final int POS_TOOLS         = 11;
    public static final int POS_TRAVEL        = 12;
    public static final int POS_OTHERS        = 14;

    /**
     * No views are built here; showShapesMenu inflates the list on its first call.
     */
    public ShapeMenuHelper(MainActivity activity, MultiLineMenuHelper menuHelper){
        this.mActivity=activity;
        this.menuHelper=menuHelper;
    }

    private void customizeSecondaryView(final int pictureId, String assetFolder, final boolean owned) {
        // The sub view is inflated only when absent; removeSubView sets it back to null, so each
        // reopened category gets a fresh layout and grid.
        if (mSubView == null) {
            mSubView = (RelativeLayout) ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.shape_sub_layout, null);

            grid = (HeaderGridView) mSubView.findViewById(R.id.shapes_grid2);
        }

        // Drops the previous category's header so the grid never holds two.
        if (header != null) {
            grid.removeHeaderView(header);
        }

        header = (LinearLayout) ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shapes_grid_header, null);

        ImageView image = (ImageView)header.findViewById(R.id.main_image);
        image.setImageResource(pictureId);
        // Owned categories hide the buy area entirely.
        header.findViewById(R.id.buy_holder).setVisibility(owned ? View.GONE : View.VISIBLE);

        TextView text = (TextView)header.findViewById(R.id.buy);
        text.setText(getTextForSku(currentSku));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free categories have a null SKU, so tapping the buy text does nothing for them.
                if (currentSku != null)
                    PurchaseController.getInstance(mActivity).buy(mActivity, currentSku);
            }
        });

        grid.addHeaderView(header);
        grid.setAdapter(new ShapeGridAdapter(mActivity, R.layout.shape_grid_element, loadIconsFromAssetFolder(assetFolder)));
        // Unowned categories show their icons, but taps on them are ignored until
        // purchaseCompleted installs the listener.
        grid.setOnItemClickListener(owned ? this : null);
    }

    /**
     * Maps each paid SKU to its purchase text; a null or unlisted SKU gives an empty string.
     */
    private String getTextForSku(String currentSku) {
        if (currentSku != null) {
            if (currentSku.equals("entertainment_logos")) {
                return PurchaseTextFactory.createEntertainementText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("fashion_logos")) {
                return PurchaseTextFactory.createFashionText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("food_logos")) {
                return PurchaseTextFactory.createFoodText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("nature_logos")) {
                return PurchaseTextFactory.createNatureText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("people_logos")) {
                return PurchaseTextFactory.createPeopleText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("sport_logos")) {
                return PurchaseTextFactory.createSportText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("technology_logos")) {
                return PurchaseTextFactory.createTechnologyText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("tools_logos")) {
                return PurchaseTextFactory.createToolText(mActivity, PurchaseController.getInstance(mActivity));
            } else if (currentSku.equals("travel_logos")) {
                return PurchaseTextFactory.createTravelText(mActivity, PurchaseController.getInstance(mActivity));
            }
        }
        return "";
    }

    private List<IconElement> loadIconsFromAssetFolder(String folder) {
        // The field is replaced before listing, so the grid and subScreenItemClicked always see
        // the same list.
        iconElements = new ArrayList<IconElement>();
        AssetManager assetManager = mActivity.getAssets();

        String[] files = null;
        try {
            files = assetManager.list("icons/" + folder);
            for (int i = 0; i < files.length; i++) {
                IconElement iconElement = new IconElement(folder + "/" + files[i]);
                // Every icon gets the same fixed background colour and 100x100 bounds.
                iconElement.setBackground(new SolidColorBackground(Color.parseColor("#46505a")));
                iconElement.setBounds(new RectF(0, 0, 100, 100));
                iconElements.add(iconElement);
            }
        } catch (IOException e) {
        }
        return iconElements;
    }

    /**
     * Row order must match the POS_ constants, because mainScreenItemClicked switches on the
     * tapped position.
     */
    private List<SettingRow> createShapeCategories() {
        List<SettingRow> shapeCategories = new ArrayList<SettingRow>();
        shapeCategories.add(new SettingRow(R.string.arrows_shapes, null, R.drawable.arriws_icon));
        shapeCategories.add(new SettingRow(R.string.basic_shapes, null, R.drawable.basic_shapes_icon));
        shapeCategories.add(new SettingRow(R.string.business_shapes, null, R.drawable.business_icon));
        shapeCategories.add(new SettingRow(R.string.communications_shapes, null, R.drawable.communication_icon));
        shapeCategories.add(new SettingRow(R.string.entertainment_shapes, null, R.drawable.entertainment_icon, "entertainment_logos"));
        shapeCategories.add(new SettingRow(R.string.fashion_shapes,null, R.drawable.fashion_icon, "fashion_logos"));
        shapeCategories.add(new SettingRow(R.string.food_shapes, null, R.drawable.food_icon, "food_logos"));
        shapeCategories.add(new SettingRow(R.string.nature_shapes, null, R.drawable.nature_icon, "nature_logos"));
        shapeCategories.add(new SettingRow(R.string.people_shapes, null, R.drawable.ico_people, "people_logos"));
        shapeCategories.add(new SettingRow(R.string.sport_shapes, null, R.drawable.sport_icon, "sport_logos"));
        shapeCategories.add(new SettingRow(R.string.technology_shapes, null, R.drawable.tech_icon, "technology_logos"));
        shapeCategories.add(new SettingRow(R.string.tools_shapes,null, R.drawable.tools_icon, "tools_logos"));
        shapeCategories.add(new SettingRow(R.string.travel_shapes, null, R.drawable.travel_icon, "travel_logos"));
        // Separator row with -1 for both resources.
        shapeCategories.add(new SettingRow(-1, null, -1));
        // Only this row carries a subtitle, read from a string resource.
        shapeCategories.add(new SettingRow(R.string.other_shapes, mActivity.getResources().getText(R.string.objects_from_prev_version).toString(), R.drawable.other_icon));
        return shapeCategories;
    }

    private void createMenu(){

        // Called only while mView is null, so the list and its adapter are built once.
        mView = (RelativeLayout) ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.shape_list_layout, null);
        mListView = (ListView) mView.findViewById(R.id.shapes_list);


        ArrayAdapter<SettingRow> adapter = new SettingsArrayAdapter(mActivity, R.layout.settings_fragment_row, createShapeCategories());
        mListView.setAdapter(adapter);
        // This helper also listens to the grid, and onItemClick tells the two apart by the parent
        // view.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Drops any tap less than MIN_CLICK_TIME after the last accepted one: with one accepted at
        // 5000 ms, a tap at 5800 ms is ignored and one at 6000 ms goes through.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) >= MIN_CLICK_TIME) {
            mLastClickTime = SystemClock.elapsedRealtime();
            if(parent.equals(mListView))
                mainScreenItemClicked(position);
            else if (id != -1){
                subScreenItemClicked((int)id);
            }
        }
    }

    private void mainScreenItemClicked(int position){

        int pictureId = -1;
        String folder = "";
        int titleResId = -1;
        boolean owned = false;

        Adapter adapter = mListView.getAdapter();
        SettingRow row = (SettingRow)adapter.getItem(position);

        currentSku = row.getSku();
        // A row counts as owned when it has no SKU or PurchaseController reports it bought.
        owned = currentSku == null || PurchaseController.getInstance(mActivity).isOwned(row.getSku());

        // The switch fills these locals, and a position with no case keeps the -1/"" defaults.
        switch(position){
            case POS_ARROWS:
                pictureId = R.drawable.arrow_image;
                folder = "arrows";
                titleResId = R.string.arrows_shapes;
                logShapeCategory("arrows");
                break;
            case POS_BASIC:
                pictureId = R.drawable.beasic_shapes_image;
                folder = "basic_shapes";
                titleResId = R.string.basic_shapes;
                logShapeCategory("basic");
                break;
            case POS_BUSINESS:
                pictureId = R.drawable.business_image;
                folder = "business";
                titleResId = R.string.business_shapes;
                logShapeCategory("business");
                break;
            case POS_COMMUNICATION:
                pictureId = R.drawable.communication_image;
                folder = "communication";
                titleResId = R.string.communications_shapes;
                logShapeCategory("communications");
                break;
            case POS_ENTERTAINMENT:
                pictureId = R.drawable.entertainment_image;
                folder = "entertainement";
                titleResId = R.string.entertainment_shapes;
                logShapeCategory("entertainement");
                break;
            case POS_FASHION:
                pictureId = R.drawable.fashion_image;
                folder = "fashion";
                titleResId = R.string.fashion_shapes;
                logShapeCategory("fashion");
                break;
            case POS_FOOD:
                pictureId = R.drawable.food_image;
                folder = "food";
                titleResId = R.string.food_shapes;
                logShapeCategory("food");
                break;
            case POS_NATURE:
                pictureId = R.drawable.nature_image;
                folder = "nature";
                titleResId = R.string.nature_shapes;
                logShapeCategory("nature");
                break;
            case POS_PEOPLE:
                pictureId = R.drawable.people_image;
                folder = "people";
                titleResId = R.string.people_shapes;
                logShapeCategory("people");
                break;
            case POS_SPORT:
                pictureId = R.drawable.sport_image;
                folder = "sport";
                titleResId = R.string.sport_shapes;
                logShapeCategory("sport");
                break;
            case POS_TECHNOLOGY:
                pictureId = R.drawable.technology_image;
                folder = "technology";
                titleResId = R.string.technology_shapes;
                logShapeCategory("technology");
                break;
            case POS_TOOLS:
                pictureId = R.drawable.tools_image;
                folder = "tools";
                titleResId = R.string.tools_shapes;
                logShapeCategory("tools");
                break;
            case POS_TRAVEL:
                pictureId = R.drawable.travel_image;
                folder = "travel";
                titleResId = R.string.travel_shapes;
                logShapeCategory("travel");
                break;
            // This is the only case that records no category event.
            case POS_OTHERS:
                pictureId = R.drawable.other_image;
                folder = "old_objects";
                titleResId = R.string.other_shapes;
                break;
        }

        // Opens the sub view only when a case supplied both a picture and a folder.
        if (pictureId != -1 && !TextUtils.isEmpty(folder)) {
            addView(pictureId, folder, titleResId, owned);
        }
    }

    /**
     * Records one DAT_category_select event whose categoryid is the given name.
     */
    private void logShapeCategory(String category){
        Map<String,String> map = new HashMap<>(1);
        map.put("categoryid", category);
        CountlyLogger.getInstance().recordEvent("DAT_category_select",map,1);
    }

    private void subScreenItemClicked(int position){
        // The size check ignores ids beyond the loaded icons.
        if(iconElements != null && iconElements.size() > position){
            // The element is initialised with the menu helper's activity before it is handed to
            // addShape.
            iconElements.get(position).init(menuHelper.getActivity());
            mActivity.addShape(iconElements.get(position));
            menuHelper.close();
            removeSubView();
        }
    }


    private void addView(int backgroundId, String assetFolder, int titleId, boolean owned){
        // Must run before mView.addView, since it creates mSubView when it is null.
        customizeSecondaryView(backgroundId, assetFolder, owned);
        mView.addView(mSubView);
        mSubView.startAnimation(menuHelper.inFromRightAnimation());
        // Shows the back button and switches the title to the category name.
        menuHelper.setBackButtonAndTitle(R.string.objects, View.VISIBLE, titleId);
    }

    /**
     * Expects a sub view to be showing; it animates it out, detaches it and forgets it so the next
     * category inflates a new one.
     */
    private void removeSubView(){
        mSubView.startAnimation(menuHelper.outToRightAnimation());
        mView.removeView(mSubView);
        menuHelper.setTitle(View.INVISIBLE, R.string.objects);
        mSubView = null;
    }

    /**
     * Called after a purchase: redraws the category rows, then updates the open category's header
     * and grid to match the new ownership.
     */
    public void purchaseCompleted() {
        SettingsArrayAdapter adapter = (SettingsArrayAdapter)mListView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        boolean owned = PurchaseController.getInstance(mActivity).isOwned(currentSku);

        if (header != null && currentSku != null) {
            header.findViewById(R.id.buy_holder).setVisibility(owned ? View.GONE : View.VISIBLE);
        }

        if (owned && grid != null) {
            // Icons in the open grid become tappable once the category is owned.
            grid.setOnItemClickListener(this);
        }
    }

    public void showShapesMenu(){
        if (mView == null){
            createMenu();
        }

        // Closes any open category so the menu always reopens on the category list.
        if(mSubView!=null){
            onBackPressed();
        }

        // Registers this helper as both the back and close listener.
        menuHelper.setView(mView, mActivity.getResources().getString(R.string.objects), this, this);
        menuHelper.show();
    }


    @Override
    public void onClosePressed() {
        // Only logs the close; the menu helper handles closing.
        CountlyLogger.getInstance().recordEventWithType("DAT_action_back", "object");
    }

    @Override
    public void onBackPressed() {
        removeSubView();
    }
}
