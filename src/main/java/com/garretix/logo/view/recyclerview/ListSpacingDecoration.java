/*
 * Item decoration that pads every item equally on all four sides.
 */
package com.garretix.logo.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list or grid by half a dimension on every side, so neighbours end up a
 * whole dimension apart.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpacing;

    public ListSpacingDecoration(Context context, int dimenRes) {
        // Integer halving drops an odd pixel: 9px gives 4 per side, so items end up 8px apart with
        // 4px at the list edges.
        mHalfSpacing = context.getResources().getDimensionPixelSize(dimenRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpacing, mHalfSpacing, mHalfSpacing, mHalfSpacing);
    }
}
