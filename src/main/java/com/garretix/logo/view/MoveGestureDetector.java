/*
 * Turns single-pointer touch events into per-move offsets: each move reports how far the tracked
 * point travelled since the previous event to an OnMoveGestureListener, and the stored last point
 * then advances. Down and pointer-up only reset that last point, so deltas never jump when a
 * gesture starts or a finger lifts.
 */
package com.garretix.logo.view;

import android.view.MotionEvent;

public class MoveGestureDetector
{
    private float mLastX;
    private float mLastY;

    private OnMoveGestureListener mListener;

    public interface OnMoveGestureListener
    {
        void onMove(float focusChangeX, float focusChangeY);
    }

    public MoveGestureDetector(OnMoveGestureListener listener)
    {
        this.mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = false;

        // Only a move returns true. When a finger lifts, the point is taken from the finger that
        // stays, which holds index 0 from then on.
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Baseline for the first move, so its delta is measured from the touch-down point.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float firstX = event.getX();
                float firstY = event.getY();
                float focusChangeX = firstX - mLastX;
                float focusChangeY = firstY - mLastY;

                if (mListener != null)
                    mListener.onMove(focusChangeX, focusChangeY);

                // Same as storing the current point; e.g. last 100, now 130 gives onMove(30) and
                // last becomes 130.
                mLastX += focusChangeX;
                mLastY += focusChangeY;

                handled = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(staying);
                mLastY = event.getY(staying);
                break;
        }
        return handled;
    }

    public void setListener(OnMoveGestureListener listener) {
        this.mListener = listener;
    }
}
