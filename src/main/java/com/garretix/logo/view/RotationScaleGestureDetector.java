/*
 * Tracks a two-finger gesture and, on each move, reports the rotation in degrees, the change in
 * finger distance and both current positions to its listener. A second finger landing records the
 * two pointer ids, their positions and distance, and calls onDown; each move compares against the
 * stored values and then replaces them. The primaryUp and secondaryUp flags, checked after every
 * event, decide the return value and when onUp fires.
 */
package com.garretix.logo.view;

import android.view.MotionEvent;

import com.garretix.logo.util.MathUtil;

public class RotationScaleGestureDetector
{
    private float mDistance;
    private float mFirstX;
    private float mFirstY;
    private float mSecondX;
    private float mSecondY;
    private float mAngle;
    private static final int INVALID_POINTER_ID = -1;

    private boolean mHandling;
    private int mPointerId1;
    private int mPointerId2;

    private OnRotationScaleGestureListener mListener;

    /**
     * Both start true, so events before a second finger lands, single-finger moves included, each
     * call onUp and return false.
     */
    private boolean primaryUp = true;
    private boolean secondaryUp = true;

    public interface OnRotationScaleGestureListener
    {
        void onRotatedBy(float angle);

        void onScaledBy(float distanceChange);

        void onDown(float x1, float y1, float x2, float y2);

        void onUp();

        void onMovedBy(float nfx, float nfy, float nsx, float nsy);
    }

    public RotationScaleGestureDetector(OnRotationScaleGestureListener listener)
    {
        this.mListener = listener;
        this.mPointerId1 = INVALID_POINTER_ID;
        this.mPointerId2 = INVALID_POINTER_ID;
    }

    /**
     * The last angle from angleBetweenLines, before the sign flip given to onRotatedBy.
     */
    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event)
    {

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                mPointerId1 = INVALID_POINTER_ID;
                primaryUp = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID)
                {
                    // mSecond* follows the pointer with mPointerId1 and mFirst* the one with
                    // mPointerId2.
                    float nsx = event.getX(event.findPointerIndex(mPointerId1));
                    float nsy = event.getY(event.findPointerIndex(mPointerId1));
                    float nfx = event.getX(event.findPointerIndex(mPointerId2));
                    float nfy = event.getY(event.findPointerIndex(mPointerId2));

                    float newDistance = MathUtil.distance(nfx, nfy, nsx, nsy);
                    this.mAngle = angleBetweenLines(mFirstX, mFirstY, mSecondX, mSecondY, nfx, nfy, nsx, nsy);

                    // Old minus new: fingers going from 200 to 150 apart report 50, so closing
                    // fingers give positive values.
                    mDistance = mDistance - newDistance;
                    mFirstX = nfx;
                    mFirstY = nfy;
                    mSecondX = nsx;
                    mSecondY = nsy;

                    if (mListener != null)
                    {
                        //element rotating is the opposite
                        mListener.onRotatedBy(-mAngle);
                        mListener.onScaledBy(mDistance);
                        mListener.onMovedBy(mFirstX, mFirstY, mSecondX, mSecondY);
                    }

                    mDistance = newDistance;
                }
                else
                    mHandling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPointerId1 = INVALID_POINTER_ID;
                mPointerId2 = INVALID_POINTER_ID;
                primaryUp = true;
                secondaryUp = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Pointers at indices 0 and 1 become the pair, so a third finger landing re-pairs
                // the first two by index and resets the baseline distance.
                mPointerId1 = event.getPointerId(0);
                mPointerId2 = event.getPointerId(1);

                mSecondX = event.getX(event.findPointerIndex(mPointerId1));
                mSecondY = event.getY(event.findPointerIndex(mPointerId1));

                mFirstX = event.getX(event.findPointerIndex(mPointerId2));
                mFirstY = event.getY(event.findPointerIndex(mPointerId2));

                mHandling = true;

                mDistance = MathUtil.distance(mFirstX, mFirstY, mSecondX, mSecondY);

                if (mListener != null)
                    mListener.onDown(mFirstX, mFirstY, mSecondX, mSecondY);
                primaryUp = false;
                secondaryUp = false;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clears the second id whichever finger lifted, so moves are ignored until another
                // finger lands.
                mPointerId2 = INVALID_POINTER_ID;
                secondaryUp = true;
                break;
        }

        if (primaryUp && secondaryUp) {
            mHandling = false;

            if (mListener != null) {
                mListener.onUp();
            }

        } else
            mHandling = true;

        return mHandling;
    }

    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfx, float nfy, float nsx, float nsy)
    {
        // Each line's direction from the second point to the first; the result is old minus new,
        // e.g. 170° then -170° gives 340, folded to -20. Java's % keeps the sign, so the two
        // checks fold the value into [-180, 180].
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
