/*
 * Drives the shadow-effect submenu: a panel with an on/off switch, a color item, an
 * offset-alignment item and a blur seek bar, each pushing the edited ShadowEffect back to the
 * editor through editorView.setShadow. The shared shadowEffect field is read from the first
 * selected element, or created with random color and blur if that element has none. Picking a
 * color overlays the color menu on this panel and takes over the back button until onBackPressed
 * restores the previous listener. The alignment bar is inflated once into the activity's root
 * view, slid up to show and slid down by its own height to hide.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.view.CircleView;
import com.garretix.logo.view.EditorView;

import java.util.Random;

public class ShadowSubView extends AbstractSubMenuView implements View.OnClickListener, BackButtonListener {

    /**
     * Shared by all instances; supplies the random color and blur of newly created shadows.
     */
    private static final Random RANDOM = new Random();
    private Switch aSwitch;
    private LinearLayout mShadowColor;
    private LinearLayout mAdjustAlignment;
    private LinearLayout mShadowBlur;
    private SeekBar seekBarBlur;
    private RelativeLayout mAlignMenu;
    /**
     * The effect every control edits; each change is written here and then the whole object is
     * resent to the editor.
     */
    private ShadowEffect shadowEffect;
    private CircleView circleView;
    /**
     * Told to refresh its buttons after every switch change.
     */
    private EffectsMenuHelper.UpdatePrevView updatePrevView;
    private EffectsMenuHelper parent;
    private ColorMenuHelper colorMenuHelper;
    /**
     * Back listener that was in place before the color chooser opened, put back in onBackPressed.
     */
    private BackButtonListener parentBackButtonListener;
    private View colorMenuHelperView;


    /**
     * parent is cast to EffectsMenuHelper, so any other BaseMenuHelper subclass throws
     * ClassCastException here.
     */
    public ShadowSubView(BaseMenuHelper parent, int title, int backTitle, EditorView editorView, EffectsMenuHelper.UpdatePrevView updatePrevView, ColorMenuHelper colorMenuHelper) {
        mMultiLineMenuHelper = parent.menuHelper;
        this.titleResId = title;
        this.editorView = editorView;
        this.backtitleResId = backTitle;
        this.updatePrevView  =updatePrevView;
        this.parent = (EffectsMenuHelper)parent;
        this.colorMenuHelper = colorMenuHelper;

        if (view==null){
            createView();
        }
    }

    private void createView() {

        // Inflated without a parent and cast to RelativeLayout; the color menu is later added into
        // this layout.
        view = (RelativeLayout) ((LayoutInflater) mMultiLineMenuHelper.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shadow_layout, null);

        aSwitch = (Switch) view.findViewById(R.id.switchShadow);
        mShadowColor = (LinearLayout) view.findViewById(R.id.item_color);
        mShadowColor.setOnClickListener(this);

        mAdjustAlignment = (LinearLayout) view.findViewById(R.id.item_adjust_alignment);
        mAdjustAlignment.setOnClickListener(this);

        // The blur row itself gets no click listener; only its minus and plus buttons do, in
        // initShadowBlurSeekBar.
        mShadowBlur = (LinearLayout) view.findViewById(R.id.item_shadow_blur);

        // Registered before initState, so checking the switch there can also run this listener and
        // log the event.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    CountlyLogger.getInstance().recordEventWithType("effect", "shadow");
                }

                setState(isChecked);

            }
        });

        circleView = (CircleView) view.findViewById(R.id.colorCircle);

        // initState must come first: its setState call reaches addShadow, which creates
        // shadowEffect if it was null, so the seek bar setup below always finds a non-null effect.
        initState();
        initShadowBlurSeekBar();
    }

    private void initShadowBlurSeekBar() {
        final TextView blurNum = (TextView) mShadowBlur.findViewById(R.id.textViewBlurNum);

        mShadowBlur.findViewById(R.id.blurMinus).setOnClickListener(this);
        mShadowBlur.findViewById(R.id.blurPlus).setOnClickListener(this);

        seekBarBlur = (SeekBar) mShadowBlur.findViewById(R.id.blur_seekbar);

        seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Also fires when init calls setProgress, which resends the restored blur to the
                // editor; the label reads, for example, "42 %".
                setBlur(progress);
                blurNum.setText(progress + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // After initState this is always non-null, because addShadow has run.
        if (shadowEffect != null) {
            seekBarBlur.setEnabled(true);

            int blurPercent = shadowEffect.getBlurPercent();
            blurNum.setText(blurPercent + " %");
            seekBarBlur.setProgress(blurPercent);

            // The circle previews the current shadow color.
            circleView.setCircleColor(shadowEffect.getColorBackground().getColor());
        } else {
            seekBarBlur.setEnabled(false);
        }

    }

    /**
     * Keeps the current active flag and only changes the blur before resending.
     */
    private void setBlur(int percent) {

        shadowEffect.setBlurPercent(percent);
        addShadow(shadowEffect.isActive());

    }

    private void initState() {

        // Null when nothing is selected or the first selected element has no shadow.
        shadowEffect = getShadowEffect();

        if (shadowEffect != null && shadowEffect.isActive()) {
            aSwitch.setChecked(true);
            setState(true);
        } else {
            aSwitch.setChecked(false);
            setState(false);
        }

    }

    private void setState(boolean state) {

        // Both branches call addShadow: turning the switch off does not remove the effect, it
        // marks it inactive and resends it, while the items are dimmed to 0.3 alpha.
        if (state) {

            setMenuItemsAlpha(1f);

            addShadow(state);
        } else {
            setMenuItemsAlpha(0.3f);

            addShadow(state);
        }

        // Still null when initState runs, since createView sets up the seek bar afterwards.
        if (seekBarBlur != null) {
            seekBarBlur.setEnabled(state);
        }

        updatePrevView.updateButtonsStatus();

    }

    private void setMenuItemsAlpha(float alpha) {
        mAdjustAlignment.setAlpha(alpha);
        mShadowBlur.setAlpha(alpha);
        mShadowColor.setAlpha(alpha);
    }

    @Override
    public void onClick(View view) {
        // While the switch is off, the dimmed items still receive clicks but nothing happens.
        if (aSwitch != null && aSwitch.isChecked()) {
            switch (view.getId()) {
                case R.id.item_color:
                    startColorChooser();
                    break;
                case R.id.item_adjust_alignment:
                    showAlignMenu();
                    break;
                case R.id.blurMinus:
                    stepSeekBar(seekBarBlur, -1);
                    break;
                case R.id.blurPlus:
                    stepSeekBar(seekBarBlur, +1);
                    break;
            }
        }
    }

    /**
     * Hides the main menu, slides the align bar into place, puts the editor into shadow-drag mode
     * and centers the canvas.
     */
    public void showAlignMenu() {
        mMultiLineMenuHelper.closeWithoutToolBarReAdd();

        if (mAlignMenu == null) {
            createAlignMenu();
        }

        mAlignMenu.animate().translationY(0).setDuration(300L);

        editorView.startShadowAlign();
        mMultiLineMenuHelper.getActivity().repositionCanvasToCenter();

    }

    /**
     * Only reached from the Done button, which exists only after createAlignMenu, so mAlignMenu is
     * set; translating by its own height moves it below the bottom edge.
     */
    public void hideAlignMenu() {

        editorView.finishShadowAlign();

        mAlignMenu.animate().translationY(mAlignMenu.getHeight()).setDuration(300L);

        mMultiLineMenuHelper.getActivity().reAddToolBars();
    }

    /**
     * Built once: a bar 50 dp tall pinned to the bottom of the activity's root view, reused by
     * later showAlignMenu calls.
     */
    private void createAlignMenu() {
        mAlignMenu = (RelativeLayout) ((LayoutInflater) mMultiLineMenuHelper.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar_gradient_align, null);

        TextView drag = (TextView) mAlignMenu.findViewById(R.id.textView3);
        drag.setText(mMultiLineMenuHelper.getActivity().getResources().getText(R.string.drag_the_circle_to_adjust_the_shadow_offset));

        mAlignMenu.setOnClickListener(mMultiLineMenuHelper.getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ViewUtil.dpToPx(mMultiLineMenuHelper.getActivity(), 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAlignMenu.setLayoutParams(params);

        mMultiLineMenuHelper.getActivity().getRootView().addView(mAlignMenu);

        mAlignMenu.findViewById(R.id.doneGradientButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAlignMenu();
            }
        });

    }


    /**
     * Only the first selected element is consulted; the cast assumes its SHADOW effect is a
     * ShadowEffect.
     */
    public ShadowEffect getShadowEffect() {
        if (editorView.getSelectedElements() != null && editorView.getSelectedElements().size() > 0) {
            Element selectedElement = editorView.getSelectedElements().get(0);
            return (ShadowEffect) selectedElement.getEffect(Effect.Type.SHADOW);
        }

        return null;
    }

    /**
     * Creates the effect lazily so the setters below never see null.
     */
    private void addShadow(boolean state) {

        if (shadowEffect == null) {
            shadowEffect = createShadowEffect();
        }

        shadowEffect.setActive(state);

        editorView.setShadow(shadowEffect);

    }

    /**
     * Defaults to active with offset (10, 10); nextInt(100) gives 0 to 99, so the blur falls in 1
     * to 100.
     */
    public ShadowEffect createShadowEffect() {
        ShadowEffect shadowEffect = new ShadowEffect();
        shadowEffect.setActive(true);
        shadowEffect.setColorBackground(createSolidColorBackground());
        shadowEffect.setAlignmentX(10.0F);
        shadowEffect.setAlignmentY(10.0F);
        shadowEffect.setBlurPercent(RANDOM.nextInt(100)+1);
        return shadowEffect;
    }

    public SolidColorBackground createSolidColorBackground() {
        SolidColorBackground solidColorBackground = new SolidColorBackground();
        // Unbounded nextInt randomizes all 32 bits of the ARGB int, including alpha, so the color
        // may be partly transparent.
        solidColorBackground.setColor(RANDOM.nextInt());
        return solidColorBackground;
    }


    /**
     * Only the upper end is clamped here, for example progress 100 with max 100 and diff +1 stays
     * 100; SeekBar.setProgress itself clamps values below its minimum.
     */
    protected void stepSeekBar(SeekBar seekBar, int diff) {
        int progress = Math.min(seekBar.getProgress() + diff, seekBar.getMax());
        seekBar.setProgress(progress);
    }


    /**
     * Saves the current back listener before installing this one, so onBackPressed can restore it,
     * then slides the color menu in over this panel.
     */
    private void startColorChooser() {

        colorMenuHelper.setShadowSubView(this);
        colorMenuHelperView = colorMenuHelper.getColorMenu("", this, itemClickListener);

        mMultiLineMenuHelper.setBackButtonAndTitle(R.string.shadow, View.VISIBLE, R.string.shadow_color);

        parentBackButtonListener = mMultiLineMenuHelper.getBackButtonListener();
        mMultiLineMenuHelper.setBackButtonListener(this);

        colorMenuHelperView.startAnimation(mMultiLineMenuHelper.inFromRightAnimation());

        view.addView(colorMenuHelperView);

    }

    /**
     * The tapped grid's id decides which list the position indexes into.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

            // Grids other than these three leave color at null, and nothing is applied.
            Integer color = null;

            switch (parent.getId()){
                case R.id.favouritegrid:
                    color = Settings.getFavoriteColors().get(position);
                    break;
                case R.id.colorsgrid:
                    color = colorMenuHelper.getAdapter().getAllColors().get(position);
                    break;
                case R.id.recentgrid:
                    color = Settings.getRecentColors().get(position);
                    break;
            }

            if (color != null){
                setShadowColor(color);
                circleView.setCircleColor(color);
                // The chosen color is recorded as recent and the recent grid is refreshed to show
                // it.
                Settings.addRecentColor(color);
                colorMenuHelper.getAdapter().refreshRecentColors();
            }
        }
    };

    /**
     * Replaces the background with a new solid color; does nothing until an effect exists.
     */
    private void setShadowColor(int color) {

        if (shadowEffect != null) {
            shadowEffect.setColorBackground(new SolidColorBackground(color));

            editorView.setShadow(shadowEffect);
        }

        }

    /**
     * Undoes startColorChooser: detaches this view from the color helper, removes the overlay,
     * restores the saved back listener and resets the title to effects/shadow. Only valid after
     * startColorChooser has set colorMenuHelperView.
     */
    @Override
    public void onBackPressed() {
        colorMenuHelper.setShadowSubView(null);
        colorMenuHelperView.startAnimation(mMultiLineMenuHelper.outToRightAnimation());
        view.removeView(colorMenuHelperView);
        mMultiLineMenuHelper.setBackButtonListener(parentBackButtonListener);
        mMultiLineMenuHelper.setBackButtonAndTitle(R.string.toolbar_item_effects, View.VISIBLE, R.string.shadow);
    }

    /**
     * Applies the first entry of the recent-colors list as the shadow color.
     */
    public void onColorPickerClosed() {
        setShadowColor(Settings.getRecentColors().get(0));
    }
}
