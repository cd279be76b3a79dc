package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A seek bar laid out vertically that reports progress changes to an
 * {@link OnSeekBarChangeListener}.
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalSeekBar(final Context context) {
        this(context, null);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        // Uses the theme's seekBarStyle as the default style.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void onProgressRefresh(final float scale, final boolean fromUser) {
        // The base class updates first; the listener then receives the integer progress from
        // getProgress, not the scale.
        super.onProgressRefresh(scale, fromUser);
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(getProgress(), fromUser);
        }
    }

    /**
     * Touch start and stop are not reported to any listener.
     */
    @Override
    void onStartTrackingTouch() {

    }

    @Override
    void onStopTrackingTouch() {

    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        // Only one listener is kept; a new one replaces it and null stops notifications.
        mOnSeekBarChangeListener = l;
    }

    /**
     * A callback that notifies clients when the progress level has been changed.
     */
    public interface OnSeekBarChangeListener {

        /**
         * Notification that the progress level has changed.
         *
         * @param progress The current progress level.
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(int progress, boolean fromUser);
    }
}
