/*
 * Builds and drives the editor's toolbars: a top toolbar of tool buttons and a bottom toolbar of
 * actions for the selected elements, both added to the activity's root view. Drawing, size, eraser
 * and selection toolbars are inflated on first use and laid over the bottom edge. Clicks on the
 * two main toolbars go to the activity, which calls back here to show or hide toolbars, open menus
 * and set which buttons are enabled. The layout is chosen by comparing content widths, measured
 * once at construction, with the display width, and that choice is made again on each
 * configuration change. The transform, colour, artboard, shape, effects and font menus are helpers
 * created lazily around one shared multi-line menu, and opening any of them slides both main
 * toolbars away.
 */
package com.garretix.logo.util;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garretix.logo.DrawingColorActivity;
import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.view.EditorView;

import java.util.List;

public class ToolbarHelper {

    private int currentProgress;

    /**
     * Eraser size applied when the eraser toolbar is first built; the seek bar stores it as
     * progress 9 because sizes are progress plus one.
     */
    public static final int DEFAULT_ERASER_SIZE = 10;

    /**
     * Summed width of the top toolbar's icons plus the padding and margins of its leaf views,
     * measured from the one-row layout; a display narrower than this gets the two-row layout.
     */
    private int mTopToolbarContentWidth;

    /**
     * Six times the widest label plus the widest icon found among the bottom toolbar's buttons; a
     * display narrower than this hides the labels.
     */
    private int mBottomToolbarContentWidth;

    private MainActivity mActivity;

    private LinearLayout mTopToolbar;

    private LinearLayout mBottomToolbar;

    private LinearLayout mDrawingToolbar;

    private LinearLayout mScalingToolbar;

    private LinearLayout mEraserToolbar;

    private LinearLayout mSelectionToolbar;

    private ArtboardSettingsMenu mArtboardSettingsMenu;

    private ArtboardSettingsMenuNew mArtboardSettingsMenuNew;

    private ShapeMenuHelper mShapeMenuHelper;

    private TransformMenuHelper mTransformMenuHelper;

    private ColorMenuHelper mColorMenuHelper;

    private EffectsMenuHelper mEffectsMenuHelper;

    private LayoutInflater mLayoutInflater;

    /**
     * Duration in milliseconds of every toolbar slide animation.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Shared multi-line menu passed to each menu helper; its visibility is what hideOpenMenus and
     * updateMenuLayout test.
     */
    private MultiLineMenuHelper menuHelper;

    private FontMenuHelper mFontMenuHelper;

    /**
     * Set by any change of the size seek bar and cleared by its Done button; when set on Done, the
     * editor saves a history state.
     */
    private boolean scalingChanged;

    /**
     * Set by any change of the size seek bar and cleared once the size-change event is recorded on
     * hiding, so at most one event is logged per visit.
     */
    private boolean logSizeChange;

    /**
     * Builds both main toolbars at once, so the activity's root view must already exist; the
     * drawing, size, eraser and selection toolbars and the menu helpers are made later on demand.
     * The inflater is set first because both init methods inflate with it.
     */
    public ToolbarHelper(MainActivity activity) {
        this.mActivity = activity;
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initTopToolbar();
        initBottomToolbar();
        // The menu helper comes from getInstance, so every menu helper built below receives this
        // same instance.
        menuHelper = MultiLineMenuHelper.getInstance(activity);
        mArtboardSettingsMenu = new ArtboardSettingsMenu(activity);
    }

    /**
     * Measures the one-row layout, then lets updateTopToolbarLayout replace mTopToolbar with a
     * fresh inflation of the fitting layout; only the replacement is added to the root view and
     * wired, and the measured instance is not used further.
     */
    private void initTopToolbar() {

        mTopToolbar = (LinearLayout) mLayoutInflater.inflate(R.layout.top_toolbar_one_row, null);
        // The width field starts at zero and accumulates with +=; this is its only caller in the
        // class.
        countTopToolbarWidth(mTopToolbar);

        updateTopToolbarLayout();

        mActivity.getRootView().addView(mTopToolbar);

        // Must follow updateTopToolbarLayout, since buttons are looked up in whichever view
        // mTopToolbar holds at this point.
        initTopToolbarButtons();
    }

    public boolean isMenuHelperVisible() {
        return menuHelper.isVisible();
    }

    public int getMultilineMenuHeight() {
        return menuHelper.getHeight();
    }

    public int getMultilineMenuWidth() {
        return menuHelper.getWidth();
    }

    /**
     * Inflated once and kept; unlike the top toolbar, width changes only toggle its labels.
     */
    private void initBottomToolbar() {

        mBottomToolbar = (LinearLayout) mLayoutInflater.inflate(R.layout.bottom_toolbar, null);
        countBottomToolbarWidth();

        updateBottomToolbarLayout();

        // Full width, own height, pinned to the bottom of the root RelativeLayout; the drawing,
        // size and eraser toolbars use the same params, so they sit in the same spot.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomToolbar.setLayoutParams(params);
        mActivity.getRootView().addView(mBottomToolbar);

        initBottomToolbarButtons();
    }

