/*
 * Turns touches into Stroke models. Each gesture opens a stroke with the current colour and pixel
 * width and appends every event's point to it. onDraw replays all kept strokes as paths, and
 * takeStrokes hands the list over and empties the view. Changing the colour or width closes the
 * open stroke.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretix.logo.model.PathCoordinates;
import com.garretix.logo.model.Stroke;
import com.garretix.logo.model.element.DrawingElement;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand layer over the editor's canvas. Each touch draws one stroke in the current colour and
 * width; the strokes are kept, in canvas coordinates, until takeStrokes hands them on.
 */
public class DrawingView extends View {

    private List<Stroke> mStrokes = new ArrayList<>();
    /**
     * Null when no stroke is open; the next touch event then opens one.
     */
    private Stroke mCurrentStroke;
    private int mColor = Color.BLACK;
    /**
     * One pixel until setStrokeWidth converts a dp value.
     */
    private float mStrokeWidth = 1;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width comes in dp and is kept in pixels.
     */
    public void setStrokeWidth(float width) {
        mStrokeWidth = ViewUtil.dpToPx(getContext(), width);
        startNewPath();
    }

    public void setColor(int color) {
        mColor = color;
        // Closing the stroke means that points after a mid-gesture colour change start a new
        // stroke in the new colour.
        startNewPath();
    }

    /**
     * Ends the current stroke, so the next point starts another one.
     */
    public void startNewPath() {
        mCurrentStroke = null;
    }

    public List<Stroke> takeStrokes() {
        List<Stroke> strokes = mStrokes;
        // The caller owns the returned list, and the view keeps filling a new one.
        mStrokes = new ArrayList<>();
        startNewPath();
        invalidate();
        return strokes;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A stroke opens on ACTION_DOWN, or on any event when none is open, such as moves after a
        // colour change.
        if (mCurrentStroke == null || event.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrentStroke = new Stroke();
            mCurrentStroke.setPathCoordinates(new ArrayList<PathCoordinates>());
            mCurrentStroke.setBackground(new SolidColorBackground(mColor));
            mCurrentStroke.setWidth(mStrokeWidth);
            mStrokes.add(mCurrentStroke);
        }
        // Only the event's current point is kept; the batched historical points of a move are not.
        mCurrentStroke.getPathCoordinates().add(new PathCoordinates(event.getX(), event.getY()));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startNewPath();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : mStrokes) {
            Path path = new Path();
            List<PathCoordinates> points = stroke.getPathCoordinates();
            // Every stroke holds at least one point, since onTouchEvent adds its first point as
            // soon as it is created.
            path.moveTo(points.get(0).getX(), points.get(0).getY());
            for (PathCoordinates point : points) {
                path.lineTo(point.getX(), point.getY());
            }
            Paint paint = DrawingElement.getDefaultPaintSettings(stroke.getBackground().getPaint(), stroke.getWidth());
            paint.setStrokeWidth(stroke.getWidth());
            canvas.drawPath(path, paint);
        }
    }
}
