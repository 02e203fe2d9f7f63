/*
 * Collects touch points into a closed selection outline. It draws that outline as a dotted grey
 * stroke and answers whether a point falls inside it. refreshPath rebuilds the Path from the
 * stored points; contains works only from the points, never the Path.
 */
package com.garretix.logo.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;

import com.garretix.logo.util.PaintUtil;
import com.garretix.logo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class Lasso {

    private Path mPath;
    private Paint mPaint;

    private List<PointF> mPoints;

    public Lasso( Context context ) {
        final float w = ViewUtil.dpToPx( context, 2f );
        mPath = new Path();
        // Each dot is a circle of radius w, so about 4 dp across, stamped every 6 dp along the
        // path.
        mPaint = PaintUtil.getSolidStrokePaint( Color.LTGRAY, w * 2f );

        // dash path effect
        Path p = new Path();
        p.addCircle(0f, 0f, w , Path.Direction.CW);
        PathDashPathEffect pde = new PathDashPathEffect(p, ViewUtil.dpToPx( context, 6 ), 0, PathDashPathEffect.Style.ROTATE);
        mPaint.setPathEffect( pde );

        mPoints = new ArrayList<>();
    }

    public void addPoint( float x, float y ) {
        mPoints.add( new PointF( x, y ) );

        if ( mPoints.size() == 1 ) {
            mPath.moveTo( x, y );
        } else {
            mPath.lineTo( x, y );
        }
    }

    public void reset() {
        mPoints.clear();
        mPath.reset();
    }

    public void draw( Canvas canvas ) {
        canvas.drawPath( mPath, mPaint );
    }

    /**
     * Rebuilds from the first point; the loop then also lines to that same first point, which adds
     * only a zero-length segment.
     */
    public void refreshPath() {
        if ( mPath != null && mPoints != null && !mPoints.isEmpty() ) {
            mPath.reset();
            PointF sPoint = mPoints.get( 0 );
            mPath.moveTo( sPoint.x, sPoint.y );

            for( PointF p : mPoints ) {
                mPath.lineTo( p.x, p.y );
            }
        }
    }

    // even-odd ray casting: each edge crossed to the right flips the result
    public boolean contains( float x, float y ) {
        boolean result = false;

        // j starts at the last point, so the closing edge from last to first is tested too. With
        // no points the loop does not run and the result is false. The division runs only when the
        // two y-comparisons differ, so its denominator is never zero.
        for (int i = 0, j = mPoints.size()-1; i < mPoints.size(); j = i++) {
            PointF iPoint = mPoints.get(i);
            PointF jPoint = mPoints.get(j);

            if (( iPoint.y > y ) != ( jPoint.y > y ) && x < (jPoint.x-iPoint.x) * (y-iPoint.y) / (jPoint.y-iPoint.y) + iPoint.x ) {
                result = !result;
            }
        }

        return result;
    }

    public List<PointF> getPoints() {
        return mPoints;
    }
}
