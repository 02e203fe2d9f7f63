/*
 * Swatch view whose circle colour is set from code and redrawn at once.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garretix.logo.util.PaintUtil;

/**
 * A filled circle in the middle of the view, as large as the view allows: a colour swatch.
 */
public class CircleView extends View {

    /**
     * Colour 0 is fully transparent, so nothing shows until setCircleColor.
     */
    private final Paint mPaint = PaintUtil.getSolidFillPaint(0);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 100 by 60 view gets radius 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
