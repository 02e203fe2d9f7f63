/*
 * Feeds a RecyclerView of font groups that includes section headers, and appends one extra row
 * offering a bundle purchase of all fonts unless setHasAllFonts(true) was called. Positions 0 to
 * items.size()-1 map directly into items; position items.size() is the added purchase row, which
 * isRealItem detects. Font rows show a buy button priced from PurchaseController, hidden when the
 * font has no SKU or is owned on its own or through the "all_font" SKU. A tap on a row reports
 * that item's index in items to the ItemClickedListener.
 */
package com.garretix.logo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.billing.purchase.SkuInfo;
import com.garretix.logo.model.FontGroupItem;
import com.garretix.logo.util.text.PurchaseTextFactory;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CLICKABLE_FONT = 0;
    private static final int HEADER = 1;
    private static final int ALL_FONT_BUTTON = 2;

    private ArrayList<FontGroupItem> items;
    private Activity activity;
    private ItemClickedListener listener;
    /**
     * When true, getItemCount leaves out the trailing purchase row.
     */
    private boolean hasAllFonts;

    public FontAdapter(ArrayList<FontGroupItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setHasAllFonts(boolean hasAllFonts) {
        this.hasAllFonts = hasAllFonts;
        // A full refresh, because the row count changes by one.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three constants.
        RecyclerView.ViewHolder result = null;
        switch (viewType) {
            case CLICKABLE_FONT:
                View itemView = inflateItemView(parent, R.layout.font_item);
                result = new FontHolder(itemView);
                break;
            case HEADER:
                View headerView = inflateItemView(parent, R.layout.font_item_header);
                result = new FontHeader(headerView);
                break;
            case ALL_FONT_BUTTON:
                View allFonts = inflateItemView(parent, R.layout.all_font_button);
                result = new BundlePurchaseHolder(allFonts, activity);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any position other than items.size() is a list item; the last position is only reached
        // when the bundle row is counted.
        if (isRealItem(position)) {
            FontGroupItem groupItem = items.get(position);
            switch (holder.getItemViewType()) {
                case CLICKABLE_FONT:
                    FontHolder fontHolder = (FontHolder)holder;
                    fontHolder.setModel(groupItem);
                    break;
                case HEADER:
                    FontHeader fontHeaderHolder = (FontHeader)holder;
                    fontHeaderHolder.title.setText(groupItem.getText());
                default:
                    break;
            }
        }
        else {
            // Only the purchase row reaches this branch, and getItemViewType gave it
            // ALL_FONT_BUTTON, so the cast matches the holder created for it.
            BundlePurchaseHolder bundlePurchaseHolder = (BundlePurchaseHolder)holder;
            bundlePurchaseHolder.setModel(PurchaseTextFactory.createAllFontText(activity,
                PurchaseController.getInstance(activity)), "all_font");
        }
    }

    private boolean isRealItem(int position) {
        // Compared against items.size(), so with 5 items position 5 is the bundle row.
        return position != items.size();
    }

    private View inflateItemView(ViewGroup parent, int resource) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // With 5 items this gives 6 rows without the bundle owned and 5 rows with it; a null
            // list gives 0 rows.
            return items.size() + (hasAllFonts ? 0 : 1);
        }
        else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = ALL_FONT_BUTTON;
        if (isRealItem(position)) {
            result = items.get(position).isHeader() ? HEADER : CLICKABLE_FONT;
        }
        return result;
    }

    public class FontHolder extends RecyclerView.ViewHolder {

        FontGroupItem fontGroupItem;
        public TextView title;
        public ImageView icon;
        public TextView buyButton;

        public FontHolder(View itemView) {
            super(itemView);
            // Reads fontGroupItem at click time, so a recycled holder reports the item that is
            // bound now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClicked(fontGroupItem);
                }
            });
            title = (TextView)itemView.findViewById(R.id.title);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            buyButton = (TextView)itemView.findViewById(R.id.buy);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseController purchaseController = PurchaseController.getInstance(activity);
                    // Starts a purchase of the bound item's SKU through the adapter's activity.
                    purchaseController.buy(activity, fontGroupItem.getSku());
                }
            });
        }

        public void setModel(FontGroupItem fontGroupItem) {
            this.fontGroupItem = fontGroupItem;
            title.setText(fontGroupItem.getText());
            icon.setImageResource(fontGroupItem.getIconId());
            PurchaseController purchaseController = PurchaseController.getInstance(title.getContext());
            // Owned or free fonts hide the button, but its text is still set; getBuyText returns
            // null for an empty SKU.
            buyButton.setVisibility(isOwned(fontGroupItem.getSku(), purchaseController) ? View.GONE : View.VISIBLE);
            buyButton.setText(getBuyText(fontGroupItem.getSku(), purchaseController));

        }

        public boolean isOwned(String sku, PurchaseController purchaseController) {
            // An empty SKU counts as owned, so no purchase is offered; owning the all_font bundle
            // covers every font.
            return TextUtils.isEmpty(sku) || purchaseController.isOwned("all_font") ||
                purchaseController.isOwned(sku);
        }
    }

    private void itemClicked(FontGroupItem fontGroupItem) {
        if (listener != null) {
            // indexOf matches with equals and returns the first match, or -1 if there is none;
            // headers are entries in items, so the index equals the adapter position.
            listener.itemClicked(items.indexOf(fontGroupItem));
        }
    }

    public class FontHeader extends RecyclerView.ViewHolder {
        public TextView title;
        public FontHeader(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
        }
    }

    private String getBuyText(String sku, PurchaseController purchaseController) {
        String price = null;
        if (!TextUtils.isEmpty(sku)) {
            SkuInfo skuInfo = purchaseController.getInfo(sku);
            // Uses the generic buy_now label when PurchaseController has no SkuInfo for this SKU.
            price = skuInfo != null ? skuInfo.getPrice() : activity.getString(R.string.buy_now);
        }
        return price;
    }


    public interface ItemClickedListener {
        void itemClicked(int position);
    }

    public void setListener(ItemClickedListener listener) {
        this.listener = listener;
    }
}
