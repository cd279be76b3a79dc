/*
 * Spins its image endlessly around its own centre with a RotateAnimation, while a flag tracks
 * whether startRotate or stopRotate ran last. The animation is built on the first startRotate and
 * then reused. stopRotate and detaching from the window both clear it from the view.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that spins around its centre between startRotate and stopRotate, one turn a second.
 */
public class RotateImageView extends ImageView {

    private static final long ROTATE_DURATION = 1000L;

    private RotateAnimation mRotateAnimation;

    private boolean mIsRotating;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startRotate() {
        // Built lazily and kept, so later startRotate calls restart the same object instead of
        // making new ones.
        if (mRotateAnimation == null) {
            // Pivots of 0.5 relative to the view itself place the rotation centre in the middle of
            // the image.
            mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(ROTATE_DURATION);
            // A linear interpolator keeps the speed constant, so the joins between repeats do not
            // slow down.
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        mIsRotating = true;
        startAnimation(mRotateAnimation);
    }

    public void stopRotate() {
        mIsRotating = false;
        clearAnimation();
    }

    public boolean isRotating() {
        return mIsRotating;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the animation is cleared here; mIsRotating keeps its value, so isRotating can stay
        // true after detaching.
        clearAnimation();
    }
}
