/*
 * Builds a purchase offer whose message PurchaseTextFactory creates from the PurchaseController.
 * Buy now starts the purchase of the product id watermark_remove through that same controller.
 * Cancel only closes the dialog.
 */
package com.garretix.logo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.garretix.logo.R;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.util.text.PurchaseTextFactory;

/**
 * Offers to buy the removal of the watermark from the shared logo.
 */
public class Watermarkremovefragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetched once and captured, so the message and the purchase use the same controller.
        final PurchaseController purchaseController = PurchaseController.getInstance(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.remove_watermark_and_ads)
                .setMessage(PurchaseTextFactory.createGetWatermarkText(getActivity(), purchaseController))
                .setPositiveButton(R.string.buy_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read at click time, while the dialog is still attached
                        // to its activity.
                        purchaseController.buy(getActivity(), "watermark_remove");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
