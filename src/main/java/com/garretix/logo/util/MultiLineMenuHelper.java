/*
 * A single shared slide-in panel that hosts one swappable content view inside a menu wrapper. The
 * wrapper is inflated from a layout resource and attached to the activity's root view. It is built
 * once through getInstance and sized for the current orientation: half the display height at the
 * bottom in portrait, half the display width at the left in landscape. show and close slide it by
 * translationY and tell the editor view whether a menu is open. setView swaps the content along
 * with its title and back/close listeners. The title methods switch between the plain text title
 * and a custom icon view placed at index 1 of the title row.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;

public class MultiLineMenuHelper implements View.OnClickListener {

    /**
     * Once set, later getInstance calls return this object and ignore their activity argument
     * until destroy resets it to null.
     */
    private static MultiLineMenuHelper mInstance;

    private MainActivity mActivity;

    /**
     * Current content view inside the wrapper; setView removes it before adding its replacement.
     */
    private ViewGroup mView;

    private TextView mTitleView;

    private CloseButtonListener closeButtonListener;

    private BackButtonListener backButtonListener;

    private LinearLayout mMenuWrapper;

    /**
     * Set by show and cleared by close and closeWithoutToolBarReAdd; visibility changes made
     * elsewhere do not update it.
     */
    protected boolean isVisible;

    private TextView mClose;

    /**
     * Custom view standing in for mTitleView, or null while the text title is shown.
     */
    private View mIconTitleView;

    private RelativeLayout mTitleWrapper;

    private RelativeLayout mBack;

    /**
     * Length in milliseconds of the horizontal slide animations; show and close use 300 instead.
     */
    private static final int ANIMATION_DURATION = 400;

    private MultiLineMenuHelper(MainActivity activity) {
        mActivity = activity;
        initLayout();
    }
    /**
     * Creates the panel on the first call only, so the activity given on later calls is not used
     * while an instance exists.
     */
    public static MultiLineMenuHelper getInstance(MainActivity activity) {
        if(mInstance == null) {
            mInstance = new MultiLineMenuHelper(activity);
        }
        return mInstance;
    }

    /**
     * Inflating with a null parent leaves the wrapper without layout params until addView sets
     * them. The close button routes to this class's onClick, and the back row delegates to the
     * listener.
     */
    private void initLayout() {
        mMenuWrapper = (LinearLayout) ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.multiline_menu_base, null);
        mTitleWrapper = (RelativeLayout) mMenuWrapper.findViewById(R.id.titleWrapper);
        mClose = (TextView) mMenuWrapper.findViewById(R.id.close_button);
        mClose.setOnClickListener(this);
        mBack = (RelativeLayout) mMenuWrapper.findViewById(R.id.back_wrapper);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a later setView or setBackButtonListener
                // takes effect without rewiring the click handler.
                if(backButtonListener != null)
                    backButtonListener.onBackPressed();
            }
        });
        mTitleView = (TextView) mMenuWrapper.findViewById(R.id.menu_title);
        addView(mActivity.getResources().getConfiguration().orientation);
    }

    /**
     * A non-empty title removes any icon title and shows the text again; a null or empty title
     * leaves an icon title in place and only sets the hidden text.
     */
    private void setTitle(String title) {
        if( ! TextUtils.isEmpty(title)) {
            removeIconTitle();
        }
        mTitleView.setText(title);
    }


    public void setView(ViewGroup view, String title, BackButtonListener backButtonListener) {
        setView(view, title, backButtonListener, null);
    }

    /**
     * Removing the previous content first keeps exactly one content view, appended after the
     * wrapper's existing children. Both listeners are overwritten, so the three-argument overload
     * clears any close listener.
     */
    public void setView(ViewGroup view, String title, BackButtonListener backButtonListener, CloseButtonListener closeButtonListener) {
        if(mView != null) {
            mMenuWrapper.removeView(mView);
        }
        mView = view;
        setTitle(title);
        mMenuWrapper.addView(mView);
        this.backButtonListener = backButtonListener;
        this.closeButtonListener = closeButtonListener;
    }

    /**
     * Example: in portrait with a display height of 1920, the wrapper is full width, 960 high and
     * pinned to the bottom; in landscape with a display width of 1920, it is 960 wide and pinned
     * left. The alignment rules only take effect under a RelativeLayout parent.
     */
    private void addView(int orientation) {

        int width;
        int height;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {

            width = RelativeLayout.LayoutParams.MATCH_PARENT;
            height = ViewUtil.getDisplayHeight() / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mMenuWrapper.setLayoutParams(params);

        } else {

            width = ViewUtil.getDisplayWidth() / 2;
            height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mMenuWrapper.setLayoutParams(params);

        }

        mActivity.getRootView().addView(mMenuWrapper);
        // The wrapper starts attached but unseen, so nothing appears until show.
        mMenuWrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * Recomputes the same half-screen size as addView for the orientation now in effect.
     * requestLayout makes the new params apply to an already attached wrapper.
     */
    public void update() {

        int width;
        int height;

        if(mMenuWrapper != null) {
            if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                width = RelativeLayout.LayoutParams.MATCH_PARENT;
                height = ViewUtil.getDisplayHeight() / 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mMenuWrapper.setLayoutParams(params);

            } else {

                width = ViewUtil.getDisplayWidth() / 2;
                height = RelativeLayout.LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mMenuWrapper.setLayoutParams(params);

            }
        }
        mMenuWrapper.requestLayout();
    }

    /**
     * Measured size, which is 0 until the wrapper has been laid out.
     */
    public int getHeight() {
        return mMenuWrapper.getHeight();
    }

    public int getWidth() {
        return mMenuWrapper.getWidth();
    }

    /**
     * Animating translationY to 0 over 300 ms undoes the downward offset left by close. The back
     * row is hidden on every show, so a setBackButton call made before show is overridden.
     */
    public void show() {
        mMenuWrapper.setVisibility(View.VISIBLE);

        // animate the mMenuWrapper's vertical position from bottom view to the top of the parent
        mMenuWrapper.animate().translationY(0).setDuration(300);
        isVisible = true;
        mBack.setVisibility(View.GONE);
        mActivity.getEditorView().setMenuOpen(true);
    }

    /**
     * Restores the activity toolbars, then slides the wrapper down by the full display height so
     * it sits below the screen while staying VISIBLE.
     */
    public void close() {
        mActivity.reAddToolBars();

        mMenuWrapper.animate().translationY(ViewUtil.getDisplayHeight()).setDuration(300);
        isVisible = false;
        mActivity.getEditorView().setMenuOpen(false);
    }

    /**
     * Same slide and state changes as close, but the toolbars are left as they are.
     */
    public void closeWithoutToolBarReAdd() {
        mMenuWrapper.animate().translationY(ViewUtil.getDisplayHeight()).setDuration(300);
        isVisible = false;
        mActivity.getEditorView().setMenuOpen(false);
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Only drops the shared reference; the wrapper stays attached to the root view.
     */
    public void destroy() {
        mInstance = null;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; its listener is notified before close runs.
        switch (v.getId()) {
            case R.id.close_button:
                if(closeButtonListener != null)
                    closeButtonListener.onClosePressed();
                close();
                break;
        }
    }

    public MainActivity getActivity() {
        return mActivity;
    }

    /**
     * Slides a view in from one parent width to the right over 400 ms with acceleration. A new
     * Animation is built on each call, so every caller gets its own instance.
     */
    public Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(ANIMATION_DURATION);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Reverse of inFromRightAnimation: moves from its resting place to one parent width to the
     * right.
     */
    public Animation outToRightAnimation() {
        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outToRight.setDuration(ANIMATION_DURATION);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    /**
     * visibility takes a View visibility constant, and backStrId is a string resource used for the
     * back label.
     */
    public void setBackButton(int backStrId, int visibility) {
        if(mBack != null) {
            mBack.setVisibility(visibility);
            ((TextView)(mBack.findViewById(R.id.left_button))).setText(mActivity.getString(backStrId));
        }
    }

    /**
     * The icon title is always removed, but the back row and title text are only updated when
     * mBack exists.
     */
    public void setBackButtonAndTitle(int backStrId, int visibility, int titleResId) {
        removeIconTitle();
        if(mBack != null) {
            mBack.setVisibility(visibility);
            ((TextView)(mBack.findViewById(R.id.left_button))).setText(mActivity.getString(backStrId));
            mTitleView.setText(mActivity.getString(titleResId));
        }
    }

    public void setTitle(int visibility, int titleResId) {
        removeIconTitle();
        if(mBack != null) {
            mBack.setVisibility(visibility);
            mTitleView.setText(mActivity.getString(titleResId));
        }
    }

    /**
     * Reusing the text title's layout params places the icon view where the text was. The back row
     * is made INVISIBLE, so it keeps its space, and any earlier icon view is replaced.
     */
    public void setTitle(View iconTitleView) {
        if(mBack != null) {
            mBack.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        iconTitleView.setLayoutParams(params);
        mTitleView.setVisibility(View.GONE);
        if(mIconTitleView != null) {
            mTitleWrapper.removeView(mIconTitleView);
        }
        mIconTitleView = iconTitleView;
        mTitleWrapper.addView(iconTitleView, 1);
    }

    /**
     * Same icon-title swap as setTitle(View), but the back row gets the given visibility and
     * label.
     */
    public void setTitle(View iconTitleView, int backVisibility, int backStrId) {
        if(mBack != null) {
            mBack.setVisibility(backVisibility);
            ((TextView)(mBack.findViewById(R.id.left_button))).setText(mActivity.getString(backStrId));
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        iconTitleView.setLayoutParams(params);
        mTitleView.setVisibility(View.GONE);
        if(mIconTitleView != null) {
            mTitleWrapper.removeView(mIconTitleView);
        }
        mIconTitleView = iconTitleView;
        mTitleWrapper.addView(iconTitleView, 1);
    }

    /**
     * Undoes the icon-title swap and shows the text title again.
     */
    private void removeIconTitle() {
        if(mIconTitleView != null) {
            mTitleWrapper.removeView(mIconTitleView);
        }
        mIconTitleView = null;
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setBackButtonListener(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    public BackButtonListener getBackButtonListener() {
        return backButtonListener;
    }
}
