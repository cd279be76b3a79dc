/*
 * RelativeLayout at the root of the bubble layout that passes configuration changes to a single
 * listener before the default handling. ToolTip registers itself as that listener when it inflates
 * the bubble, and uses the calls to reposition.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ToolTipRelativeLayout extends RelativeLayout {

    private static final String TAG = "ToolTipRelativeLayout";

    /**
     * Only one listener is kept; setting a new one replaces it, and null stops the forwarding.
     */
    private OnConfigurationChangedListener mOnConfigurationChangedListener;

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The listener runs before the superclass handles the change.
        if (mOnConfigurationChangedListener != null) {
            mOnConfigurationChangedListener.onConfigChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        mOnConfigurationChangedListener = listener;
    }

    public interface OnConfigurationChangedListener {
        void onConfigChanged(Configuration newConfig);
    }
}
