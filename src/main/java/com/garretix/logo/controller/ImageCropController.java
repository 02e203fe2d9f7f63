/*
 * Builds a row of aspect-ratio selector buttons inside a given LinearLayout and applies the chosen
 * ratio to a CropImageView. init clears the container, creates the basic five-button set or the
 * extended eight-button set, registers this controller as the click listener of each button, and
 * selects the first one. Each button's container view carries its AspectButton as a tag. This lets
 * onClick recover the button from the clicked view and pass it to selectButton, which restyles the
 * whole row and updates the crop view. init must run before any click arrives, because it creates
 * mButtons and sets mCropImageView.
 */
package com.garretix.logo.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.util.Settings;
import com.garretix.logo.util.ViewUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageCropController implements View.OnClickListener {

    /**
     * Filled by the add*Buttons methods in the same order the buttons appear on screen; index 0 is
     * FREE in both sets, which init relies on for the default selection.
     */
    private List<AspectButton> mButtons;

    private CropImageView mCropImageView;

    public void init(LinearLayout buttonContainerLinearLayout, CropImageView cropImageView, boolean useBasic) {
        mButtons = new ArrayList<ImageCropController.AspectButton>();
        mCropImageView = cropImageView;

        buttonContainerLinearLayout.removeAllViews();
        // Tablets always get the extended set whatever useBasic says; the basic set lacks
        // THREE_FOUR, THREE_TWO and SIXTEEN_NINE.
        if (Settings.isTablet || !useBasic) {
            addExtendedButtons(buttonContainerLinearLayout);
        } else {
            addBasicButtons(buttonContainerLinearLayout);
        }
        initClicks();
        // Because the first button is FREE, a freshly initialised crop view starts with no fixed
        // aspect ratio.
        selectButton(mButtons.get(0));
    }

    private void addBasicButtons(LinearLayout buttonContainer) {
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.FREE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.NINE_SIXTEEN));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.TWO_THREE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.FOUR_TREE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.ONE_ONE));
    }

    private void addExtendedButtons(LinearLayout buttonContainer) {
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.FREE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.NINE_SIXTEEN));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.TWO_THREE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.THREE_FOUR));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.ONE_ONE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.FOUR_TREE));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.THREE_TWO));
        mButtons.add(AspectButton.create(buttonContainer, AspectRatio.SIXTEEN_NINE));
    }

    private void initClicks() {
        // Only the containers get the listener; the plain View and TextView inside them are not
        // clickable by default, so a tap on either is handled by the container.
        for (AspectButton aspectButton: mButtons) {
            aspectButton.container.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View clickedView) {
        // The cast works because create tags every container with its own AspectButton, and only
        // those containers use this listener.
        AspectButton aspectButton = (AspectButton)clickedView.getTag();
        selectButton(aspectButton);
    }

    /**
     * Every button is restyled on each call, so the previous selection is cleared without being
     * tracked: the chosen one (matched by identity) gets a solid white background and all others
     * go back to the white_stroke outline.
     */
    private void selectButton(AspectButton button) {
        for (AspectButton aspectButton: mButtons) {
            if (aspectButton == button) {
                aspectButton.image.setBackgroundColor(Color.WHITE);
            } else {
                aspectButton.image.setBackgroundResource(R.drawable.white_stroke);
            }
        }
        // FREE unlocks the crop window; any other ratio is passed to the crop view as its x and y
        // parts.
        if (button.ratio == AspectRatio.FREE) {
            mCropImageView.setFixedAspectRatio(false);
        } else {
            mCropImageView.setAspectRatio(button.ratio.getX(), button.ratio.getY());
        }
    }

    /**
     * Only FREE uses a localized string resource; every other ratio is labelled with its toString
     * text.
     */
    private static String getRatioString(Context context, AspectRatio ratio) {
        if (ratio != AspectRatio.FREE) {
            return ratio.toString();
        } else {
            return context.getString(R.string.crop_free);
        }
    }

    /**
     * Holds the views of one selector button together with the ratio it applies; create fills the
     * view fields.
     */
    static class AspectButton {
        LinearLayout container;
        View image;
        TextView text;
        AspectRatio ratio;

        AspectButton(AspectRatio ratio) {
            this.ratio = ratio;
        }

        /**
         * Produces a vertical LinearLayout holding a ratio preview box above a label, appends it
         * to buttonContainer, and returns the tagged button.
         */
        static AspectButton create(LinearLayout buttonContainer, AspectRatio ratio) {
            Context context = buttonContainer.getContext();

            AspectButton button = new AspectButton(ratio);

            LinearLayout container = new LinearLayout(context);
            int padding = (int)ViewUtil.dpToPx(context, 8);
            // Zero width with weight 1 makes every button take an equal share of the row: with
            // eight buttons each gets one eighth, with five each gets one fifth.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);
            container.setPadding(padding, padding, padding, padding);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);

            // The preview box always has the crop_button_height dimension as its height; its width
            // comes from ratio.calculateWidth, so the box's shape shows the ratio.
            int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.crop_button_height);
            View image = new View(context);
            params = new LayoutParams(ratio.calculateWidth(maxHeight), maxHeight);
            image.setLayoutParams(params);
            // This is the unselected look; selectButton switches it to solid white when the button
            // is chosen.
            image.setBackgroundResource(R.drawable.white_stroke);

            TextView text = new TextView(context);
            int margin = (int)ViewUtil.dpToPx(context, 4);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            params.gravity = Gravity.CENTER;
            text.setLayoutParams(params);
            text.setText(ImageCropController.getRatioString(context, ratio));
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);

            container.addView(image);
            container.addView(text);

            // Adding the button right away makes the on-screen order match the order of the create
            // calls.
            buttonContainer.addView(container);

            button.container = container;
            button.image = image;
            button.text = text;

            button.container.setTag(button);
            return button;
        }
    }

}
