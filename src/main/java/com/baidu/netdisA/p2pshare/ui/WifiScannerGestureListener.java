/*
 * Closes the scanner activity on an upward fling. This happens when the touch moves up more than
 * 30 pixels and the activity's effectiveX check passes. It then records a statistics event for
 * view status 3 or 1, finishes the activity and uses R.anim.slide_from_top as the exit animation.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class WifiScannerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WifiScannerActivity activity;

    private WifiScannerGestureListener(WifiScannerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    WifiScannerGestureListener(WifiScannerActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1.getY() - e2.getY() is positive when the finger moved up. A fling from y 500 to 400
        // gives 100 and qualifies; one from 500 to 480 gives 20 and does not.
        if (e1.getY() - e2.getY() > 30 && activity.effectiveX(e1, e2)) {
            if (activity.mViewStatus == 3) {
                NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_013");
            } else if (activity.mViewStatus == 1) {
                // In view status 1 the share controller is stopped before the activity finishes.
                activity.mP2PShareController.stop();
                NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_020");
            }
            activity.finish();
            activity.overridePendingTransition(0, R.anim.slide_from_top);
        }

        // The superclass result is returned even after the activity has been finished.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        new StringBuilder("onScroll:distanceX = ").append(distanceX).append(" distanceY = ").append(distanceY);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
