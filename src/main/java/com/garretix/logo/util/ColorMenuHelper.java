/*
 * Builds the fill colour menu: a title bar with solid colour, gradient and image fill tabs, above
 * a paged set of colour grids backed by ColorPagerAdapter. By default a grid tap paints the
 * selection through editorView.onColorPicked and records the colour as recent. createColorMenu and
 * getColorMenu also accept another click and back listener, so other panels can reuse the grids.
 * Each build replaces mAdapter, which getAdapter exposes to those panels. onColorPickerClosed
 * sends a picker result to whichever consumer is active, chosen from the gradient flag, the
 * artboard settings and the registered shadow or border view.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.adapter.CirclePageIndicator;
import com.garretix.logo.adapter.ColorPagerAdapter;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.statistics.CountlyLogger;

public class ColorMenuHelper extends BaseMenuHelper implements BackButtonListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageFillMenuHelper mImageFillMenuHelper;
    private ViewPager mColorPage;
    private ColorPagerAdapter mAdapter;
    private LinearLayout mTitleView;
    private RelativeLayout titleIcoColor, titleIcoGradient, titleIcoFill;
    private ImageView titleIcoColorIco, titleIcoGradientIco, titleIcoFillIco;
    private GradientMenuHelper mGradientMenuHelper;
    /**
     * True only while the gradient tab is selected; it gives the gradient helper first claim on
     * picker results.
     */
    private boolean mGradientActive = false;
    /**
     * The shadow and border panels register here while their colour overlay is open, so picker
     * results reach them.
     */
    private ShadowSubView shadowSubView;
    private BorderSubView borderSubView;
    /**
     * Set only by the four-argument createColorMenu; the three-argument form clears it.
     */
    private ArtboardSettingsMenuNew mArtBoardSettings;


    public ColorMenuHelper(MainActivity activity, MultiLineMenuHelper menuHelper) {
        mActivity = activity;
        this.menuHelper = menuHelper;
    }

    /**
     * The tabs are inflated first so that the title set at the end is the one just built, and
     * createColorMenu installs the grids with the default listeners.
     */
    @Override
    void createMenu() {
        createTitle();
        createColorMenu("", null, null);
        menuHelper.setTitle(mTitleView);
    }

    public void createTitle() {
        mTitleView = (LinearLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_palette_menu_title, null);
        titleIcoColor = (RelativeLayout) mTitleView.findViewById(R.id.title_ico_color);
        titleIcoColorIco = (ImageView) mTitleView.findViewById(R.id.title_ico_color_ico);
        titleIcoColor.setOnClickListener(this);
        titleIcoGradient = (RelativeLayout) mTitleView.findViewById(R.id.title_ico_gradient);
        titleIcoGradientIco = (ImageView) mTitleView.findViewById(R.id.title_ico_gradient_ico);
        titleIcoGradient.setOnClickListener(this);
        titleIcoFill = (RelativeLayout) mTitleView.findViewById(R.id.title_ico_fill);
        titleIcoFillIco = (ImageView) mTitleView.findViewById(R.id.title_ico_fill_ico);
        titleIcoFill.setOnClickListener(this);
    }

    /**
     * Without artboard settings the picker result must not go to the artboard, hence the reset.
     * Null listeners fall back to this object, so taps colour the selection and back restores the
     * tab title. The initial colour comes from the current selection.
     */
    public void createColorMenu(String title, BackButtonListener backButtonListener, AdapterView.OnItemClickListener onItemClickListener) {
        mArtBoardSettings = null;
        menuRootView = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_layout, null);
        mColorPage = (ViewPager) menuRootView.findViewById(R.id.viewpager);
        mAdapter = new ColorPagerAdapter(mActivity, onItemClickListener == null ? this : onItemClickListener, getInitialColor());
        mColorPage.setAdapter(mAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) menuRootView.findViewById(R.id.indicator);
        indicator.setViewPager(mColorPage);
        menuHelper.setView(menuRootView, title, backButtonListener != null ? backButtonListener : this);
    }

    /**
     * Same layout as the three-argument form, but keeps artboardSettingsMenuNew so that
     * onColorPickerClosed forwards the picked colour to it.
     */
    public void createColorMenu(String title, BackButtonListener backButtonListener, AdapterView.OnItemClickListener onItemClickListener, ArtboardSettingsMenuNew artboardSettingsMenuNew) {
        mArtBoardSettings = artboardSettingsMenuNew;
        menuRootView = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_layout, null);
        mColorPage = (ViewPager) menuRootView.findViewById(R.id.viewpager);
        mAdapter = new ColorPagerAdapter(mActivity, onItemClickListener == null ? this : onItemClickListener, getInitialColor());
        mColorPage.setAdapter(mAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) menuRootView.findViewById(R.id.indicator);
        indicator.setViewPager(mColorPage);
        menuHelper.setView(menuRootView, title, backButtonListener != null ? backButtonListener : this);
    }

    /**
     * Builds the grids without handing them to menuHelper, so the caller places the returned view.
     * The local menuRootView leaves the field unchanged, but mColorPage and mAdapter are replaced.
     */
    public View getColorMenu(String title, BackButtonListener backButtonListener, AdapterView.OnItemClickListener onItemClickListener) {
        View menuRootView = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_layout, null);
        mColorPage = (ViewPager) menuRootView.findViewById(R.id.viewpager);
        mAdapter = new ColorPagerAdapter(mActivity, onItemClickListener == null ? this : onItemClickListener, getInitialColor());
        mColorPage.setAdapter(mAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) menuRootView.findViewById(R.id.indicator);
        indicator.setViewPager(mColorPage);
        return menuRootView;
    }

    /**
     * The gradient and fill helpers are created on first use and reused on later calls.
     */
    public void createGradientMenu() {
        if (mGradientMenuHelper == null)
            mGradientMenuHelper = new GradientMenuHelper(mActivity, menuHelper, this);
        mGradientMenuHelper.showMenu(editorView);
    }

    public void createFillMenu() {
        if (mImageFillMenuHelper == null)
            mImageFillMenuHelper = new ImageFillMenuHelper(menuHelper, this);
        mImageFillMenuHelper.showMenu(editorView);
    }

    public LinearLayout getTitleIconView() {
        return mTitleView;
    }

    public ColorPagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    void updateButtons() {
    }

    /**
     * Going back from a submenu shown with this listener puts the tab title bar back.
     */
    @Override
    public void onBackPressed() {
        menuHelper.setTitle(mTitleView);
    }

    /**
     * Same grid lookup as BorderSubView's listener. Here the colour goes to
     * editorView.onColorPicked, and two analytics events record a solid colour fill.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer color = null;

        switch (parent.getId()) {
            case R.id.favouritegrid:
                color = Settings.getFavoriteColors().get(position);
                break;
            case R.id.colorsgrid:
                color = mAdapter.getAllColors().get(position);
                break;
            case R.id.recentgrid:
                color = Settings.getRecentColors().get(position);
                break;
        }

        // null means the click came from none of the three grids, so nothing is applied or logged.
        if (color != null) {
            editorView.onColorPicked(color);
            Settings.addRecentColor(color);
            mAdapter.refreshRecentColors();

            /* CoundlyStat */
            CountlyLogger.getInstance().recordEvent("ACT_fill");
            CountlyLogger.getInstance().recordEventWithType("DAT_filltype", "color");
        }
    }

    /**
     * White unless the first selected element is a text or icon element with a solid background,
     * in which case that colour is used. For example, a text element with a gradient background,
     * or any other element type, yields white.
     */
    private int getInitialColor() {
        int color = Color.WHITE;
        if (mSelectedElements != null && !mSelectedElements.isEmpty()) {
            Element element = mSelectedElements.get(0);

            if (element instanceof TextElement && ((TextElement) element).getBackground() instanceof SolidColorBackground) {
                color = ((SolidColorBackground) ((TextElement) element).getBackground()).getColor();
            } else if (element instanceof IconElement && ((IconElement) element).getBackground() instanceof SolidColorBackground) {
                color = ((SolidColorBackground) ((IconElement) element).getBackground()).getColor();
            }
        }

        return color;
    }

    /**
     * Priority order is the gradient tab, then the artboard settings, then a registered shadow
     * view, then a border view. With none of these, the first recent colour, taken as the one just
     * picked, goes to the editor. The recent grid is refreshed in every case.
     */
    public void onColorPickerClosed() {
        if (mGradientActive) {
            mGradientMenuHelper.onColorPickerClosed();
        } else if (mArtBoardSettings != null) {
            mArtBoardSettings.onColorPickerClosed();
        } else if (shadowSubView != null) {
            shadowSubView.onColorPickerClosed();
        } else if (borderSubView != null) {
            borderSubView.onColorPickerClosed();
        } else {
            editorView.onColorPicked(Settings.getRecentColors().get(0));
        }
        mAdapter.refreshRecentColors();
    }

    /**
     * Each tab sets its own highlighted background shape, tints its icon white and the other two
     * primary, then shows its menu. The colour tab rebuilds the grids with defaults, which also
     * clears the artboard settings. Only the gradient tab sets mGradientActive.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.title_ico_color:
                createColorMenu("", null, null);
                titleIcoColor.setBackgroundResource(R.drawable.icon_title_bg_active_left);
                titleIcoGradient.setBackgroundResource(0);
                titleIcoFill.setBackgroundResource(0);
                titleIcoColorIco.setColorFilter(context.getResources().getColor(R.color.white));
                titleIcoGradientIco.setColorFilter(context.getResources().getColor(R.color.primary));
                titleIcoFillIco.setColorFilter(context.getResources().getColor(R.color.primary));
                mGradientActive = false;
                break;
            case R.id.title_ico_gradient:
                titleIcoColor.setBackgroundResource(0);
                titleIcoGradient.setBackgroundResource(R.drawable.icon_title_bg_active_middle);
                titleIcoFill.setBackgroundResource(0);
                titleIcoColorIco.setColorFilter(context.getResources().getColor(R.color.primary));
                titleIcoGradientIco.setColorFilter(context.getResources().getColor(R.color.white));
                titleIcoFillIco.setColorFilter(context.getResources().getColor(R.color.primary));
                createGradientMenu();
                mGradientActive = true;
                break;
            case R.id.title_ico_fill:
                titleIcoColor.setBackgroundResource(0);
                titleIcoGradient.setBackgroundResource(0);
                titleIcoFill.setBackgroundResource(R.drawable.icon_title_bg_active_right);
                titleIcoColorIco.setColorFilter(context.getResources().getColor(R.color.primary));
                titleIcoGradientIco.setColorFilter(context.getResources().getColor(R.color.primary));
                titleIcoFillIco.setColorFilter(context.getResources().getColor(R.color.white));
                createFillMenu();
                mGradientActive = false;
                break;
        }
    }

    public void setShadowSubView(ShadowSubView shadowSubView) {
        this.shadowSubView = shadowSubView;
    }

    public void setBorderSubView(BorderSubView borderSubView) {
        this.borderSubView = borderSubView;
    }

    /**
     * Forwards a chosen image path to the fill menu; the path is ignored until that menu has been
     * opened once.
     */
    public void setImageBackground(String imagePath) {
        if (mImageFillMenuHelper != null)
            mImageFillMenuHelper.setSelectedPicture(imagePath);
    }
}
