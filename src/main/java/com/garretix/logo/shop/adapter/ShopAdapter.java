/*
 * Renders a mixed list of shop entries in a RecyclerView and starts purchases from it. Each
 * ShopItem's getViewType picks one of three holders in onCreateViewHolder, and onBindViewHolder
 * hands the item to that holder's setModel. Purchases and ownership checks both go through
 * PurchaseController, using the Activity supplied by setActivity. Until setActivity is called,
 * clicks do nothing and every item is drawn as not owned. The list is kept by reference, so the
 * caller's list drives getItemCount and binding.
 */
package com.garretix.logo.shop.adapter;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.shop.ShopFragment.ShopItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by ShopItem.getViewType; onCreateViewHolder switches on these exact
     * values, so a new type needs a new case there as well.
     */
    public static final int HEADER_VIEW_TYPE = 0;
    public static final int SINGLE_SHOP_VIEW_TYPE = 1;
    public static final int BUNDLE_SHOP_VIEW_TYPE = 2;


    private List<ShopItem> list;
    /**
     * Used by buy and isOwned; it stays null until setActivity is called.
     */
    private Activity activity;

    public ShopAdapter(List<ShopItem> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside the three constants leaves this null, and it is returned as is.
        BaseHolder holder = null;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                holder = new HeaderViewHolder(inflate(parent, R.layout.shop_item_header));
                break;
            case SINGLE_SHOP_VIEW_TYPE:
                holder = new ItemViewHolder(inflate(parent, R.layout.shop_item));
                break;
            case BUNDLE_SHOP_VIEW_TYPE:
                // Bundle rows use their own layout, which must contain a view with id buy for the
                // holder's constructor.
                holder = new BundleViewHolder(inflate(parent, R.layout.all_font_button));
                break;
        }
        return holder;
    }

    private View inflate(ViewGroup parent, int resId) {
        // attachToRoot is false so the RecyclerView can attach the view itself, while passing the
        // parent still lets the layout params be resolved.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * The cast relies on onCreateViewHolder building every holder as a BaseHolder subclass.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).setModel(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item at the position decides its own holder type, so headers, products and bundles
        // may appear in any order in the list.
        return list.get(position).getViewType();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when no Activity has been set; otherwise it hands the SKU to
     * PurchaseController, which runs the purchase flow.
     */
    private void buy(String sku) {
        if (activity != null) {
            PurchaseController controller = PurchaseController.getInstance(activity);
            controller.buy(activity, sku);
        }
    }

    private abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void setModel(ShopItem shopItem);
    }

    private class ItemViewHolder extends BaseHolder {

        /**
         * Replaced on each bind; the click listener reads it at click time, so one listener per
         * holder serves whichever item is bound at the moment.
         */
        protected ShopItem model;
        private ImageView imageView;
        private TextView button;
        private View buttonHolder;
        private ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            button = (TextView) itemView.findViewById(R.id.buy);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            buttonHolder = itemView.findViewById(R.id.button_holder);
            // The listener sits on the surrounding holder view rather than on the text button
            // itself.
            buttonHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy(model.getSku());
                }
            });
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        @Override
        public void setModel(ShopItem shopItem) {
            this.model = shopItem;
            Glide.with(imageView.getContext()).load(shopItem.getImageRes()).into(imageView);
            // Both branches set every visual property because holders are recycled; without a
            // reset, an owned item's gray image or disabled button would carry over into an
            // unowned row.
            if (isOwned(shopItem.getSku())) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 renders the product image in grayscale for an owned pack.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                imageView.setColorFilter(filter);
                button.setText(R.string.you_have_already_purchased_this_pack_thank_you);
                button.setEnabled(false);
                buttonHolder.setBackgroundResource(R.drawable.purchased_rounded_background);
            } else {
                imageView.setColorFilter(null);
                button.setText(shopItem.getTitle());
                button.setEnabled(true);
                buttonHolder.setBackgroundResource(R.drawable.rounded_buy_item_background);
            }

            // GONE rather than INVISIBLE removes the icon's space when the item has no icon.
            if (shopItem.hasIcon()) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(shopItem.getIconResId());
            } else {
                icon.setVisibility(View.GONE);
            }
        }


    }

    private class HeaderViewHolder extends BaseHolder {
        protected ShopItem model;
        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void setModel(ShopItem shopItem) {
            this.model = shopItem;
            title.setText(shopItem.getTitle());
        }
    }

    private class BundleViewHolder extends BaseHolder {

        protected ShopItem model;
        private TextView button;


        public BundleViewHolder(View itemView) {
            super(itemView);
            button = (TextView) itemView.findViewById(R.id.buy);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy(model.getSku());
                }
            });
        }

        @Override
        public void setModel(ShopItem shopItem) {
            this.model = shopItem;
            button.setText(shopItem.getTitle());
            // An owned bundle hides its whole row. Visibility is set on every bind, so a recycled
            // row that was hidden is shown again for an unowned bundle.
            itemView.setVisibility(isOwned(shopItem.getSku()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns false whenever no Activity is set, so rows bound before setActivity show as unowned
     * until they are bound again.
     */
    private boolean isOwned(String sku) {
        if (activity != null)
            return PurchaseController.getInstance(activity).isOwned(sku);
        return false;
    }

}
