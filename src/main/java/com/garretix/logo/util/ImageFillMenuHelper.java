/*
 * Drives the image fill tab: one button asks the activity to pick an image, the other opens a
 * bottom adjust bar, and setSelectedPicture applies a chosen path to the selected text and icon
 * elements. The bar's done button ends the editor's image move and restores the toolbars that
 * showAdjustMenu closed. menuHelper, mActivity, editorView and menuRootView are inherited, and
 * createMenu must run before updateButtons, which looks its button up in menuRootView.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.statistics.CountlyConstants;
import com.garretix.logo.statistics.CountlyLogger;

/**
 * The fill tab of the colour menu: fills the selected text and icon elements with a picked image,
 * and adjusts it, where a drag moves the image and a pinch scales it.
 */
public class ImageFillMenuHelper extends BaseMenuHelper implements View.OnClickListener {

    /**
     * Owner of the colour menu: this tab reuses its title icon view and passes it to setView with
     * this tab's view.
     */
    private ColorMenuHelper mColorMenuHelper;

    /**
     * Bottom adjust bar, null until showAdjustMenu first runs, then kept and only shown or hidden.
     */
    private RelativeLayout mAdjustMenu;

    public ImageFillMenuHelper(MultiLineMenuHelper menuHelper, ColorMenuHelper colorMenuHelper) {
        this.menuHelper = menuHelper;
        this.mActivity = menuHelper.getActivity();
        this.mColorMenuHelper = colorMenuHelper;
    }

    @Override
    void createMenu() {
        menuRootView = (ViewGroup) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.image_fill_menu, null);
        menuRootView.findViewById(R.id.item_choose_image).setOnClickListener(this);
        menuRootView.findViewById(R.id.item_adjust_alignment).setOnClickListener(this);
        menuHelper.setView(menuRootView, "", mColorMenuHelper);
        menuHelper.setTitle(mColorMenuHelper.getTitleIconView());
    }

    /**
     * Adjusting is offered once a selected element has an image fill.
     */
    @Override
    void updateButtons() {
        boolean hasImage = false;
        for (Element element : editorView.getSelectedElements()) {
            // An OR over the selection, so one image fill among many selected elements is enough
            // to enable the button.
            hasImage |= getBackground(element) instanceof ImageBackground;
        }
        menuRootView.findViewById(R.id.item_adjust_alignment).setEnabled(hasImage);
        menuRootView.findViewById(R.id.item_adjust_alignment).setAlpha(hasImage ? 1f : 0.3f);
    }

    private static Object getBackground(Element element) {
        if (element instanceof TextElement) {
            return ((TextElement) element).getBackground();
        }
        // Other element types yield null, which is never an ImageBackground, so they do not count.
        return element instanceof IconElement ? ((IconElement) element).getBackground() : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_choose_image:
                mActivity.pickFillImage();
                break;
            case R.id.item_adjust_alignment:
                showAdjustMenu();
                break;
        }
    }

    /**
     * The picked image, already copied into the app's image folder, fills every selected text and
     * icon element.
     */
    public void setSelectedPicture(String path) {
        // Each element gets its own ImageBackground for the same path; elements that are neither
        // text nor icon are still updated but keep their fill.
        for (Element element : editorView.getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setBackground(new ImageBackground(path));
            } else if (element instanceof IconElement) {
                ((IconElement) element).setBackground(new ImageBackground(path));
            }
            element.update();
        }
        // Saved once after the loop, so the change to the whole selection lands as one history
        // state.
        editorView.saveStateToHistory();
        editorView.invalidate();
        // Re-run so the adjust button reflects the new fills.
        updateButtons();

        CountlyLogger.getInstance().recordEvent(CountlyConstants.ACT_FILL);
        CountlyLogger.getInstance().recordEventWithType(CountlyConstants.DAT_FILLTYPE, "image");
    }

    private void showAdjustMenu() {
        // Toolbars are left off here and come back only through reAddToolBars in the done handler.
        menuHelper.closeWithoutToolBarReAdd();
        if (mAdjustMenu == null) {
            mAdjustMenu = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.toolbar_gradient_align, null);
            ((TextView) mAdjustMenu.findViewById(R.id.textView3)).setText(R.string.drag_to_move_pinch_to_scale_the_image);
            // The bar is full width, 50dp tall and pinned to the bottom of the activity's root
            // view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) ViewUtil.dpToPx(mActivity, 50));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdjustMenu.setLayoutParams(params);
            mActivity.getRootView().addView(mAdjustMenu);
            mAdjustMenu.findViewById(R.id.doneGradientButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pairs with moveBackgroundImage below, ending the move mode before the bar
                    // hides.
                    editorView.finishBackgroundImageMove();
                    mAdjustMenu.setVisibility(View.GONE);
                    mActivity.reAddToolBars();
                    CountlyLogger.getInstance().recordEvent(CountlyConstants.DAT_FILLIMAGE);
                }
            });
        }
        mAdjustMenu.setVisibility(View.VISIBLE);
        // Brought to the front on every show, so views added to the root since the bar was made do
        // not cover it.
        mAdjustMenu.bringToFront();
        editorView.moveBackgroundImage();
        mActivity.repositionCanvasToCenter();
    }
}
