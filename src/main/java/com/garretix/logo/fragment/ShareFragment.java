/*
 * A full-screen dialog of share icons over an optional background bitmap; three icons report
 * straight to the host activity's click listener, and a close control logs an event and dismisses.
 * A buy button shows only while "watermark_remove" is not owned, and tapping it adds a
 * Watermarkremovefragment to the activity. The fragment listens to the PurchaseController only
 * while its view exists, registering in onCreateView and unregistering in onDestroyView, and hides
 * the buy button once a purchase or inventory update shows the item owned.
 */
package com.garretix.logo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garretix.logo.R;
import com.garretix.logo.billing.Purchase;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.statistics.CountlyLogger;

/**
 * Fragment for showing the icons used for share options of the created logo.
 */
public class ShareFragment extends DialogFragment implements PurchaseController.PurchaseSuccessListener {


    private PurchaseController purchaseController;

    public ShareFragment() {
    }

    /**
     * The bitmap travels as a parcelable argument under "bg"; if it is null, no background is set.
     */
    public static ShareFragment newInstance(Bitmap bgImage) {
        ShareFragment f = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bg", bgImage);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style lets the layout fill the dialog window with the Holo Light theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // Kept for the fragment's life so the same controller is used to register and unregister
        // the listener.
        purchaseController = PurchaseController.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_layout, container, false);
        if (getArguments() != null) {
            if (getArguments().get("bg") != null) {
                // setBackground exists only from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(new BitmapDrawable(getResources(),
                            (Bitmap) getArguments().get("bg")));
                } else {
                    //noinspection deprecation
                    view.setBackgroundDrawable(new BitmapDrawable(getResources(),
                            (Bitmap) getArguments().get("bg")));
                }
            }
        }
        // adding listeners to the shareicons
        view.findViewById(R.id.saveToAppIconWrapper).setOnClickListener(
                (View.OnClickListener) getActivity());
        // These casts require the host activity to implement View.OnClickListener.
        view.findViewById(R.id.printIconWrapper).setOnClickListener((View.OnClickListener) getActivity());
        view.findViewById(R.id.moreIconWrapper).setOnClickListener((View.OnClickListener) getActivity());
        // adding listener to overlay, dismissing dialog if tapped
        view.findViewById(R.id.shareclose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CountlyLogger.getInstance().recordEvent("ACT_cancel_share");

                dismiss();
            }
        });
        View item = view.findViewById(R.id.button_holder);
        // Decided once when the view is built; later ownership changes arrive through the listener
        // callbacks.
        boolean showBuyButton = isShowBuyButton();
        item.setVisibility(showBuyButton ? View.VISIBLE : View.GONE);
        if (showBuyButton) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Added to the activity's fragment manager; commitAllowingStateLoss avoids an
                    // exception if state was already saved.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(new Watermarkremovefragment(), "tag")
                            .commitAllowingStateLoss();
                }
            });
        }
        // Registered only after the view exists because both callbacks call getView(); removed in
        // onDestroyView so callbacks stop before the view is gone.
        purchaseController.addPurchaseListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        purchaseController.removePurchaseListener(this);
        super.onDestroyView();
    }

    private boolean isShowBuyButton() {
        return !purchaseController.isOwned("watermark_remove");
    }

    @Override
    public void purchaseCompleted(Purchase purchase) {
        // Any completed purchase triggers this, so ownership of the watermark item is checked
        // rather than the purchase argument.
        if (purchaseController.isOwned("watermark_remove")) {
            getView().findViewById(R.id.button_holder)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void inventoryUpdated() {
        // An inventory refresh, such as a restore, can also reveal ownership and hide the button.
        if (purchaseController.isOwned("watermark_remove")) {
            getView().findViewById(R.id.button_holder)
                    .setVisibility(View.GONE);
        }
    }
}
