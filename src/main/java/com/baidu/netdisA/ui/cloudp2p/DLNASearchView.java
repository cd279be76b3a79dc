/*
 * Draws a radar-style search indicator: a background image and a pointer image, both centred in
 * the view. While searching, onDraw rotates the canvas about the centre by mOffsetArgs degrees,
 * adds 3 and calls invalidate. Each frame therefore schedules the next, and the pointer turns a
 * full circle every 120 frames. setSearching switches the mode and restarts the angle at 0.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;

public class DLNASearchView extends RelativeLayout {

    private static final String TAG = "DLNASearchView";

    private Context mContext;
    private Bitmap mBackground;
    private Bitmap mPointer;
    /**
     * Current pointer angle in degrees; it grows by 3 per frame while searching.
     */
    private float mOffsetArgs = 0;
    private boolean mIsSearching = false;

    public DLNASearchView(Context context) {
        super(context);
        mContext = context;
        initBitmap();
    }

    public DLNASearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBitmap();
    }

    public DLNASearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBitmap();
    }

    private void initBitmap() {
        // The null checks mean each image is decoded once per instance, whichever constructor
        // runs.
        if (null == mBackground) {
            mBackground = Bitmap.createBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_dlna_radar_broadcast));
        }
        if (null == mPointer) {
            mPointer = Bitmap.createBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_dlna_radar_pointer));
        }
    }

    public boolean isSearching() {
        return mIsSearching;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Left and top are the view centre minus half the bitmap size: a 100 px wide bitmap in a
        // 300 px wide view is drawn from x 100.
        canvas.drawBitmap(mBackground, getWidth() / 2.0f - mBackground.getWidth() / 2.0f, getHeight() / 2.0f - mBackground.getHeight() / 2.0f, null);
        if (mIsSearching) {
            // The rotation affects only the pointer drawn after it; the background was already
            // drawn upright.
            canvas.rotate(mOffsetArgs, getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.drawBitmap(mPointer, getWidth() / 2.0f - mPointer.getWidth() / 2.0f, getHeight() / 2.0f - mPointer.getHeight() / 2.0f, null);
            mOffsetArgs += 3;
            invalidate();
        } else {
            // When idle the pointer is drawn unrotated and no further frame is requested.
            canvas.drawBitmap(mPointer, getWidth() / 2.0f - mPointer.getWidth() / 2.0f, getHeight() / 2.0f - mPointer.getHeight() / 2.0f, null);
        }
    }

    public void setSearching(boolean isSearching) {
        mIsSearching = isSearching;
        // Resetting the angle makes both starting and stopping begin from 0 degrees.
        mOffsetArgs = 0;
        invalidate();
    }
}
