/*
 * Builds the transform menu for the selected canvas elements and keeps it in step with the
 * selection, then passes each user change on to MainActivity. The menu is inflated once into the
 * multi-line menu host. updateButtons then shows or hides items by selection type and rebinds the
 * rotation, line spacing, letter spacing and arc sliders to the first selected element's values.
 * Each slider is set while its listener is detached, so loading a value never counts as an edit.
 * Three bottom toolbars (align, nudge, 3D rotation) are created on first use, added to the
 * activity's root view and slid in and out; their done buttons bring the menu back through
 * showMenu. One-shot logging flags are cleared by createMenu and hideTransformationMenu, so each
 * menu session reports only the first change of each slider.
 */
package com.garretix.logo.util;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.statistics.CountlyLogger;

import java.util.HashMap;
import java.util.Map;

public class TransformMenuHelper extends BaseMenuHelper implements BackButtonListener {

    /**
     * Built on the constructing thread's looper, so the nudge repeater it posts runs on that same
     * thread.
     */
    private Handler handler = new Handler();
    private boolean isRun;
    /**
     * Set by touchListener on any touch and cleared by the nudge done button, which saves one
     * history state for the whole nudge session only when it is set.
     */
    private boolean hasNudge; // Whether user used the nudge buttons

    // align bottom menu
    LinearLayout mAlignToolbar;
    // nudge bottom menu
    LinearLayout mNudgeToolbar;
    // 3D rotation bottom menu
    LinearLayout m3dRotationToolbar;
    // Menu
    LinearLayout mTextAlignItem;
    LinearLayout mFlipItem;
    LinearLayout mAlignItem;
    LinearLayout mNudgeItem;
    LinearLayout mCropItem;
    LinearLayout m3dRotationItem;
    LinearLayout m2dRotationItem;

    /**
     * Text-only items, shown or hidden by updateButtons according to what is selected.
     */
    LinearLayout mLineSpacingItem;
    LinearLayout mLetterSpacingItem;
    LinearLayout mHorizontalArcItem;

    // Nudge button
    private int actualId;

    // CountlyLogger
    private boolean logged2D;
    /**
     * Together with logged2D, each flag lets its slider send its analytics events once per menu
     * session instead of on every progress tick.
     */
    private boolean loggedLetterSpacing;
    private boolean loggedLineSpacing;
    private boolean loggedArc;

    /*
       Constructors
     */
    public TransformMenuHelper(MainActivity activity, MultiLineMenuHelper menuHelper) {
        // Only stores references; no views exist until createMenu runs, so updateButtons and the
        // toolbar methods must not be called before it.
        mActivity = activity;
        this.menuHelper = menuHelper;
    }

    /*
       Parent overrides
     */

    @Override
    void createMenu() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; menuHelper.setView below receives the view with the menu
        // title and this helper.
        menuRootView = (LinearLayout) inflater.inflate(R.layout.transform_menu, null);
        menuHelper.setView(menuRootView, mActivity.getResources().getString(R.string.toolbar_item_transform), this);

        mTextAlignItem = (LinearLayout) menuRootView.findViewById(R.id.item_text_align);
        mFlipItem = (LinearLayout) menuRootView.findViewById(R.id.item_flip_object);
        mAlignItem = (LinearLayout) menuRootView.findViewById(R.id.item_align);
        mNudgeItem = (LinearLayout) menuRootView.findViewById(R.id.item_nudge);
        mCropItem = (LinearLayout) menuRootView.findViewById(R.id.item_crop);
        m3dRotationItem = (LinearLayout) menuRootView.findViewById(R.id.item_3d_rotation);
        // Hidden whenever the menu is built, and nothing in this class makes it visible again.
        m3dRotationItem.setVisibility(View.GONE);
        m2dRotationItem = (LinearLayout) menuRootView.findViewById(R.id.item_2d_totation);
        mLineSpacingItem = (LinearLayout) menuRootView.findViewById(R.id.item_line_spacing);
        mLetterSpacingItem = (LinearLayout) menuRootView.findViewById(R.id.item_letter_spacing);
        mHorizontalArcItem = (LinearLayout) menuRootView.findViewById(R.id.item_horizontal_arc);

