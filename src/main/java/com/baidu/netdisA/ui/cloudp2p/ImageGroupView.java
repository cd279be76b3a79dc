/*
 * A multi-image view whose per-image loading hook goes through the shared image loader. It passes
 * both the image URL and a small-thumbnail URL derived from it, so each tile in the group loads at
 * the requested width.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.ui.widget.MultiImageView;

public class ImageGroupView extends MultiImageView {
    private static final String TAG = ImageGroupView.class.getSimpleName();

    public ImageGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGroupView(Context context) {
        super(context);
    }

    @Override
    protected void displayImage(String url, int width, ImageView target) {
        String smallUrl = ShareThumbnailUrlUtils.toSmallThumbnail(url);
        ImageLoaderManager.getInstance().displayImageWithUrlAndDefaults(url, smallUrl, width, 0, 0,
                true, target, null);
    }
}
