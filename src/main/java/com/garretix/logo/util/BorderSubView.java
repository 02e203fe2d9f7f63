/*
 * Drives the border panel of the effects menu. A switch turns a border on the first selected
 * element on or off, plus and minus buttons step its size within BorderEffect's limits, and the
 * colour row opens a colour grid laid over this panel. Each change is written to the shared
 * BorderEffect and pushed to the EditorView through setTextBorder. While the overlay is open, this
 * view registers with ColorMenuHelper so that picker results and the back button come here;
 * onBackPressed undoes that registration.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.view.CircleView;
import com.garretix.logo.view.EditorView;

public class BorderSubView extends AbstractSubMenuView implements View.OnClickListener, BackButtonListener {

    /**
     * Effect being edited, taken from the selection or created by addBorder, so it is non-null
     * once createView has run.
     */
    private BorderEffect borderEffect;
    private Switch aSwitch;
    public static final String DEFAULT_BORDER_COLOR = "#00ff00";
    public static final int DEFAULT_BORDER_SIZE = 3;
    private TextView statusBorderSize;
    private LinearLayout mColorLayout, mSizeLayout;
    private CircleView circleView;
    private ColorMenuHelper colorMenuHelper;
    private EffectsMenuHelper.UpdatePrevView updatePrevView;
    /**
     * Back listener that was active before the colour overlay opened; onBackPressed puts it back.
     */
    private BackButtonListener parentBackButtonListener;
    private View colorMenuHelperView;


    public BorderSubView(MultiLineMenuHelper multiLineMenuHelper, int titleResId, int backtitleResId,
                         EditorView editorView, EffectsMenuHelper.UpdatePrevView updatePrevView, ColorMenuHelper colorMenuHelper) {
        this.mMultiLineMenuHelper = multiLineMenuHelper;
        this.titleResId = titleResId;
        this.editorView = editorView;
        this.backtitleResId = backtitleResId;
        this.updatePrevView = updatePrevView;
        this.colorMenuHelper = colorMenuHelper;
        if (view == null) {
            createView();
        }
    }

    private void createView() {
        view = (RelativeLayout) ((LayoutInflater)
                (mMultiLineMenuHelper.getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.border_layout, null);

        aSwitch = (Switch) view.findViewById(R.id.switch1);
        statusBorderSize = (TextView) view.findViewById(R.id.statusBorderSize);
        mColorLayout = (LinearLayout) view.findViewById(R.id.item_color);
        mSizeLayout = (LinearLayout) view.findViewById(R.id.item_size);
        circleView = (CircleView) view.findViewById(R.id.color);
        view.findViewById(R.id.sizeMinus).setOnClickListener(this);
        view.findViewById(R.id.sizePlus).setOnClickListener(this);
        mColorLayout.setOnClickListener(this);

        // Logs an analytics event only when the border is switched on, then applies the new state.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CountlyLogger.getInstance().recordEventWithType("effect", "border");
                }
                setState(isChecked);
            }
        });
        initState();
    }

    /**
     * Mirrors the selection's border onto the controls. setChecked only notifies the listener when
     * the checked state changes, so setState is also called directly to apply the state when the
     * switch already matched.
     */
    private void initState() {
        borderEffect = getBorderEffect();
        if (borderEffect != null && borderEffect.isActive()) {
            aSwitch.setChecked(true);
            setState(true);
        } else {
            aSwitch.setChecked(false);
            setState(false);
        }
        if (borderEffect != null)
            circleView.setCircleColor(borderEffect.getColorBackground().getColor());
    }

    /**
     * When disabled, the size and colour rows drop to 30% opacity but keep their click listeners,
     * so only their look changes. In both cases the effect is updated and updatePrevView is asked
     * to refresh its button status.
     */
    private void setState(boolean isEnable) {
        if (isEnable) {
            mSizeLayout.setAlpha(1.0f);
            mColorLayout.setAlpha(1.0f);
            addBorder(true);
        } else {
            mSizeLayout.setAlpha(0.3f);
            mColorLayout.setAlpha(0.3f);
            addBorder(false);
        }
        updatePrevView.updateButtonsStatus();
    }

    /**
     * On first use this creates a default border (DEFAULT_BORDER_SIZE with the blue colour
     * resource), so later size and colour steps have an effect to change. It then sets the active
     * flag, applies the effect to the editor and shows its size.
     */
    private void addBorder(boolean isActive) {
        if (borderEffect == null) {
            borderEffect = new BorderEffect(DEFAULT_BORDER_SIZE, new SolidColorBackground(getDefaultColor()));
            circleView.setCircleColor(getDefaultColor());
        }
        borderEffect.setActive(isActive);
        editorView.setTextBorder(borderEffect);
        statusBorderSize.setText(borderEffect.getSize() + "");
    }

    private int getDefaultColor() {
        return ContextCompat.getColor(mMultiLineMenuHelper.getActivity(), R.color.blue);
    }

    /**
     * Only the first selected element is consulted, and the result is null when nothing is
     * selected.
     */
    private BorderEffect getBorderEffect() {
        if (editorView.getSelectedElements() != null && editorView.getSelectedElements().size() > 0) {
            Element element = editorView.getSelectedElements().get(0);
            return (BorderEffect) element.getEffect(Effect.Type.BORDER);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sizeMinus:
                decreaseSize();
                break;
            case R.id.sizePlus:
                increaseSize();
                break;
            case R.id.item_color:
                startColorChooser();
                break;
        }
    }

    /**
     * Steps the size up by one but holds it at MAX_BORDER_SIZE_VALUE. For example, size 3 becomes
     * 4, while a size at or above the maximum is set to the maximum.
     */
    private void increaseSize() {
        if (borderEffect != null) {
            int newSize = borderEffect.getSize();
            if (newSize >= BorderEffect.MAX_BORDER_SIZE_VALUE) {
                newSize = BorderEffect.MAX_BORDER_SIZE_VALUE;
            } else {
                newSize++;
            }
            setBorderSize(newSize);
            statusBorderSize.setText(newSize + "");
        }
    }

    /**
     * Mirror of increaseSize: steps the size down by one, with MIN_BORDER_SIZE_VALUE as the floor.
     */
    private void decreaseSize() {
        if (borderEffect != null) {
            int newSize = borderEffect.getSize();
            if (newSize <= BorderEffect.MIN_BORDER_SIZE_VALUE) {
                newSize = BorderEffect.MIN_BORDER_SIZE_VALUE;
            } else {
                newSize--;
            }
            setBorderSize(newSize);
            statusBorderSize.setText(newSize + "");
        }
    }

    /**
     * Order matters here. Registering with colorMenuHelper routes its onColorPickerClosed here.
     * getColorMenu replaces that helper's adapter, so itemClickListener reads this overlay's
     * grids. The current back listener is saved before this view replaces it, so onBackPressed can
     * restore it.
     */
    private void startColorChooser() {
        colorMenuHelper.setBorderSubView(this);
        colorMenuHelperView = colorMenuHelper.getColorMenu("", this, itemClickListener);
        mMultiLineMenuHelper.setBackButtonAndTitle(R.string.border, View.VISIBLE, R.string.border_color);
        parentBackButtonListener = mMultiLineMenuHelper.getBackButtonListener();
        mMultiLineMenuHelper.setBackButtonListener(this);
        colorMenuHelperView.startAnimation(mMultiLineMenuHelper.inFromRightAnimation());
        view.addView(colorMenuHelperView);
    }

    /**
     * The id of the tapped grid picks the colour list, and position indexes into it.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Integer color = null;
            // set color according choose
            switch (parent.getId()) {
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

            // null means the click came from none of the three grids, so nothing changes.
            if (color != null) {
                // Applies the colour to the border, shows it in the circle and adds it to the
                // recent colours, refreshing that grid so it shows at once.
                setBorderColor(color);
                circleView.setCircleColor(color);
                Settings.addRecentColor(color);
                colorMenuHelper.getAdapter().refreshRecentColors();
            }
        }
    };

    /**
     * Reverses startColorChooser. Unregistering lets ColorMenuHelper.onColorPickerClosed fall
     * through to its other targets, and the saved parent listener and the effects title are
     * restored.
     */
    @Override
    public void onBackPressed() {
        colorMenuHelper.setBorderSubView(null);
        colorMenuHelperView.startAnimation(mMultiLineMenuHelper.outToRightAnimation());
        view.removeView(colorMenuHelperView);
        mMultiLineMenuHelper.setBackButtonListener(parentBackButtonListener);
        mMultiLineMenuHelper.setBackButtonAndTitle(R.string.toolbar_item_effects, View.VISIBLE, R.string.border);
    }

    /**
     * Replaces the colour with a solid one and switches the border on, so choosing a colour also
     * makes the border visible. Does nothing before an effect exists.
     */
    public void setBorderColor(int color) {
        if (borderEffect != null) {
            borderEffect.setColorBackground(new SolidColorBackground(color));
            borderEffect.setActive(true);
            editorView.setTextBorder(borderEffect);
        }
    }

    private void setBorderSize(int borderSize) {
        if (borderEffect != null) {
            borderEffect.setSize(borderSize);
            editorView.setTextBorder(borderEffect);
        }
    }

    /**
     * Called by ColorMenuHelper while this view is registered; treats index 0 of the recent
     * colours as the colour just picked.
     */
    public void onColorPickerClosed() {
        setBorderColor(Settings.getRecentColors().get(0));
    }
}
