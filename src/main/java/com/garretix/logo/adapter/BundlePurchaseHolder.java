/*
 * Row view holder for a purchasable bundle: it shows the price on a buy button and starts a
 * purchase through PurchaseController when the button is tapped.
 */
package com.garretix.logo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;

public class BundlePurchaseHolder extends RecyclerView.ViewHolder {

    private String sku;

    private TextView button;

    public BundlePurchaseHolder(View itemView, final Activity activity) {
        super(itemView);
        button = (TextView) itemView.findViewById(R.id.buy);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads sku when the tap happens, not when the holder is created, so the value
                // from the latest setModel call is used.
                PurchaseController.getInstance(activity).buy(activity, sku);
            }
        });
    }

    /**
     * Call this before the button is tapped; until then sku is null.
     */
    public void setModel(String price, String sku) {
        button.setText(price);
        this.sku = sku;
    }
}