        // Runs after the findViewById calls because it sets listeners on mAlignItem, mNudgeItem
        // and mCropItem.
        initButtons();

        // A rebuilt menu starts a new logging session, so each slider will report its first change
        // again.
        logged2D = false;
        loggedLetterSpacing = false;
        loggedLineSpacing = false;
        loggedArc = false;
    }

    /*
       Private methods
     */

    private void initButtons() {
        // MainActivity is the click listener for these buttons and items, so their handling lives
        // in its onClick rather than here.
        ImageView alignLeft = (ImageView) menuRootView.findViewById(R.id.align_text_left);
        alignLeft.setOnClickListener(mActivity);

        ImageView alignCenter = (ImageView) menuRootView.findViewById(R.id.align_text_center);
        alignCenter.setOnClickListener(mActivity);

        ImageView alignRight = (ImageView) menuRootView.findViewById(R.id.align_text_right);
        alignRight.setOnClickListener(mActivity);

        ImageView flipHorizontal = (ImageView) menuRootView.findViewById(R.id.flip_horizontal);
        flipHorizontal.setOnClickListener(mActivity);

        ImageView flipVertical = (ImageView) menuRootView.findViewById(R.id.flip_vertical);
        flipVertical.setOnClickListener(mActivity);

        mAlignItem.setOnClickListener(mActivity);

        mNudgeItem.setOnClickListener(mActivity);

        mCropItem.setOnClickListener(mActivity);
    }

    @Override
    void updateButtons() {
        // Text align shows only when every selected element is a text element with two or more
        // lines; for example one three-line text element shows it, while a text plus an image
        // hides it.
        mTextAlignItem.setVisibility(hasTextAlignItem() ? View.VISIBLE : View.GONE);

        // Crop is offered only when exactly one element is selected and it is an image.
        mCropItem.setVisibility(onlyImage() ? View.VISIBLE : View.GONE);

        mLineSpacingItem.setVisibility(hasTextAlignItem() ? View.VISIBLE : View.GONE);

        mLetterSpacingItem.setVisibility(isTextItem() ? View.VISIBLE : View.GONE);

        // The arc item shows only when every selected element is single-line text.
        mHorizontalArcItem.setVisibility(isSingleLineText() ? View.VISIBLE : View.GONE);

        // if the selected item is text element, show line spacing and letter spacing for that element
        if (isTextItem()) {
            // Both setters cast the first selected element to TextElement, which is why they run
            // only inside this check.
            setLineSpacing();
            setLetterSpacing();
        }
        // Rotation is rebound for every selection, text or not.
        set2dRotation();
        if (isSingleLineText()) {
            setHorizontalArc();
        }
    }

    /**
     * Loads the first selected element's Z rotation into the rotation slider and label, then
     * attaches listeners that rotate the selection live and report when a drag ends.
     */
    private void set2dRotation(){
        final SeekBar seekBar = (SeekBar) m2dRotationItem.findViewById(R.id.rotation_seekbar);
        final TextView rotateNum = (TextView) m2dRotationItem.findViewById(R.id.textViewRotationNum);

        // Detached first so the setProgress below does not reach onProgressChanged, which would
        // log an event and call rotateTo with the value just read.
        seekBar.setOnSeekBarChangeListener(null);

        if (mSelectedElements != null) {
            // The rotation is truncated to whole degrees, so 45.7 shows and sets 45.
            int progress = (int) mSelectedElements.get(0).getRotationZ();
            rotateNum.setText(progress + "");
            seekBar.setProgress(progress);
        }

        // A new listener is attached on every updateButtons call, replacing the one set before.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

                // Only the first change in a session is logged; later changes skip straight to the
                // update below.
                if (!logged2D) {
                    CountlyLogger.getInstance().recordEventWithType("DAT_transform", "2d");
                    CountlyLogger.getInstance().recordEvent("ACT_transform");
                    logged2D = true;
                }

                rotateNum.setText(progress + "");
                // Called on every progress change, so the element follows the slider while it
                // moves.
                mActivity.rotateTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Runs only when a touch drag on the bar ends, as a separate step from the live
                // rotateTo calls.
                mActivity.onRotateFinished();

            }

        });

        // Both buttons hand this same seek bar to stepSeekBar, with a direction of -1 here and 1
        // below.
        ImageView rotateLeft = (ImageView) m2dRotationItem.findViewById(R.id.rotateLeft);
        rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, -1);
            }
        });


        ImageView rotateRight = (ImageView) m2dRotationItem.findViewById(R.id.rotateRight);
        rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, 1);
            }
        });
    }

    /**
     * Binds the line spacing slider, which shows the spacing as an amount added to a base of 1.0
     * in steps of 0.01.
     */
    private void setLineSpacing() {
        final SeekBar seekBar = (SeekBar) mLineSpacingItem.findViewById(R.id.linespacing_seekbar);
        final TextView spaceNum = (TextView) mLineSpacingItem.findViewById(R.id.textViewLineSpacingNum);

        seekBar.setOnSeekBarChangeListener(null);

        if (mSelectedElements != null && mSelectedElements.size() > 0) {
            // Stored spacing is a multiplier; for example 1.25 becomes 0.25 on the label and
            // progress 25 on the bar.
            float lineSpacing = ((TextElement)mSelectedElements.get(0)).getLineSpacing() - 1f;
            // String.format uses the default locale, so the label may show a decimal comma.
            spaceNum.setText(String.format("%.2f", lineSpacing) + "");
            seekBar.setProgress((int) (lineSpacing * 100));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!loggedLineSpacing) {
                    CountlyLogger.getInstance().recordEvent("ACT_transform");
                    CountlyLogger.getInstance().recordEventWithType("DAT_transform", "linespacing");
                    loggedLineSpacing = true;
                }

                // Reverses the mapping above: progress 40 gives 0.40, which is sent as 1.40.
                float lineSpacing = (float)(progress / 100.0);
                spaceNum.setText(String.format("%.2f", lineSpacing) + "");

                // Live updates use false, for drags and the minus and plus buttons alike. The call
                // with true on release applies the final value.
                mActivity.setLineSpacing(1f + lineSpacing, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Also logs here, so a touch that is released without moving the bar still counts
                // once.
                if (!loggedLineSpacing) {
                    CountlyLogger.getInstance().recordEvent("ACT_transform");
                    CountlyLogger.getInstance().recordEventWithType("DAT_transform", "linespacing");
                    loggedLineSpacing = true;
                }

                // Reads the bar's current progress, so the value sent on release matches what is
                // shown.
                float lineSpacing = (float)(seekBar.getProgress() / 100.0);
                spaceNum.setText(String.format("%.2f", lineSpacing) + "");
                mActivity.setLineSpacing(1f + lineSpacing, true);
            }
        });

        //  This item's button with minus sign in it
        ImageView lineSpacingMinus = (ImageView) mLineSpacingItem.findViewById(R.id.lineSpacingMinus);
        lineSpacingMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, -1);
            }
        });

        //  This item's button with plus sign in it
        ImageView lineSpacingPlus = (ImageView) mLineSpacingItem.findViewById(R.id.lineSpacingAdd);
        lineSpacingPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, 1);
            }
        });
    }

    /**
     * Picks the slider mapping by API level: on 21 and up a signed range centered on zero, below
     * 21 a fixed range of 0 to 6.
     */
    private void setLetterSpacing(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacingAboveAPI21();
        } else {
            setLetterSpacingBelowAPI21();
        }
    }

    /**
     * Binds the letter spacing slider with zero at its midpoint, in steps of 0.01 either way.
     */
    private void setLetterSpacingAboveAPI21() {
        final SeekBar seekBar = (SeekBar) mLetterSpacingItem.findViewById(R.id.letterspacing_seekbar);
        final TextView spaceNum = (TextView) mLetterSpacingItem.findViewById(R.id.textViewLetterSpacingNum);

        // The middle of the seek bar stands for zero spacing, so negative values are possible.
        final int seekBarMaxHalf = seekBar.getMax() / 2;

        // Detached before setProgress so loading the current value is not treated as a user
        // change.
        seekBar.setOnSeekBarChangeListener(null);

        if (mSelectedElements != null && !mSelectedElements.isEmpty()) {
            float letterSpacing = ((TextElement)mSelectedElements.get(0)).getLetterSpacing();
            spaceNum.setText(letterSpacing + "");
            // With a bar maximum of 200 the half is 100, so a spacing of -0.3 gives progress 70
            // and 0.3 gives 130.
            seekBar.setProgress((int)(letterSpacing * 100) + seekBarMaxHalf);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!loggedLetterSpacing) {
                    CountlyLogger.getInstance().recordEvent("ACT_transform");
                    CountlyLogger.getInstance().recordEventWithType("DAT_transform", "textspacing");
                    loggedLetterSpacing = true;
                }

                // Inverse of the mapping above: progress 130 minus half 100 gives 0.30.
                float letterSpacing = (float)((progress - seekBarMaxHalf) / 100.0);

                spaceNum.setText(String.format("%.2f", letterSpacing));
                mActivity.setLetterSpacing(letterSpacing);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Sent only when a drag ends, after the live setLetterSpacing calls.
                mActivity.onLetterSpacingFinished();
            }

        });

        //  This item's button with minus sign in it
        ImageView letterMinus = (ImageView) mLetterSpacingItem.findViewById(R.id.letterMinus);
        letterMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, -1);
            }
        });

        //  This item's button with plus sign in it
        ImageView letterAdd = (ImageView) mLetterSpacingItem.findViewById(R.id.letterPlus);
        letterAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, 1);
            }
        });
    }

    /**
     * Binds the same slider with no negative range, from 0 to 0.06 in steps of 0.01.
     */
    private void setLetterSpacingBelowAPI21() {
        final SeekBar seekBar = (SeekBar) mLetterSpacingItem.findViewById(R.id.letterspacing_seekbar);
        final TextView spaceNum = (TextView) mLetterSpacingItem.findViewById(R.id.textViewLetterSpacingNum);

        // The maximum is set before setProgress, so a stored spacing above 0.06 is clamped to the
        // end of the bar.
        seekBar.setMax(6);
        seekBar.setOnSeekBarChangeListener(null);

        if (mSelectedElements != null) {
            float letterSpacing = ((TextElement)mSelectedElements.get(0)).getLetterSpacing();
            spaceNum.setText(String.format("%.2f", letterSpacing) + "");
            // A spacing of 0.03 gives progress 3; negative values clamp to 0.
            seekBar.setProgress((int)(letterSpacing * 100));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!loggedLetterSpacing) {
                    CountlyLogger.getInstance().recordEvent("ACT_transform");
                    CountlyLogger.getInstance().recordEventWithType("DAT_transform", "textspacing");
                    loggedLetterSpacing = true;
                }

                // Progress 3 maps back to 0.03, the same scale used to load the value.
                float letterSpacing = (float)(progress / 100.0);

                spaceNum.setText(String.format("%.2f", letterSpacing));
                mActivity.setLetterSpacing(letterSpacing);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mActivity.onLetterSpacingFinished();
            }

        });

        //  This item's button with minus sign in it
        ImageView letterMinus = (ImageView) mLetterSpacingItem.findViewById(R.id.letterMinus);
        letterMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, -1);
            }
        });

        //  This item's button with plus sign in it
        ImageView letterAdd = (ImageView) mLetterSpacingItem.findViewById(R.id.letterPlus);
        letterAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, 1);
            }
        });
    }

    /**
     * Binds the arc slider, offsetting by 180 so that the middle of a 0 to 360 range stands for no
     * arc.
     */
    public void setHorizontalArc(){
        final SeekBar seekBar = (SeekBar) mHorizontalArcItem.findViewById(R.id.horizontal_arc_seekbar);
        final TextView arcNum = (TextView) mHorizontalArcItem.findViewById(R.id.textViewHorizontalArcNum);

        seekBar.setOnSeekBarChangeListener(null);

        if (mSelectedElements != null && mSelectedElements.size() > 0) {
            int arc = (int) (((TextElement)mSelectedElements.get(0)).getTextArc());
            arcNum.setText(arc + "");
            // An arc of -30 gives progress 150, and 0 gives 180.
            seekBar.setProgress(arc + 180);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!loggedArc) {
                    CountlyLogger.getInstance().recordEvent("ACT_transform");
                    CountlyLogger.getInstance().recordEventWithType("DAT_transform", "arc");
                    loggedArc = true;
                }

                // Undoes the offset: progress 150 gives -30, which is shown and sent as is.
                int actualProgress = progress - 180;

                arcNum.setText(actualProgress + "");
                mActivity.setHorizontalArc(actualProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Reported only when a drag ends, separate from the live setHorizontalArc calls.
                mActivity.onHorizontalArcFinished();
            }

        });

        //  This item's button with minus sign in it
        ImageView arcMinus = (ImageView) mHorizontalArcItem.findViewById(R.id.arcMinus);
        arcMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, -1);
            }
        });

        //  This item's button with plus sign in it
        ImageView arcPlus = (ImageView) mHorizontalArcItem.findViewById(R.id.arcPlus);
        arcPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepSeekBar(seekBar, 1);
            }
        });
    }

    /**
     * Closes the menu host and clears the logging flags, so the next opening logs each slider's
     * first change again.
     */
    public void hideTransformationMenu() {
        logged2D = false;
        loggedLetterSpacing = false;
        loggedLineSpacing = false;
        loggedArc = false;

        menuHelper.close();
        // Read back by isVisible().
        isVisible = false;
    }

    /**
     * True only if every selected element is a text element with exactly one line; an empty
     * selection also gives true, because the loop never runs.
     */
    private boolean isSingleLineText() {
        for (Element element : mSelectedElements) {
            if (element instanceof TextElement && ((TextElement)element).getLinesCount() == 1) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isSingleLineText but needs two or more lines, so a selection can never pass
     * both checks unless it is empty.
     */
    private boolean hasTextAlignItem() {
        for (Element element : mSelectedElements) {
            if (element instanceof TextElement && ((TextElement)element).getLinesCount() >= 2) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe, unlike the two loops above, and true only for a single image element.
     */
    private boolean onlyImage(){
        return mSelectedElements != null && mSelectedElements.size() == 1 && mSelectedElements.get(0) instanceof ImageElement;
    }

    /*
       Align toolbar functions
     */

    public void showAlignToolbar() {
        // Built once on first use and reused later, so its listeners are set only once.
        if (mAlignToolbar == null)
            createAlignToolbar();

        // hide menus
        hideTransformationMenu();

        // show
        mAlignToolbar.animate().translationY(0).setDuration(300);

        // Marks the editor as having a menu open while the toolbar is up.
        mActivity.getEditorView().setMenuOpen(true);
    }

    /**
     * Slides the toolbar down by its 50 dp height and brings back the transform menu.
     */
    private void hideAlignToolbar() {
        // hide
        mAlignToolbar.animate().translationY((int)ViewUtil.dpToPx(mActivity, 50)).setDuration(300);

        // show menus
        showMenu(editorView);
    }

    /**
     * Inflates the align toolbar, pins it full width and 50 dp tall to the bottom of the
     * activity's root view, and wires its buttons.
     */
    private void createAlignToolbar() {
        LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAlignToolbar = (LinearLayout) layoutInflater.inflate(R.layout.toolbar_align, null);

        // Taps on the toolbar's own background also go to MainActivity.onClick.
        mAlignToolbar.setOnClickListener(mActivity);

        // set parameters
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ViewUtil.dpToPx(mActivity, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAlignToolbar.setLayoutParams(params);

        // add to layout
        mActivity.getRootView().addView(mAlignToolbar);

        // Must run after inflation, because it looks up the buttons inside mAlignToolbar.
        initAlignToolbarButtons();
    }

    private void initAlignToolbarButtons() {
        // reset button
        TextView resetButton = (TextView) mAlignToolbar.findViewById(R.id.resetButton);
        // Reset logs the event with an align tag before passing the same view on to MainActivity.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> segmentation = new HashMap<>(1);
                segmentation.put("function", "align");
                CountlyLogger.getInstance().recordEvent("ACT_reset", segmentation, 1);

                // The activity handles the reset itself, using the view that was clicked.
                mActivity.onClick(v);
            }
        });

        // done button
        TextView doneButton = (TextView) mAlignToolbar.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes the align step before the toolbar hides and the menu
                // returns.
                mActivity.finishAlign();

                hideAlignToolbar();
            }
        });

        // All six align buttons share MainActivity as their click listener.
        ImageView alignTop = (ImageView) mAlignToolbar.findViewById(R.id.align_top);
        alignTop.setOnClickListener(mActivity);

        ImageView alignCenterVertical = (ImageView) mAlignToolbar.findViewById(R.id.align_center_vertical);
        alignCenterVertical.setOnClickListener(mActivity);

        ImageView alignBottom = (ImageView) mAlignToolbar.findViewById(R.id.align_bottom);
        alignBottom.setOnClickListener(mActivity);

        ImageView alignLeft = (ImageView) mAlignToolbar.findViewById(R.id.align_left);
        alignLeft.setOnClickListener(mActivity);

        ImageView alignCenterHorizontal = (ImageView) mAlignToolbar.findViewById(R.id.align_center_horizontal);
        alignCenterHorizontal.setOnClickListener(mActivity);

        ImageView alignRight = (ImageView) mAlignToolbar.findViewById(R.id.align_right);
        alignRight.setOnClickListener(mActivity);
    }

    /*
       Nudge toolbar functions
     */

    public void showNudgeToolbar() {
        // Unlike showAlignToolbar, this does not close the transform menu first.
        if (mNudgeToolbar == null)
            createNudgeToolbar();

        // show
        mNudgeToolbar.animate().translationY(0).setDuration(300);

        // Same menu-open flag as the align toolbar.
        mActivity.getEditorView().setMenuOpen(true);
    }

    /**
     * Uses the toolbar's measured height as the slide distance, which equals the 50 dp it was
     * given.
     */
    private void hideNudgeToolbar() {
        // hide
        mNudgeToolbar.animate().translationY(mNudgeToolbar.getHeight()).setDuration(300);

        // show menus
        showMenu(editorView);
    }

    /**
     * Builds the nudge toolbar the same way as the align toolbar, with touch listeners instead of
     * clicks on the direction buttons.
     */
    private void createNudgeToolbar() {
        LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNudgeToolbar = (LinearLayout) layoutInflater.inflate(R.layout.toolbar_nudge, null);

        mNudgeToolbar.setOnClickListener(mActivity);

        // set parameters
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ViewUtil.dpToPx(mActivity, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mNudgeToolbar.setLayoutParams(params);

        // add to layout
        mActivity.getRootView().addView(mNudgeToolbar);

        // Must follow inflation, since the button lookups search inside mNudgeToolbar.
        initNudgeToolbarButtons();
    }

    /**
     * Reset logs with a nudge tag and defers to MainActivity; done saves history and hides the
     * toolbar; the arrows repeat while held.
     */
    private void initNudgeToolbarButtons() {
        // reset button
        TextView resetButton = (TextView) mNudgeToolbar.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> segmentation = new HashMap<>(1);
                segmentation.put("function", "nudge");
                CountlyLogger.getInstance().recordEvent("ACT_reset", segmentation, 1);

                mActivity.onClick(v);
            }
        });

        // done button
        TextView doneButton = (TextView) mNudgeToolbar.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A session with no nudge touches saves nothing; a session with many steps saves
                // one history state, not one per step.
                if (hasNudge) {
                    hasNudge = false;
                    mActivity.getEditorView().saveStateToHistory();
                }

                mActivity.finishNudge();

                hideNudgeToolbar();
            }
        });

        // Touch listeners are used instead of clicks so a held button can keep nudging until it is
        // released.
        ImageView nudgeLeft = (ImageView) mNudgeToolbar.findViewById(R.id.nudge_left);
        nudgeLeft.setOnTouchListener(touchListener);

        ImageView nudgeRight = (ImageView) mNudgeToolbar.findViewById(R.id.nudge_right);
        nudgeRight.setOnTouchListener(touchListener);

        ImageView nudgeUp = (ImageView) mNudgeToolbar.findViewById(R.id.nudge_up);
        nudgeUp.setOnTouchListener(touchListener);

        ImageView nudgeDown = (ImageView) mNudgeToolbar.findViewById(R.id.nudge_down);
        nudgeDown.setOnTouchListener(touchListener);
    }

    /**
     * ACTION_DOWN records which button was pressed and starts the repeater. ACTION_UP or
     * ACTION_CANCEL stops it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Set on every event type, including moves, so any touch of an arrow marks the session
            // as changed.
            hasNudge = true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                actualId = v.getId();
                // Posting rather than calling directly means the first nudge runs on the next loop
                // pass, then the repeater schedules itself.
                handler.post(repeater);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Removing the pending callback stops the loop; without this the element would
                // keep moving after release.
                handler.removeCallbacks(repeater);
            }
            // Returning true consumes ACTION_DOWN, which is needed for this view to receive the
            // later UP or CANCEL that stops the repeater.
            return true;
        }
    };

    // Keeps nudging in the pressed direction until the button is released
    private Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Uses the id saved at ACTION_DOWN, so all four buttons can share one runnable.
            switch (actualId){
                case R.id.nudge_left:
                    editorView.nudgeLeft();
                    break;
                case R.id.nudge_up:
                    editorView.nudgeUp();
                    break;
                case R.id.nudge_down:
                    editorView.nudgeDown();
                    break;
                case R.id.nudge_right:
                    editorView.nudgeRight();
                    break;
                // An unknown id moves nothing, but the repeater still reschedules until the button
                // is released.
                default:
            }
            // A 10 ms delay means about 100 nudge steps per second while a button is held.
            handler.postDelayed(this, 10);
        }
    };

    /*
       3D rotation toolbar functions
     */

    public void show3dRotationToolbar() {
        // Created on first use like the other toolbars.
        if (m3dRotationToolbar == null)
            create3dRotationToolbar();

        // Closes the host directly, so isVisible and the logging flags are left as they were.
        menuHelper.close();
        // show
        m3dRotationToolbar.animate().translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A canceled slide-in snaps the toolbar straight to fully shown.
                m3dRotationToolbar.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Slides the toolbar down by its height and brings back the transform menu.
     */
    public void hide3dRotationToolbar() {
        // hide
        m3dRotationToolbar.animate().translationY(m3dRotationToolbar.getHeight()).setDuration(300);

        // show menus
        showMenu(editorView);
    }

    /**
     * Builds the 3D rotation toolbar with its done and reset handlers and pins it 50 dp tall to
     * the bottom of the root view.
     */
    private void create3dRotationToolbar() {
        LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m3dRotationToolbar = (LinearLayout) layoutInflater.inflate(R.layout.toolbar_3d_rotate, null);

        TextView done = (TextView) m3dRotationToolbar.findViewById(R.id.doneButton);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar starts hiding before the activity finishes the 3D rotation.
                hide3dRotationToolbar();
                mActivity.finish3dRotation();
            }
        });

        TextView reset = (TextView) m3dRotationToolbar.findViewById(R.id.resetButton);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> segmentation = new HashMap<>(1);
                segmentation.put("function", "3D");
                CountlyLogger.getInstance().recordEvent("ACT_reset", segmentation, 1);

                // Reset is handled by the editor view's resetTmpState, not passed to MainActivity.
                editorView.resetTmpState();
            }
        });

        // set parameters
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ViewUtil.dpToPx(mActivity, 50));
        // Same full-width, bottom-pinned 50 dp layout as the align and nudge toolbars.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        m3dRotationToolbar.setLayoutParams(params);

        // add to layout
        mActivity.getRootView().addView(m3dRotationToolbar);
    }

    /*
        BackButtonListener implementation
         */

    public boolean isVisible() {
        // Reflects hideTransformationMenu setting it to false.
        return isVisible;
    }

    @Override
    public void onBackPressed() {

    }
}