    /**
     * Always inflates and assigns a new view without adding it anywhere, so callers must remove
     * the old view before this and add the new one after. Example: a measured width of 900 px on a
     * 720 px display picks the two-row layout; on a 1280 px display, the one-row layout.
     */
    private void updateTopToolbarLayout() {
        if (ViewUtil.getDisplayWidth(mActivity) < mTopToolbarContentWidth) {
            mTopToolbar = (LinearLayout) mLayoutInflater.inflate(R.layout.top_toolbar_two_row, null);
        } else {
            mTopToolbar = (LinearLayout) mLayoutInflater.inflate(R.layout.top_toolbar_one_row, null);
        }
    }

    /**
     * Example: with a content width of 720 px, a 600 px display hides every label and leaves only
     * icons, while a 1080 px display shows them.
     */
    private void updateBottomToolbarLayout() {
        if (ViewUtil.getDisplayWidth(mActivity) < mBottomToolbarContentWidth) {
            setTextsVisibility(mBottomToolbar, false);
        } else {
            setTextsVisibility(mBottomToolbar, true);
        }
    }

    /**
     * Every top toolbar button sends its clicks to the activity, which tells the buttons apart by
     * id; this must run again whenever mTopToolbar is replaced.
     */
    private void initTopToolbarButtons() {
        ImageView home = (ImageView) mTopToolbar.findViewById(R.id.home);
        home.setOnClickListener(mActivity);

        ImageView text = (ImageView) mTopToolbar.findViewById(R.id.text);
        text.setOnClickListener(mActivity);

        ImageView img = (ImageView) mTopToolbar.findViewById(R.id.img);
        img.setOnClickListener(mActivity);

        ImageView shape = (ImageView) mTopToolbar.findViewById(R.id.shape);
        shape.setOnClickListener(mActivity);

        ImageView pencil = (ImageView) mTopToolbar.findViewById(R.id.pencil);
        pencil.setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.undo).setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.redo).setOnClickListener(mActivity);

        ImageView select = (ImageView) mTopToolbar.findViewById(R.id.select);
        select.setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.eraser).setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.artboard).setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.fullscreen).setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.share).setOnClickListener(mActivity);

        mTopToolbar.findViewById(R.id.crop).setOnClickListener(mActivity);
    }

    /**
     * Slides the top toolbar up by its own height. A height of zero means it has not been laid out
     * yet, so the slide waits for the next layout pass, and the listener removes itself so it runs
     * only once.
     */
    public void hideTopToolbar() {
        if (mTopToolbar.getHeight() == 0) {
            mTopToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    mTopToolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mTopToolbar.animate().translationY(-mTopToolbar.getHeight()).setDuration(ANIMATION_DURATION);
                }
            });
        } else {
            mTopToolbar.animate().translationY(-mTopToolbar.getHeight()).setDuration(ANIMATION_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        // A cancelled hide snaps the toolbar back to its shown position rather
                        // than leaving it partway.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mTopToolbar.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Visibility is set first so the slide down can be seen even if the view had been hidden
     * elsewhere.
     */
    public void showTopToolbar() {
        mTopToolbar.setVisibility(View.VISIBLE);
        mTopToolbar.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    // A cancelled show ends fully shown.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mTopToolbar.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Slides down by its own height, below the bottom edge; there is no wait for layout here, so a
     * zero height gives no movement.
     */
    public void hideBottomToolbar() {
        mBottomToolbar.animate().translationY(mBottomToolbar.getHeight()).setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    // A cancelled hide jumps to the fully hidden offset, unlike the top toolbar's
                    // cancel handling, which returns to shown.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mBottomToolbar.setTranslationY(mBottomToolbar.getHeight());
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    public void showBottomToolbar() {
        mBottomToolbar.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    // A cancelled show ends fully shown.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mBottomToolbar.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void initBottomToolbarButtons() {
        LinearLayout edit = (LinearLayout) mBottomToolbar.findViewById(R.id.edit);
        edit.setOnClickListener(mActivity);

        LinearLayout font = (LinearLayout) mBottomToolbar.findViewById(R.id.font);
        font.setOnClickListener(mActivity);

        LinearLayout size = (LinearLayout) mBottomToolbar.findViewById(R.id.size);
        size.setOnClickListener(mActivity);

        LinearLayout fill = (LinearLayout) mBottomToolbar.findViewById(R.id.color);
        fill.setOnClickListener(mActivity);

        LinearLayout transform = (LinearLayout) mBottomToolbar.findViewById(R.id.transform);
        transform.setOnClickListener(mActivity);

        LinearLayout effects = (LinearLayout) mBottomToolbar.findViewById(R.id.effects);
        effects.setOnClickListener(mActivity);

        // Called with null, which disables and greys every action, since nothing is selected yet.
        updateBottomToolbarButtons(null);
    }

    /**
     * Recursive walk in which nested groups add nothing themselves and only their leaves count.
     * Each leaf adds its padding and margins, and image leaves also add their drawable's intrinsic
     * width. Example: three icons 48 px wide, each with 8 px padding and 4 px margin per side,
     * give 3 × (48 + 16 + 8) = 216.
     */
    private void countTopToolbarWidth(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ViewGroup) {
                countTopToolbarWidth((ViewGroup) layout.getChildAt(i));
            } else {
                if (layout.getChildAt(i) instanceof ImageView) {
                    mTopToolbarContentWidth += getImageWidth((ImageView) layout.getChildAt(i));
                }
                mTopToolbarContentWidth += getMarginsAndPaddingsWidth(layout.getChildAt(i));
            }
        }
    }

    /**
     * Looks only at direct LinearLayout children and their direct TextView and ImageView children,
     * keeping the widest label and the widest icon (each with its padding and margins) separately.
     * It treats every button as the widest label plus the widest icon, counted six times, the
     * number of actions wired in initBottomToolbarButtons. Example: a widest label of 70 px and a
     * widest icon of 50 px give (70 + 50) × 6 = 720.
     */
    private void countBottomToolbarWidth() {
        int largestTextWidth = 0;
        int largestImageWidth = 0;
        int actualWidth;
        for (int k = 0; k < mBottomToolbar.getChildCount(); k++) {
            if (mBottomToolbar.getChildAt(k) instanceof LinearLayout) {
                LinearLayout buttonLayout = (LinearLayout) mBottomToolbar.getChildAt(k);
                for (int j = 0; j < buttonLayout.getChildCount(); j++) {
                    if (buttonLayout.getChildAt(j) instanceof TextView) {
                        actualWidth = getTextWidth((TextView) buttonLayout.getChildAt(j))
                                + getMarginsAndPaddingsWidth(buttonLayout.getChildAt(j));
                        if (largestTextWidth < actualWidth) {
                            largestTextWidth = actualWidth;
                        }
                    } else if (buttonLayout.getChildAt(j) instanceof ImageView) {
                        actualWidth = getImageWidth((ImageView) buttonLayout.getChildAt(j))
                                + getMarginsAndPaddingsWidth(buttonLayout.getChildAt(j));
                        if (largestImageWidth < actualWidth) {
                            largestImageWidth = actualWidth;
                        }
                    }
                }
            }
        }
        mBottomToolbarContentWidth = (largestTextWidth + largestImageWidth) * 6;
    }

    /**
     * Recurses only into LinearLayout children, so TextViews inside other group types are not
     * touched. GONE rather than INVISIBLE, so hidden labels give up their space.
     */
    private void setTextsVisibility(LinearLayout layout, boolean visible) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LinearLayout) {
                setTextsVisibility((LinearLayout) layout.getChildAt(i), visible);
            } else if (layout.getChildAt(i) instanceof TextView) {
                layout.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Requires a drawable to be set; the width is the drawable's own rather than the view's
     * laid-out width, so it works before layout.
     */
    private int getImageWidth(ImageView imageView) {
        return imageView.getDrawable().getIntrinsicWidth();
    }

    /**
     * Measures the text's ink bounds with a new Paint that copies only the text size, so the
     * TextView's typeface and other style settings play no part; works before layout.
     */
    private int getTextWidth(TextView textView) {
        Paint paint = new Paint();
        Rect bounds = new Rect();

        paint.setTextSize(textView.getTextSize());
        paint.getTextBounds(textView.getText().toString(), 0, textView.getText().toString().length(), bounds);
        return bounds.width();
    }

    /**
     * Casts the layout params to LinearLayout.LayoutParams, so the view's parent must be a
     * LinearLayout, or the cast throws ClassCastException.
     */
    private int getMarginsAndPaddingsWidth(View view) {
        return view.getPaddingLeft() + view.getPaddingRight()
                + ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin
                + ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin;
    }

    /**
     * Swaps in a top toolbar inflated for the new width and rewires it, then only toggles the
     * bottom toolbar's labels. The widths compared are those measured at construction, checked
     * against the new display width. The new top toolbar starts at translation zero, so
     * updateMenuLayout must run last to slide it away again if a menu is open.
     */
    public void onConfigChange() {
        mActivity.getRootView().removeView(mTopToolbar);

        updateTopToolbarLayout();

        mActivity.getRootView().addView(mTopToolbar);
        initTopToolbarButtons();
        updateBottomToolbarLayout();
        updateMenuLayout();
    }

    /**
     * Lets the shared menu lay itself out again, then hides the top toolbar again while the menu
     * is showing, since the two are not shown together.
     */
    public void updateMenuLayout() {
        if (menuHelper != null) {
            menuHelper.update();
            if (menuHelper.isVisible()) {
                hideTopToolbar();
            }
        }
    }

    /**
     * Every action is disabled first, so each early return leaves all six off. Nothing is enabled
     * when there is no selection, while the size toolbar is showing, or when the single selected
     * element is locked. Otherwise size, transform and effects always turn on, edit and font only
     * for all-text selections, and colour only for selections made up of text and icon elements.
     */
    public void updateBottomToolbarButtons(List<Element> selectedElements) {
        setEnabled(mBottomToolbar, R.id.edit, false);
        setEnabled(mBottomToolbar, R.id.font, false);
        setEnabled(mBottomToolbar, R.id.size, false);
        setEnabled(mBottomToolbar, R.id.color, false);
        setEnabled(mBottomToolbar, R.id.transform, false);
        setEnabled(mBottomToolbar, R.id.effects, false);

        if (selectedElements == null || selectedElements.isEmpty()) {
            return;
        }
        if (mScalingToolbar != null && mScalingToolbar.getVisibility() == View.VISIBLE) {
            return;
        }

        //if locked element then do not enable any button
        if (selectedElements.size() == 1 && selectedElements.get(0).isLocked()) {
            // Only a one-element selection is checked for locking; a locked element within a
            // larger selection does not stop the buttons below.
            return;
        }

        // Always true here, since empty and null lists returned above.
        if (selectedElements.size() > 0) {
            setEnabled(mBottomToolbar, R.id.size, true);
            setEnabled(mBottomToolbar, R.id.transform, true);
            setEnabled(mBottomToolbar, R.id.effects, true);
            // Example: with a text and an icon selected, edit and font stay off because the icon
            // is not text, while colour turns on because both are text or icon elements.
            setEnabled(mBottomToolbar, R.id.edit, isEditEnabled(selectedElements));
            setEnabled(mBottomToolbar, R.id.font, isFontEnabled(selectedElements));
            setEnabled(mBottomToolbar, R.id.color, isColorEnabled(selectedElements));
        }
    }

    /**
     * True only for a non-empty list whose every element is a TextElement or IconElement; the
     * first other element returns false at once. The list is iterated before the null check, so
     * callers must pass a non-null list.
     */
    private boolean isColorEnabled(List<Element> selectedElements) {
        for (Element element : selectedElements) {
            if (!(element instanceof TextElement || element instanceof IconElement)) {
                return false;
            }
        }
        return selectedElements != null && selectedElements.size() > 0;
    }

    /**
     * Font follows the same all-text rule as edit.
     */
    private boolean isFontEnabled(List<Element> selectedElements) {
        return isEditEnabled(selectedElements);
    }

    /**
     * True only for a non-empty list made entirely of TextElements; like isColorEnabled, it needs
     * a non-null list.
     */
    private boolean isEditEnabled(List<Element> selectedElements) {
        for (Element element : selectedElements) {
            if (!(element instanceof TextElement)) {
                return false;
            }
        }
        return selectedElements != null && selectedElements.size() > 0;
    }

    /**
     * Built once, on the first showDrawingToolbar, and pinned to the bottom like the other
     * overlays. The swatch starts black, the seek bar sets stroke width, and Done hands control
     * back to the activity.
     */
    private void createDrawingToolbar() {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDrawingToolbar = (LinearLayout) inflater.inflate(R.layout.toolbar_drawing, null);

        ImageView icon = (ImageView) mDrawingToolbar.findViewById(R.id.small_icon);
        icon.setImageResource(R.drawable.drawing_pencil);
        ViewUtil.setImageViewColor(icon, R.color.white);
        SeekBar seekBar = (SeekBar) mDrawingToolbar.findViewById(R.id.seekBar);
        final TextView width = (TextView) mDrawingToolbar.findViewById(R.id.width);
        seekBar.setMax(145);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Width is (progress + 5) / 10, so progress 0 to 145 maps to 0.5 to 15.0; for
                // example, progress 45 gives 5.0, which is shown and applied.
                float w = (progress + 5) / 10.0f;
                width.setText("" + w);
                mActivity.getDrawingView().setStrokeWidth(w);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ImageView color = (ImageView) mDrawingToolbar.findViewById(R.id.color);
        color.setBackgroundColor(Color.BLACK);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing view starts a new path before the colour activity opens; the result
                // comes back to the activity tagged with REQUEST_DRAWING_COLOR.
                mActivity.getDrawingView().startNewPath();
                Intent intent = new Intent(mActivity, DrawingColorActivity.class);
                mActivity.startActivityForResult(intent, MainActivity.REQUEST_DRAWING_COLOR);
            }
        });

        TextView done = (TextView) mDrawingToolbar.findViewById(R.id.doneButton);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only calls the activity's finishDrawing; this toolbar does not hide itself
                // here.
                mActivity.finishDrawing();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDrawingToolbar.setLayoutParams(params);
        mActivity.getRootView().addView(mDrawingToolbar);
    }

    /**
     * Requires the drawing toolbar to exist, so it is valid only after showDrawingToolbar; it
     * updates the swatch and the drawing view's colour together.
     */
    public void setDrawingColor(int color) {
        mDrawingToolbar.findViewById(R.id.color).setBackgroundColor(color);
        mActivity.getDrawingView().setColor(color);
    }

    /**
     * Each showing resets the swatch to black, but the drawing view's colour is not set here.
     * Stroke width is pushed again from the kept seek bar progress, since the listener fires only
     * when progress changes. All top buttons except the pencil stay disabled until
     * hideDrawingToolbar.
     */
    public void showDrawingToolbar() {
        if (mDrawingToolbar == null) {
            createDrawingToolbar();
        }
        mDrawingToolbar.findViewById(R.id.color).setBackgroundColor(Color.BLACK);

        mDrawingToolbar.setVisibility(View.VISIBLE);
        mDrawingToolbar.bringToFront();
        mActivity.getRootView().invalidate();

        //set current width
        SeekBar seekBar = (SeekBar) mDrawingToolbar.findViewById(R.id.seekBar);
        int progress = seekBar.getProgress();
        float w = (progress + 5) / 10.0f;
        mActivity.getDrawingView().setStrokeWidth(w);

        setEnabledToolbarButtonsWhenDrawing(false);
    }

    /**
     * Opens with the smallest progress MathUtil.scaleValue gives for any selected element,
     * starting from the maximum 999, so an empty list leaves 999. The listener ignores fromUser,
     * so if this setProgress changes the value, it also rescales through the activity and marks
     * the change for history and logging. Bottom actions are refreshed after the toolbar becomes
     * visible, which keeps them all disabled while it is open.
     */
    public void showScalingToolbar(List<Element> selectedElements) {
        if (mScalingToolbar == null) {
            createScalingToolbar();
        }
        mScalingToolbar.setVisibility(View.VISIBLE);
        mScalingToolbar.bringToFront();
        mActivity.getRootView().invalidate();
        SeekBar seekBar = (SeekBar) mScalingToolbar.findViewById(R.id.seekBar);

        int progress = 999;

        for (Element element : selectedElements) {
            int tmpProgress = (int) MathUtil.scaleValue(0.0f, 999.0f, Element.MIN_SCALE, Element.MAX_SCALE, element.getScaleSize());
            if (tmpProgress < progress) {
                progress = tmpProgress;
            }
        }
        seekBar.setProgress(progress);
        // Pairs with setMenuOpen(false) in hideScalingToolbar.
        mActivity.getEditorView().setMenuOpen(true);
        updateBottomToolbarButtons(selectedElements);
    }

    public void setScalingByTouch(final float scale) {
    }

    /**
     * Built once, with both flags starting false. Progress runs from 0 to 999 and is shown as 1 to
     * 1000.
     */
    private void createScalingToolbar() {
        logSizeChange = false;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScalingToolbar = (LinearLayout) inflater.inflate(R.layout.toolbar_size, null);

        SeekBar seekBar = (SeekBar) mScalingToolbar.findViewById(R.id.seekBar);
        final TextView progressTextView = (TextView) mScalingToolbar.findViewById(R.id.progress);
        scalingChanged = false;
        // No listener is attached while the maximum is set, so any progress adjustment made by
        // setMax does not reach scaleElement.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(999);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                scalingChanged = true;
                logSizeChange = true;
                // For example, progress 0 shows 1 and progress 999 shows 1000; the raw progress
                // goes to scaleElement and currentProgress.
                progressTextView.setText("" + (progress + 1));
                mActivity.scaleElement(progress);
                currentProgress = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        TextView done = (TextView) mScalingToolbar.findViewById(R.id.doneButton);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is saved only when the slider value changed since the last Done, so an
                // untouched size toolbar adds no history step.
                if (scalingChanged) {
                    mActivity.getEditorView().saveStateToHistory();
                }
                scalingChanged = false;
                hideScalingToolbar();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mScalingToolbar.setLayoutParams(params);
        mActivity.getRootView().addView(mScalingToolbar);
    }

    /**
     * Logs one size-change event if anything changed, then hides the toolbar and clears the
     * editor's menu state. Visibility goes to GONE before the button refresh; otherwise
     * updateBottomToolbarButtons would still see the size toolbar as visible and keep every action
     * disabled.
     */
    private void hideScalingToolbar() {
        if (logSizeChange) {
            CountlyLogger.getInstance().recordEvent("ACT_ch_size");
            logSizeChange = false;
        }
        mScalingToolbar.setVisibility(View.GONE);
        mActivity.getEditorView().setMenuOpen(false);
        updateBottomToolbarButtons(mActivity.getEditorView().getSelectedElements());
    }

    /**
     * Disables all top buttons except the eraser until hideEraserToolbar, and refreshes the bottom
     * actions for the current selection.
     */
    public void showEraserToolbar() {
        if (mEraserToolbar == null) {
            createEraserToolbar();
        }
        mEraserToolbar.setVisibility(View.VISIBLE);
        mEraserToolbar.bringToFront();
        mActivity.getRootView().invalidate();

        setEnabledToolbarButtonsWhenErasing(false);
        updateBottomToolbarButtons(mActivity.getEditorView().getSelectedElements());
    }

    /**
     * Built once, with sizes of progress plus one, from 1 to 15. The default is set before the
     * listener is attached, so the activity receives it through the explicit setEraserSize call:
     * size 10 is stored as progress 9.
     */
    private void createEraserToolbar() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEraserToolbar = (LinearLayout) inflater.inflate(R.layout.toolbar_eraser, null);

        SeekBar seekBar = (SeekBar) mEraserToolbar.findViewById(R.id.seekBar);
        final TextView progressTextView = (TextView) mEraserToolbar.findViewById(R.id.progress);

        seekBar.setMax(14);

        seekBar.setProgress(DEFAULT_ERASER_SIZE - 1);
        mActivity.setEraserSize(DEFAULT_ERASER_SIZE);
        progressTextView.setText(DEFAULT_ERASER_SIZE + "");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                //Showing the progress counter
                progressTextView.setText("" + (progress + 1));
                mActivity.setEraserSize(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        TextView done = (TextView) mEraserToolbar.findViewById(R.id.doneButton);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done and cancel differ only in which activity method runs before the toolbar
                // hides.
                mActivity.finishErase();
                hideEraserToolbar();
            }
        });

        TextView cancel = (TextView) mEraserToolbar.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.cancelErase();
                hideEraserToolbar();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mEraserToolbar.setLayoutParams(params);
        mActivity.getRootView().addView(mEraserToolbar);
    }

    /**
     * Requires the eraser toolbar to exist. Re-enabling turns undo and redo on regardless of
     * history; updateBackForwardState is what sets them from history.
     */
    public void hideEraserToolbar() {
        mEraserToolbar.setVisibility(View.GONE);
        setEnabledToolbarButtonsWhenErasing(true);
    }

    /**
     * Covers the same twelve buttons as the erasing variant, but leaves out the pencil instead of
     * the eraser, so the active tool's own button is never disabled.
     */
    private void setEnabledToolbarButtonsWhenDrawing(boolean isEnable) {
        setEnabled(mTopToolbar, R.id.home, isEnable);
        setEnabled(mTopToolbar, R.id.text, isEnable);
        setEnabled(mTopToolbar, R.id.shape, isEnable);
        setEnabled(mTopToolbar, R.id.img, isEnable);
        setEnabled(mTopToolbar, R.id.select, isEnable);
        setEnabled(mTopToolbar, R.id.crop, isEnable);
        setEnabled(mTopToolbar, R.id.eraser, isEnable);
        setEnabled(mTopToolbar, R.id.artboard, isEnable);
        setEnabled(mTopToolbar, R.id.share, isEnable);
        setEnabled(mTopToolbar, R.id.fullscreen, isEnable);
        setEnabled(mTopToolbar, R.id.undo, isEnable);
        setEnabled(mTopToolbar, R.id.redo, isEnable);
    }

    private void setEnabledToolbarButtonsWhenErasing(boolean isEnable) {
        setEnabled(mTopToolbar, R.id.home, isEnable);
        setEnabled(mTopToolbar, R.id.text, isEnable);
        setEnabled(mTopToolbar, R.id.shape, isEnable);
        setEnabled(mTopToolbar, R.id.img, isEnable);
        setEnabled(mTopToolbar, R.id.select, isEnable);
        setEnabled(mTopToolbar, R.id.crop, isEnable);
        setEnabled(mTopToolbar, R.id.pencil, isEnable);
        setEnabled(mTopToolbar, R.id.artboard, isEnable);
        setEnabled(mTopToolbar, R.id.share, isEnable);
        setEnabled(mTopToolbar, R.id.fullscreen, isEnable);
        setEnabled(mTopToolbar, R.id.undo, isEnable);
        setEnabled(mTopToolbar, R.id.redo, isEnable);
    }

    /**
     * The id must exist in the current top toolbar, since setEnabled uses the lookup result
     * without a null check.
     */
    public void enableTopToolbarElement(int elementId, boolean isEnable) {
        setEnabled(mTopToolbar, elementId, isEnable);
    }

    /**
     * Requires the drawing toolbar to exist; as with the eraser, re-enabling turns undo and redo
     * on regardless of history.
     */
    public void hideDrawingToolbar() {
        mDrawingToolbar.setVisibility(View.GONE);
        setEnabledToolbarButtonsWhenDrawing(true);
    }

    /**
     * Sets undo and redo independently; whichever call runs last wins, including the blanket
     * re-enable made when the drawing or eraser toolbar hides.
     */
    public void updateBackForwardState(boolean backEnabled, boolean forwardEnabled
    ) {
        setEnabled(mTopToolbar, R.id.undo, backEnabled);
        setEnabled(mTopToolbar, R.id.redo, forwardEnabled);
    }

    /**
     * Raises both main toolbars above views added to the root later, such as the overlay toolbars,
     * then redraws.
     */
    public void bringToFront() {
        mTopToolbar.bringToFront();
        mBottomToolbar.bringToFront();
        mActivity.getRootView().invalidate();
    }

    /**
     * Sets the view's enabled flag and tints its icon: an ImageView is tinted itself, while a
     * group tints only its direct ImageView children. An id not found in the toolbar would throw,
     * since the lookup is not null-checked.
     */
    private void setEnabled(LinearLayout toolbar, int childViewId, boolean isEnable) {
        View view = toolbar.findViewById(childViewId);
        view.setEnabled(isEnable);
        if (view instanceof ImageView) {
            setImageEnabled(toolbar, (ImageView) view, isEnable);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i) instanceof ImageView) {
                    setImageEnabled(toolbar, (ImageView) ((ViewGroup) view).getChildAt(i), isEnable);
                }
            }
        }
    }

    /**
     * Enabled icons are blue in the top toolbar and white in the bottom one; disabled icons are
     * grey in both. A toolbar that is neither would pass id 0 to setImageViewColor, but every call
     * in this class passes one of the two.
     */
    private void setImageEnabled(LinearLayout toolbar, ImageView imageView, boolean isEnable) {
        int id = 0;
        if (isEnable) {
            if (toolbar.equals(mTopToolbar)) {
                id = R.color.blue;
            } else if (toolbar.equals(mBottomToolbar)) {
                id = R.color.white;
            }
        } else {
            id = R.color.grey;
        }
        ViewUtil.setImageViewColor(imageView, id);
    }

    /**
     * Built once, on first show, and raised above the other views each time.
     */
    public void showSelectionToolbar() {
        if (mSelectionToolbar == null) {
            createSelectionToolbar();
        }
        mSelectionToolbar.setVisibility(View.VISIBLE);
        mSelectionToolbar.bringToFront();
    }

    /**
     * Requires showSelectionToolbar to have run at least once.
     */
    public void hideSelectionToolbar() {
        mSelectionToolbar.setVisibility(View.GONE);
    }

    /**
     * Uses a fixed height of 50 dp converted to pixels, unlike the other overlays, which wrap
     * their content. Cancel only calls finishSelecting and does not hide the toolbar here.
     */
    private void createSelectionToolbar() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectionToolbar = (LinearLayout) inflater.inflate(R.layout.toolbar_selecting, null);

        TextView cancel = (TextView) mSelectionToolbar.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finishSelecting();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ViewUtil.dpToPx(mActivity, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mSelectionToolbar.setLayoutParams(params);
        mActivity.getRootView().addView(mSelectionToolbar);
    }

    /**
     * Returns without change on an empty selection. The helper is created once around the shared
     * menu, and both toolbars slide away before the menu shows; hideTransformMenu reverses this.
     */
    public void showTransformMenu(EditorView editorView) {
        if (editorView.getSelectedElements().isEmpty()) {
            return;
        }

        if (mTransformMenuHelper == null) {
            mTransformMenuHelper = new TransformMenuHelper(mActivity, menuHelper);
        }
        hideTopToolbar();
        hideBottomToolbar();
        mTransformMenuHelper.showMenu(editorView);
    }

    /**
     * Slides the toolbars back even when no transform menu was ever created.
     */
    public void hideTransformMenu() {
        showTopToolbar();
        showBottomToolbar();
        if (mTransformMenuHelper != null) {
            mTransformMenuHelper.hideTransformationMenu();
        }
    }

    /**
     * Records the settings event on every call. The colour helper is created first because the
     * artboard menu takes it, so the colour, artboard and effects menus share one ColorMenuHelper.
     */
    public void showArtboardSettingsMenu() {
        CountlyLogger.getInstance().recordEvent("ACT_settings");

        if (mColorMenuHelper == null) {
            mColorMenuHelper = new ColorMenuHelper(mActivity, menuHelper);
        }

        if (mArtboardSettingsMenuNew == null) {
            mArtboardSettingsMenuNew = new ArtboardSettingsMenuNew(mActivity, menuHelper, mColorMenuHelper);
        }
        hideTopToolbar();
        hideBottomToolbar();
        mArtboardSettingsMenuNew.showMenu(mActivity.getEditorView());
    }

    /**
     * Hides only the menu; unlike hideTransformMenu, it does not slide the toolbars back.
     */
    public void hideArtboardSettingsMenu() {
        if (mArtboardSettingsMenuNew != null) {
            mArtboardSettingsMenuNew.hideMenu();
        }
    }

    /**
     * Same pattern as the other element menus, using the shared colour helper.
     */
    public void showColorMenu(EditorView editorView) {
        if (editorView.getSelectedElements().isEmpty()) {
            return;
        }
        if (mColorMenuHelper == null) {
            mColorMenuHelper = new ColorMenuHelper(mActivity, menuHelper);
        }
        hideTopToolbar();
        hideBottomToolbar();
        mColorMenuHelper.showMenu(editorView);
    }

    /**
     * Creates the colour helper if needed, so a picker result that arrives before any colour menu
     * was opened still has a receiver.
     */
    public void onColorPicked() {
        if (mColorMenuHelper == null) {
            mColorMenuHelper = new ColorMenuHelper(mActivity, menuHelper);
        }
        mColorMenuHelper.onColorPickerClosed();
    }

    /**
     * Dropped when no colour helper exists yet.
     */
    public void setImageBackground(String imgBg) {
        if (mColorMenuHelper != null) {
            mColorMenuHelper.setImageBackground(imgBg);
        }
    }

    /**
     * Opens without a selection check, unlike the element menus.
     */
    public void showShapesMenu() {
        if (mShapeMenuHelper == null) {
            mShapeMenuHelper = new ShapeMenuHelper(mActivity, menuHelper);
        }
        hideTopToolbar();
        hideBottomToolbar();
        mShapeMenuHelper.showShapesMenu();
    }

    /**
     * The effects helper takes the shared colour helper, so the colour helper is created first.
     */
    public void showEffectsMenu(EditorView editorView) {
        if (editorView.getSelectedElements().isEmpty()) {
            return;
        }

        if (mColorMenuHelper == null) {
            mColorMenuHelper = new ColorMenuHelper(mActivity, menuHelper);
        }

        if (mEffectsMenuHelper == null) {
            mEffectsMenuHelper = new EffectsMenuHelper(mActivity, menuHelper, mColorMenuHelper);
        }
        hideTopToolbar();
        hideBottomToolbar();
        mEffectsMenuHelper.showMenu(editorView);
    }

    /**
     * Opens on any non-empty selection; the all-text rule applies only to the state of the bottom
     * toolbar's font button.
     */
    public void showFontMenu(EditorView editorView) {
        if (editorView.getSelectedElements().isEmpty()) {
            return;
        }

        if (mFontMenuHelper == null) {
            mFontMenuHelper = new FontMenuHelper(mActivity, menuHelper);
        }

        hideTopToolbar();
        hideBottomToolbar();

        mFontMenuHelper.showMenu(editorView);
    }

    /**
     * Slides both main toolbars back into view.
     */
    public void reAddToolBars() {
        showTopToolbar();
        showBottomToolbar();
    }

    /**
     * These three require showTransformMenu to have run at least once, since they do not create
     * the transform helper.
     */
    public void showAlignToolbar() {
        mTransformMenuHelper.showAlignToolbar();
    }

    public void showNudgeToolbar() {
        mTransformMenuHelper.showNudgeToolbar();
    }

    public void show3dRotationToolbar() {
        mTransformMenuHelper.show3dRotationToolbar();
    }

    /**
     * Closes at most one menu per call, with the transform menu taking priority. Returns whether
     * anything was closed. A menu counts as open only while the shared menu is shown, as its close
     * button hides it without telling the helper.
     */
    public boolean hideOpenMenus() {
        boolean isHidden = false;
        if (mTransformMenuHelper != null && mTransformMenuHelper.isVisible() && menuHelper.isVisible()) {
            mTransformMenuHelper.hideTransformationMenu();
            isHidden = true;
        } else if (mArtboardSettingsMenuNew != null && mArtboardSettingsMenuNew.isVisible && menuHelper.isVisible()) {
            mArtboardSettingsMenuNew.hideMenu();
            isHidden = true;
        }
        return isHidden;
    }

    /**
     * Releases the shared menu instance used by every helper.
     */
    public void destroyMenuHelper() {
        menuHelper.destroy();
    }

    /**
     * Forwards only to the font and shape helpers that already exist; helpers created later do not
     * receive this call.
     */
    public void purchaseCompleted() {
        if (mFontMenuHelper != null) {
            mFontMenuHelper.purchaseCompleted();
        }

        if (mShapeMenuHelper != null) {
            mShapeMenuHelper.purchaseCompleted();
        }
    }

}
