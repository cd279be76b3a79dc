/*
 * A map pin layout that shows one image thumbnail and an image count. onFinishInflate binds the
 * child views, so it must have run before setImageCount is called. setImagePath stores the path
 * that either loadImage overload then displays, so the path has to be set before loading. The
 * count and background logic is mirrored by ImagesSelectorAdapter, which reuses MAX_COUNT and
 * MIN_COUNT.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImageSummariesPin extends RelativeLayout {

    /**
     * Counts above this value show the "more" string instead of a number, so 1000 shows "more" and
     * 999 shows "999".
     */
    public static final int MAX_COUNT = 999;

    /**
     * A count equal to this value switches the pin to the single-location background.
     */
    public static final int MIN_COUNT = 1;

    private static final String TAG = "ImageSummariesPin";

    private RelativeLayout mBackground;

    private ImageView mImage;

    private TextView mImageCount;

    private int mCount;

    private String mImagePath;

    public ImageSummariesPin(Context context) {
        super(context);
    }

    public ImageSummariesPin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSummariesPin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the thumbnail for the stored path into a view outside this pin; ImagesSelectorAdapter
     * uses this to fill its grid cells.
     */
    public void loadImage(ImageView image) {
        ImageLoaderManager.getInstance().displayThumbnail(mImagePath,
                R.drawable.picture_thumbnail_default,
                0,
                0,
                true,
                ThumbnailSizeType.GRID_THUMBNAIL_SIZE,
                image,
                null);
    }

    /**
     * Draws the thumbnail for the stored path into this pin's own image view and reports loading
     * events to the listener.
     */
    public void loadImage(ImageLoadingListener listener) {
        ImageLoaderManager.getInstance().displayThumbnail(mImagePath,
                R.drawable.picture_thumbnail_default,
                0,
                0,
                true,
                ThumbnailSizeType.GRID_THUMBNAIL_SIZE,
                mImage,
                listener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mBackground = (RelativeLayout) findViewById(R.id.top_spot_anchor);
        mImage = (ImageView) findViewById(R.id.spot_image);
        mImageCount = (TextView) findViewById(R.id.spot_image_count);
    }

    /**
     * Returns early when the count is unchanged. A new count of 1 shows "1" and sets the
     * single-location background; any other count leaves the background as it was.
     */
    public void setImageCount(int count) {
        if (mCount != count) {
            mCount = count;
            if (mCount > MAX_COUNT) {
                mImageCount.setText(R.string.more);
            } else {
                mImageCount.setText(String.valueOf(mCount));
            }
            if (mCount == MIN_COUNT) {
                mBackground.setBackgroundResource(R.drawable.location_location);
            }
        }
    }

    public void setImagePath(String imagePath) {
        // Null or empty paths are ignored, so the previously stored path stays in place.
        if (!TextUtils.isEmpty(imagePath) && !imagePath.equals(mImagePath)) {
            this.mImagePath = imagePath;
        }
    }

}
