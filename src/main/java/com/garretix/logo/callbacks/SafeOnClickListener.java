/*
 * Click listener that drops repeat clicks arriving within MIN_CLICK_TIME of the last accepted one,
 * then calls onSafeClick.
 */
package com.garretix.logo.callbacks;

import android.os.SystemClock;
import android.view.View;

public abstract class SafeOnClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_TIME = 1000; // msec

    private long mLastClickTime = 0;

    @Override
    public void onClick(View view) {
        // For example, with a click accepted at 5000 ms, a click at 5600 is dropped and one at
        // 6000 passes, since 1000 is not below 1000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_TIME) {
            return;
        }

        // Only accepted clicks move the timestamp, so dropped clicks do not extend the wait.
        mLastClickTime = SystemClock.elapsedRealtime();

        onSafeClick(view);
    }

    protected abstract void onSafeClick(View view);
}
