/*
 * Fills a settings list from SettingRow entries, showing an icon, a label, an optional summary
 * and, for rows tied to a store item, a buy button. Ownership and price come from the
 * PurchaseController singleton, which reads saved purchase and product data. For an unowned item,
 * the button shows the stored price or a fallback label and starts the purchase flow when tapped.
 * The POS_ constants give fixed row indices 0 through 4.
 */
package com.garretix.logo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.billing.purchase.SkuInfo;
import com.garretix.logo.model.SettingRow;

import java.util.List;

public class SettingsArrayAdapter extends ArrayAdapter<SettingRow> {
    public static final int POS_APP_LANGUAGE = 0;
    public static final int POS_TELL_A_FRIEND = 1;
    public static final int POS_RATE_REVIEW = 2;
    public static final int POS_NEWSLETTER = 3;
    public static final int POS_RESTORE = 4;

    private Activity activity;
    private int resourceId;
    private List<SettingRow> values;

    public SettingsArrayAdapter(Activity activity, int resource, List<SettingRow> values) {
        // The parent class receives the application context, while rows are inflated below through
        // the activity's own layout inflater.
        super(activity.getApplicationContext(), resource, values);

        this.activity = activity;
        this.resourceId = resource;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingRow settingRow = values.get(position);
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is never reused. As a result,
        // changes made to one row, such as a hidden view or the vertical-centering rule, cannot
        // carry over to another position.
        final View row = inflater.inflate(resourceId, parent, false);

        // A row with no logo (-1), no text (-1) and no summary (null) is a blank placeholder: it
        // stays in the list but is collapsed and not clickable.
        if (settingRow.getLogoId() == -1 && settingRow.getTextId() == -1 && settingRow.getSummaryId() == null) {
            row.setVisibility(View.GONE);
            row.setClickable(false);
        } else {
            setRow(row, settingRow.getLogoId(), settingRow.getTextId(), settingRow.getSummaryId(), settingRow.getSku());
        }

        return row;
    }

    /**
     * Each part is shown only when its value is set; -1 for a resource id and null for the summary
     * hide the matching view.
     */
    private void setRow(View row, int logoId, int textId, String summary, final String sku) {
        ImageView settingLogo = (ImageView) row.findViewById(R.id.setting_row_icon);
        TextView settingText = (TextView) row.findViewById(R.id.setting_row_text);
        TextView settingSummary = (TextView) row.findViewById(R.id.setting_row_summary);
        Button buy = (Button) row.findViewById(R.id.buy);

        if (logoId != -1)
            settingLogo.setImageResource(logoId);
        else
            settingLogo.setVisibility(View.GONE);
        if (textId != -1)
            settingText.setText(activity.getResources().getText(textId).toString());
        else
            settingText.setVisibility(View.GONE);
        if (summary != null)
            settingSummary.setText(summary);
        else {
            settingSummary.setVisibility(View.GONE);
            // With the summary gone, the text is centered vertically instead.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            settingText.setLayoutParams(layoutParams);
        }
        // The buy button appears only for a row whose sku is not yet recorded as owned. Otherwise
        // the button is hidden and loses any earlier listener.
        if (sku != null && !isOwned(sku)) {
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(sku);
                }
            });
            buy.setText(getBuyText(sku));
            buy.setVisibility(View.VISIBLE);
        } else {
            buy.setVisibility(View.GONE);
            buy.setOnClickListener(null);
        }
    }

    private String getBuyText(String sku) {
        SkuInfo info = PurchaseController.getInstance(activity).getInfo(sku);
        // Falls back to the generic buy label when no product details have been saved for the sku,
        // for example before any inventory query has stored them.
        return info != null ? info.getPrice() : activity.getString(R.string.buy_now);
    }

    private boolean isOwned(String sku) {
        return PurchaseController.getInstance(activity).isOwned(sku);
    }

    private void buy(String sku) {
        PurchaseController.getInstance(activity).buy(activity, sku);
    }
}
