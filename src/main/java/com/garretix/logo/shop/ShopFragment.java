/*
 * Shows the shop as a RecyclerView of headers and purchasable rows built against a
 * PurchaseController, and logs a cancel event when the user leaves without buying. onCreate
 * registers with the controller and builds the adapter; onViewCreated attaches it with the
 * activity and wires the cancel button; onDestroyView and onDestroy undo those steps. When the
 * controller reports a completed purchase, the item list is built again and a flag stops the
 * cancel event from being logged. Each row carries a view type from ShopAdapter that picks how it
 * is drawn.
 */
package com.garretix.logo.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garretix.logo.R;
import com.garretix.logo.billing.Purchase;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.shop.adapter.ShopAdapter;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.text.PurchaseTextFactory;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment implements PurchaseController.PurchaseSuccessListener {

    /**
     * Shared controller; this fragment registers as a listener in onCreate and unregisters in
     * onDestroy, so callbacks can arrive while no view exists.
     */
    private PurchaseController purchaseController;
    private ShopAdapter adapter;
    /**
     * Null before onViewCreated and after onDestroyView, which purchaseCompleted checks for.
     */
    private RecyclerView recyclerView;
    private View cancel;
    /**
     * Set by any completed purchase and never cleared; while true, leaving the shop records no
     * cancel event.
     */
    private boolean hadPurchase;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purchaseController = PurchaseController.getInstance(getContext());
        purchaseController.addPurchaseListener(this);

        // Built before any view exists and kept across view recreation; the activity reference is
        // added only in onViewCreated.
        adapter = createAdapter();
    }

    @NonNull
    private ShopAdapter createAdapter() {
        return new ShopAdapter(getLiteShopItems());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter holds the activity only while a view exists; onDestroyView clears it.
        adapter.setActivity(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button and the back key both reach onCancel; the button then closes
                // the activity itself.
                onCancel();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment outlives its view, so references into the old view and activity are dropped
        // here.
        adapter.setActivity(null);
        recyclerView = null;
        cancel.setOnClickListener(null);
        cancel = null;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate.
        purchaseController.removePurchaseListener(this);
        super.onDestroy();
    }

    @Override
    public void purchaseCompleted(Purchase purchase) {

        // Set first so any later cancel or back press logs nothing.
        hadPurchase = true;

        // A new adapter is built instead of updating the old one, so rows reflect the controller's
        // current state; with no view, onViewCreated later attaches it and gives it the activity.
        adapter = createAdapter();
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            adapter.setActivity(getActivity());
        }
    }

    @Override
    public void inventoryUpdated() {
    }

    public void onBackPressed() {
        onCancel();
    }

    private void onCancel() {
        // For example, buying one item and then pressing back logs no event.
        if (!hadPurchase) {
            CountlyLogger.getInstance().recordEvent("ACT_Cancel_Shopping");
        }
    }

    /**
     * Builds three sections, each a header followed by its rows: two add-ons with icons, five
     * single fonts plus an all-fonts bundle offered only while "all_font" is not owned, and nine
     * logo categories. Titles come from PurchaseTextFactory with the controller, so they reflect
     * its state at the moment the list is built.
     */
    private List<ShopItem> getLiteShopItems() {

        final List<ShopItem> shopItems = new ArrayList<>();

        shopItems.add(new HeaderItem(getString(R.string.ads_watermarks_color_wheel)));
        // The four-argument form gives these two rows an icon; the other single rows use the
        // three-argument form, whose -1 icon makes hasIcon false.
        shopItems.add(new SingleItem(PurchaseTextFactory.createRemoveAddText(getContext(), purchaseController),
                "watermark_remove", R.drawable.image_ads_watermark, R.drawable.ico_stamp));
        shopItems.add(new SingleItem(PurchaseTextFactory.createGetWheelText(getContext(), purchaseController),
                "color_wheel", R.drawable.image_color_wheel, R.drawable.ico_color_palette));

        shopItems.add(new HeaderItem(getString(R.string.unlock_fonts)));
        shopItems.add(new SingleItem(PurchaseTextFactory.createStylishFontText(getContext(), purchaseController),
                "stylish_font", R.drawable.font_stylish));
        shopItems.add(new SingleItem(PurchaseTextFactory.createChineseFontText(getContext(), purchaseController),
                "chinese_font", R.drawable.font_chinese));
        shopItems.add(new SingleItem(PurchaseTextFactory.createJapaneseFontText(getContext(), purchaseController),
                "japanese_font", R.drawable.font_japanese));
        shopItems.add(new SingleItem(PurchaseTextFactory.createRussianFontText(getContext(), purchaseController),
                "russian_font", R.drawable.font_russian));
        shopItems.add(new SingleItem(PurchaseTextFactory.createThaiFontText(getContext(), purchaseController),
                "thai_font", R.drawable.font_thai));
        // Checked only when the list is built; purchaseCompleted rebuilds the list, which drops
        // the bundle once the controller reports it owned.
        if (!purchaseController.isOwned("all_font")) {
            shopItems.add(new BundleItem(PurchaseTextFactory.createAllFontText(getContext(), purchaseController),
                    "all_font"));
        }

        shopItems.add(new HeaderItem(getString(R.string.unlock_objects)));
        shopItems.add(new SingleItem(PurchaseTextFactory.createEntertainementText(getContext(), purchaseController),
                "entertainment_logos", R.drawable.entertainment_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createFashionText(getContext(), purchaseController),
                "fashion_logos", R.drawable.fashion_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createFoodText(getContext(), purchaseController),
                "food_logos", R.drawable.food_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createNatureText(getContext(), purchaseController),
                "nature_logos", R.drawable.nature_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createPeopleText(getContext(), purchaseController),
                "people_logos", R.drawable.people_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createSportText(getContext(), purchaseController),
                "sport_logos", R.drawable.sport_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createTechnologyText(getContext(), purchaseController),
                "technology_logos", R.drawable.technology_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createToolText(getContext(), purchaseController),
                "tools_logos", R.drawable.tools_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createTravelText(getContext(), purchaseController),
                "travel_logos", R.drawable.travel_image));

        return shopItems;
    }

    private List<ShopItem> getFullShopItems() {

        final List<ShopItem> shopItems = new ArrayList<>();

        shopItems.add(new HeaderItem(getString(R.string.unlock_objects)));
        shopItems.add(new SingleItem(PurchaseTextFactory.createSportText(getContext(), purchaseController),
                "sport_logos", R.drawable.sport_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createToolText(getContext(), purchaseController),
                "tools_logos", R.drawable.tools_image));
        shopItems.add(new SingleItem(PurchaseTextFactory.createTravelText(getContext(), purchaseController),
                "travel_logos", R.drawable.travel_image));

        return shopItems;
    }

    /**
     * View types are ShopAdapter's. Headers carry no sku and no image.
     */
    public interface ShopItem {
        String getTitle();

        int getViewType();

        String getSku();

        int getImageRes();

        /**
         * In each implementation here, false goes with an icon id of -1 from getIconResId;
         * SingleItem derives the flag from its id being non-negative.
         */
        boolean hasIcon();

        int getIconResId();
    }

    /**
     * Section title row; like BundleItem it reports icon id -1 with hasIcon false.
     */
    private class HeaderItem implements ShopItem {
        private String title;

        public HeaderItem(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getViewType() {
            return ShopAdapter.HEADER_VIEW_TYPE;
        }

        @Override
        public String getSku() {
            return null;
        }

        @Override
        public int getImageRes() {
            return 0;
        }

        @Override
        public boolean hasIcon() {
            return false;
        }

        @Override
        public int getIconResId() {
            return -1;
        }
    }

    /**
     * A purchasable row with a preview image and an optional icon.
     */
    private class SingleItem implements ShopItem {
        private String title;
        private String sku;
        private final int resId;
        private int icoResId;

        public SingleItem(String title, String sku, int resId) {
            // -1 stands for no icon, so hasIcon is false; the font and logo rows are built this
            // way.
            this(title, sku, resId, -1);
        }

        public SingleItem(String title, String sku, int resId, int icoResId) {
            this.title = title;
            this.sku = sku;
            this.resId = resId;
            this.icoResId = icoResId;
        }

        @Override
        public boolean hasIcon() {
            // Any id of zero or more counts as an icon; the three-argument constructor's -1 does
            // not.
            return icoResId >= 0;
        }

        @Override
        public int getIconResId() {
            return icoResId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getViewType() {
            return ShopAdapter.SINGLE_SHOP_VIEW_TYPE;
        }

        @Override
        public String getSku() {
            return sku;
        }

        @Override
        public int getImageRes() {
            return resId;
        }
    }

    /**
     * Offer row with no image or icon; in this fragment only the "all_font" SKU is built this way.
     */
    private class BundleItem implements ShopItem {
        private String title;
        private String sku;

        public BundleItem(String title, String sku) {
            this.title = title;
            this.sku = sku;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getViewType() {
            return ShopAdapter.BUNDLE_SHOP_VIEW_TYPE;
        }

        @Override
        public String getSku() {
            return sku;
        }

        @Override
        public int getImageRes() {
            return 0;
        }

        @Override
        public boolean hasIcon() {
            return false;
        }

        @Override
        public int getIconResId() {
            return -1;
        }
    }
}
