package com.baidu.netdisA.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that fits the view at scale 1 and can be zoomed (pinch, double tap) up to getMaxZoom
 * and moved (drag, fling) while zoomed. The matrix is the base matrix (fit and centre) followed
 * by the user's supp matrix. In a ViewPager, a drag that reaches an edge lets the pager take the
 * swipe. A single tap is reported to the OnClickListener.
 */
public class ZoomImageView extends ImageView {

    /** postTranslateCenter result bits: the image touches the left or the right edge. */
    static final int EDGE_LEFT = 0x1;
    static final int EDGE_RIGHT = 0x2;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private final RectF mRect = new RectF();

    private GestureHandler mGestureHandler;
    private RotatedBitmap mBitmapDisplayed;
    private float mMaxZoom = 3.0f;
    private boolean mZoomable = true;
    private boolean mInViewPager;
    private OnResetListener mOnLayoutListener;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mGestureHandler = new GestureHandler(context, this);
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setInViewPager(boolean inViewPager) {
        mInViewPager = inViewPager;
    }

    boolean inViewPager() {
        return mInViewPager;
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return mMaxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (mInViewPager && event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mGestureHandler.handleTouch(event);
    }

    /**
     * A single tap: the OnClickListener hears of it.
     */
    void onClick() {
        performClick();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageRotateBitmapResetBase(new RotatedBitmap(bitmap), true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mGestureHandler == null) {
            return;
        }
        mBitmapDisplayed = null;
        resetImageView();
    }

    /**
     * Shows bitmap fitted to the view; before the view has a size this waits for the layout.
     */
    public void setImageRotateBitmapResetBase(RotatedBitmap bitmap, boolean resetSupp) {
        if (getWidth() <= 0) {
            mOnLayoutListener = new RotateResetCallback(this, bitmap, resetSupp);
            return;
        }
        mBitmapDisplayed = bitmap;
        super.setImageDrawable(bitmap == null || bitmap.getBitmap() == null ? null
                : new BitmapDrawable(getResources(), bitmap.getBitmap()));
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        computeBaseMatrix();
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutListener != null) {
            OnResetListener listener = mOnLayoutListener;
            mOnLayoutListener = null;
            listener.onReset();
        } else if (changed) {
            computeBaseMatrix();
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Back to scale 1, fitted and centred.
     */
    public void resetImageView() {
        mGestureHandler.stopFling(this);
        mSuppMatrix.reset();
        computeBaseMatrix();
        setImageMatrix(getImageViewMatrix());
    }

    private void computeBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width;
        float height;
        if (mBitmapDisplayed != null && mBitmapDisplayed.getBitmap() != null) {
            width = mBitmapDisplayed.getDisplayWidth();
            height = mBitmapDisplayed.getDisplayHeight();
            mBaseMatrix.postConcat(mBitmapDisplayed.getRotateMatrix());
        } else {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / width, viewHeight / height);
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
    }

    /**
     * The base matrix followed by the user's zoom and moves.
     */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * The user's zoom, 1 when the image just fits.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Where the image is drawn now, in view coordinates.
     */
    public RectF getMapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            mRect.set(0, 0, 0, 0);
            return mRect;
        }
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(mRect);
        return mRect;
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Zooms to scale (kept within 1 .. 2 * getMaxZoom while pinching) around the focus point and
     * keeps the image on screen.
     */
    public void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(0.5f, Math.min(scale, mMaxZoom * 2f));
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, focusX, focusY);
        setImageMatrix(getImageViewMatrix());
        postTranslateCenter(0, 0);
    }

    /**
     * Zooms to scale over durationMs.
     */
    public void zoomTo(float scale, float focusX, float focusY, float durationMs) {
        float startScale = getScale();
        float speed = (scale - startScale) / durationMs;
        post(new ZoomAnimator(this, durationMs, System.currentTimeMillis(), startScale, speed, focusX, focusY));
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
    }

    /**
     * Moves the image by dx, dy but not past the view's edges (an image smaller than the view is
     * centred).
     *
     * @return EDGE_LEFT and/or EDGE_RIGHT when the image touches that edge after the move
     */
    public int postTranslateCenter(float dx, float dy) {
        postTranslate(dx, dy);
        RectF rect = getMapRect();
        float width = getWidth();
        float height = getHeight();
        float fixX = 0;
        float fixY = 0;
        int edges = 0;
        if (rect.width() <= width) {
            fixX = (width - rect.width()) / 2f - rect.left;
            edges = EDGE_LEFT | EDGE_RIGHT;
        } else if (rect.left >= 0) {
            fixX = -rect.left;
            edges |= EDGE_LEFT;
        } else if (rect.right <= width) {
            fixX = width - rect.right;
            edges |= EDGE_RIGHT;
        }
        if (rect.height() <= height) {
            fixY = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            fixY = -rect.top;
        } else if (rect.bottom < height) {
            fixY = height - rect.bottom;
        }
        postTranslate(fixX, fixY);
        setImageMatrix(getImageViewMatrix());
        return edges;
    }
}
