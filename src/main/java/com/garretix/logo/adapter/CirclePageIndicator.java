/*
 * Draws a page indicator for a ViewPager. setViewPager registers the view as the pager's
 * page-change listener, so swipes reach onPageSelected, which stores the current page and redraws.
 * A second listener set through setOnPageChangeListener is forwarded every page event.
 * setViewPager must run before setCurrentItem, since that method calls the pager directly.
 */
package com.garretix.logo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.garretix.logo.R;
import com.garretix.logo.util.PaintUtil;

/**
 * A row of dots, one a page of its ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mFillPaint;
    private final Paint mStrokePaint;
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.primary);
        // Four density-independent pixels. At a density of 2 this is 8 px, so each dot is 16 px
        // across.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mFillPaint = PaintUtil.getSolidFillPaint(color);
        // Dots for pages that are not current are outlined with a stroke a third of the radius
        // wide.
        mStrokePaint = PaintUtil.getSolidStrokePaint(color, mRadius / 3);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // The view itself receives the pager's page events, which is how mCurrentPage follows
        // swipes.
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // mViewPager is used without a null check, so setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the width offered, and a height of four radii, twice a dot's diameter.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mRadius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is nothing to draw until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float step = mRadius * 4;
        // Dot centres are four radii apart, and the first is placed so the row is centred. For
        // example, width 200, radius 8 and 3 pages give step 32 and x = (200 - 64) / 2 = 68, so
        // the centres fall at 68, 100 and 132.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events change nothing here; they are only passed on.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page before requesting the redraw, so onDraw fills the new dot.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
