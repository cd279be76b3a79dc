package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.netdisA.R;

/**
 * A button that shows "loading" and takes no taps between startLoad and stopLoad, then gets its
 * text and enabled state back.
 */
public class ProgressButton extends Button {

    private CharSequence mTextBeforeLoad;
    private boolean mEnabledBeforeLoad;
    private boolean mIsLoading;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startLoad() {
        if (mIsLoading) {
            return;
        }
        mTextBeforeLoad = getText();
        mEnabledBeforeLoad = isEnabled();
        setText(R.string.loading);
        mIsLoading = true;
        super.setEnabled(false);
    }

    public void stopLoad() {
        if (!mIsLoading) {
            return;
        }
        mIsLoading = false;
        setText(mTextBeforeLoad);
        super.setEnabled(mEnabledBeforeLoad);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * While loading, the text is kept for stopLoad (a footer names its folder before the check ends).
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mIsLoading) {
            mTextBeforeLoad = text;
        } else {
            super.setText(text, type);
        }
    }

    /**
     * While loading, the state is kept for stopLoad.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mIsLoading) {
            mEnabledBeforeLoad = enabled;
        } else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Applies a text appearance style.
     */
    public void setStyle(int styleId) {
        setTextAppearance(getContext(), styleId);
    }
}
