/*
 * Button that drops clicks arriving within a set interval, 500 ms by default, of the last accepted
 * click.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SingleClickButton extends Button {

    private static final String TAG = "SingleClickButton";

    private static final long DEFAULT_INTERVAL = 500;

    private long mLastClickTime;
    
    private long mInterval = DEFAULT_INTERVAL;

    public SingleClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean performClick() {
        long current = System.currentTimeMillis();
        // If a click is accepted at 1000, a click at 1400 is dropped (400 ≤ 500), while one at
        // 1600 is accepted. Dropped clicks do not move mLastClickTime. The first click always
        // passes because mLastClickTime starts at 0.
        if (current - mLastClickTime <= mInterval) {
            return false;
        }
        mLastClickTime = current;
        return super.performClick();
    }
    
    public void setClickInterval(long interval) {
        mInterval = interval;
    }
    
}
