/*
 * Builds and drives the editor's effects menu panel. createMenu inflates the layout, registers it
 * with the shared MultiLineMenuHelper, and wires the border and shadow rows and the opacity
 * controls, so it must run before updateButtons or any click. Border and shadow taps slide a
 * sub-view in over the menu, and onBackPressed takes it out again. The On/Off labels and the
 * initial opacity always read the first selected element of editorView, and every opacity change
 * is applied as a new OpacityEffect through editorView.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.effect.OpacityEffect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.view.EditorView;

public class EffectsMenuHelper extends BaseMenuHelper implements BackButtonListener, View.OnClickListener {

    private ColorMenuHelper mColorMenuHelper;
    private LinearLayout mBorderItem;
    private LinearLayout mShadowItem;
    private LinearLayout mOpacity;
    private SeekBar seekBar;
    private boolean opacityLogged;
    private TextView opacityNum;
    private AbstractSubMenuView subView;

    /**
     * Handed to each sub-view as its refresh hook: when a sub-view calls updateButtonsStatus, the
     * border and shadow On/Off labels here are re-read from the selection.
     */
    private UpdatePrevView updatePrevView = new UpdatePrevView() {
        @Override
        public void updateButtonsStatus() {
            updateStatus();
        }
    };

    /**
     * Only stores collaborators; no views exist until createMenu runs.
     */
    public EffectsMenuHelper(MainActivity activity, MultiLineMenuHelper menuHelper, ColorMenuHelper colorMenuHelper) {
        this.mActivity = activity;
        this.menuHelper = menuHelper;
        this.mColorMenuHelper = colorMenuHelper;
    }

    @Override
    void createMenu() {
        LayoutInflater inflater = (LayoutInflater)
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuRootView = (RelativeLayout)inflater.inflate(R.layout.effects_menu,null);
        // Passes this helper, which is also a BackButtonListener, along with the inflated root and
        // the effects title.
        menuHelper.setView(menuRootView, mActivity.getResources().getString(R.string.toolbar_item_effects), this);
        mBorderItem = menuRootView.findViewById(R.id.item_border);
        mShadowItem = menuRootView.findViewById(R.id.item_shadow);
        mOpacity = menuRootView.findViewById(R.id.item_opacity);
        addListeners();
        // initOpacity reads editorView's selection through getOpacityEffect, so editorView must
        // already be set when createMenu is called.
        initOpacity();
    }

    private void addListeners() {
        mBorderItem.setOnClickListener(this);
        mShadowItem.setOnClickListener(this);
    }

    @Override
    void updateButtons() {
        // With GONE rather than INVISIBLE, the border row takes no space unless isTextItem() is
        // true.
        mBorderItem.setVisibility(isTextItem() ? View.VISIBLE : View.GONE);
        updateStatus();
    }

    @Override
    public void onClick(View v) {
        // Recorded for every click this helper handles, including the opacity plus and minus
        // buttons, before the switch decides what the click does.
        CountlyLogger.getInstance().recordEvent("ACT_effect_add");
        switch (v.getId()) {
            case R.id.item_border:
                // A new sub-view is built on each tap and replaces the field, so onBackPressed
                // only ever removes the most recently opened one.
                subView = new BorderSubView(menuHelper, R.string.border, R.string.toolbar_item_effects, editorView, updatePrevView, mColorMenuHelper);
                startSubView(subView);
                break;
            case R.id.opacityMinus:
                stepSeekBar(seekBar, -1);
                break;
            case R.id.opacityPlus:
                stepSeekBar(seekBar, 1);
                break;
            case R.id.item_shadow:
                subView = new ShadowSubView(this, R.string.shadow, R.string.toolbar_item_effects, editorView, updatePrevView, mColorMenuHelper);
                startSubView(subView);
                break;
        }
    }

    @Override
    protected void showMenu(EditorView editorView) {
        super.showMenu(editorView);
        // Re-arms logOpacityEvent so that the first opacity change after each showing is recorded
        // once.
        opacityLogged = false;
    }

    private void logOpacityEvent() {
        if (!opacityLogged) {
            CountlyLogger.getInstance().recordEventWithType("effect", "opacity");
            opacityLogged = true;
        }
    }

    private void startSubView(AbstractSubMenuView subView) {
        // The sub-view is stacked on top of the menu content inside the same root, and the header
        // switches to the sub-view's title with a visible back button.
        menuRootView.addView(subView.getMenuView());
        subView.getMenuView().startAnimation(menuHelper.inFromRightAnimation());
        menuHelper.setBackButtonAndTitle(subView.getBacktitleResId(), View.VISIBLE, subView.getTitleResId());
    }

    @Override
    public void onBackPressed() {
        // Undoes startSubView: removes the current sub-view from the root and passes INVISIBLE
        // with the effects title back to the header.
        subView.getMenuView().startAnimation(menuHelper.outToRightAnimation());
        menuRootView.removeView(subView.getMenuView());
        menuHelper.setTitle(View.INVISIBLE, R.string.toolbar_item_effects);
    }

    /**
     * A missing effect and an inactive effect both show as off, so an element with no border reads
     * the same as one whose border was switched off.
     */
    private void updateStatus() {
        TextView statusBorder = menuRootView.findViewById(R.id.statusBorder);
        BorderEffect borderEffect = getBorderEffect();
        if (borderEffect != null && borderEffect.isActive()) {
            statusBorder.setText(mActivity.getString(R.string.on));
        } else {
            statusBorder.setText(mActivity.getString(R.string.off));
        }

        TextView statusShadow = menuRootView.findViewById(R.id.statusShaodw);
        ShadowEffect shadowEffect = getShadowEffect();
        if (shadowEffect != null && shadowEffect.isActive()) {
            statusShadow.setText(mActivity.getString(R.string.on));
        } else {
            statusShadow.setText(mActivity.getString(R.string.off));
        }
    }


    //GET BORDER EFFECT
    private BorderEffect getBorderEffect() {
        // Only element 0 is consulted, so with several elements selected the status reflects the
        // first one; an empty or null selection yields null.
        if (editorView.getSelectedElements() != null && editorView.getSelectedElements().size() > 0) {
            return (BorderEffect) editorView.getSelectedElements().get(0).getEffect(Effect.Type.BORDER);
        }
        return null;
    }

    private OpacityEffect getOpacityEffect() {
        if (editorView.getSelectedElements() != null && editorView.getSelectedElements().size() > 0) {
            return (OpacityEffect) editorView.getSelectedElements().get(0).getEffect(Effect.Type.OPACITY);
        }
        return null;
    }
    //GET SHADOW EFFECT
    private ShadowEffect getShadowEffect() {
        if (editorView.getSelectedElements() != null && editorView.getSelectedElements().size() > 0) {
            return (ShadowEffect) editorView.getSelectedElements().get(0).getEffect(Effect.Type.SHADOW);
        }
        return null;
    }

    private void initOpacity() {
        OpacityEffect opacityEffect = getOpacityEffect();
        menuRootView.findViewById(R.id.opacityPlus).setOnClickListener(this);
        menuRootView.findViewById(R.id.opacityMinus).setOnClickListener(this);

        opacityNum = (TextView) menuRootView.findViewById(R.id.textViewOpacityNum);
        seekBar = (SeekBar) menuRootView.findViewById(R.id.opacity_seekbar);
        // Clear listener to avoid events on reset
        seekBar.setOnSeekBarChangeListener(null);
        // With no selection or no opacity effect, the seek bar and label keep whatever values the
        // layout or an earlier call left.
        if (opacityEffect != null) {
            int opacity = opacityEffect.getPercent();
            // A stored percent of 75 shows as "75 %" and puts the bar at 75.
            opacityNum.setText(opacity + " %");
            seekBar.setProgress(opacity);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is not checked, so programmatic progress changes are logged and applied
                // the same way as drags.
                logOpacityEvent();
                setViewOpacity(progress);

                opacityNum.setText(progress + " %");
            }
        });
    }

    /**
     * The seek bar progress is used directly as the OpacityEffect value, the same scale
     * initOpacity reads back with getPercent; progress 40 becomes new OpacityEffect(40), marked
     * active, and goes to editorView.
     */
    private void setViewOpacity(int alpha) {
        final OpacityEffect effect = new OpacityEffect(alpha);
        effect.setActive(true);
        editorView.addOpacityEffect(effect);
    }

    public void setCircleColor() {
    }

    /**
     * Implemented by the updatePrevView field and passed to sub-views as their only link back to
     * this menu.
     */
    public interface UpdatePrevView {
        void updateButtonsStatus();
    }
}
