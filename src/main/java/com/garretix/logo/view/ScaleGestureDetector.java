/*
 * Tracks a two-finger pinch and, on each move, reports to its listener how much the distance
 * between the fingers changed since the previous move. A second finger landing records the pair's
 * pointer ids and baseline distance; a pointer lifting or a cancel calls onFinishedScale. The
 * return value stays true from a second finger landing until the last finger lifts or the gesture
 * is cancelled.
 */
package com.garretix.logo.view;

import android.view.MotionEvent;

import com.garretix.logo.util.MathUtil;

public class ScaleGestureDetector
{
    private float mDistance;
    private float mFirstX;
    private float mFirstY;
    private float mSecondX;
    private float mSecondY;
    private static final int INVALID_POINTER_ID = -1;

    private boolean mHandling;
    private int mPointerId1;
    private int mPointerId2;

    private OnScaleGestureListener mListener;

    public interface OnScaleGestureListener
    {
        void onScaledBy(float distanceChange);
        void onFinishedScale();
    }

    public ScaleGestureDetector(OnScaleGestureListener listener)
    {
        this.mListener = listener;
        this.mPointerId1 = INVALID_POINTER_ID;
        this.mPointerId2 = INVALID_POINTER_ID;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                mPointerId1 = INVALID_POINTER_ID;
                mHandling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only while both ids are valid, that is between a second finger
                // landing and any finger other than the last lifting.
                if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID)
                {
                    float nsx = event.getX(event.findPointerIndex(mPointerId1));
                    float nsy = event.getY(event.findPointerIndex(mPointerId1));
                    float nfx = event.getX(event.findPointerIndex(mPointerId2));
                    float nfy = event.getY(event.findPointerIndex(mPointerId2));

                    float newDistance = MathUtil.distance(nfx, nfy, nsx, nsy);
                    // Old minus new, so fingers moving from 80 to 120 apart report -40; the new
                    // distance then becomes the baseline.
                    mDistance = mDistance - newDistance;
                    mFirstX = nfx;
                    mFirstY = nfy;
                    mSecondX = nsx;
                    mSecondY = nsy;

                    if (mListener != null)
                    {
                        mListener.onScaledBy(mDistance);
                    }

                    mDistance = newDistance;
                }
                break;
            // Clears both ids, so later moves report nothing until a new pair lands.
            case MotionEvent.ACTION_CANCEL:
                mPointerId1 = INVALID_POINTER_ID;
                mPointerId2 = INVALID_POINTER_ID;
                mHandling = false;
                if (mListener != null)
                {
                    mListener.onFinishedScale();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Indices 0 and 1 become the pair, so a third finger re-pairs the first two by
                // index and resets the baseline.
                mPointerId1 = event.getPointerId(0);
                mPointerId2 = event.getPointerId(1);

                mSecondX = event.getX(event.findPointerIndex(mPointerId1));
                mSecondY = event.getY(event.findPointerIndex(mPointerId1));

                mFirstX = event.getX(event.findPointerIndex(mPointerId2));
                mFirstY = event.getY(event.findPointerIndex(mPointerId2));

                mHandling = true;

                mDistance = MathUtil.distance(mFirstX, mFirstY, mSecondX, mSecondY);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // mHandling is left true here, so events keep returning true until ACTION_UP.
                mPointerId2 = INVALID_POINTER_ID;
                if (mListener != null)
                {
                    mListener.onFinishedScale();
                }
                break;
        }

        return mHandling;
    }

    /**
     * Degrees of the old line's direction minus the new one's, folded into [-180, 180] because
     * Java's % keeps the sign.
     */
    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfx, float nfy, float nsx, float nsy)
    {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfy - nsy), (nfx - nsx));

        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    public boolean isHandling()
    {
        return mHandling;
    }

}
