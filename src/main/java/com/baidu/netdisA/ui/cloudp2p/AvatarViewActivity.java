/*
 * Shows a user's avatar full screen with zoom. The start intent carries an avatar URL, and the
 * last path segment of that URL is appended to HDIMG_URL to form the high-resolution address. That
 * address is evicted from AvatarCache and then loaded into the zoom view with a loading listener,
 * which is passed this activity, where the progress bar lives. Clicks on the image go to
 * AvatarCloseClickListener.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.util.imageloader.AvatarCache;
import com.baidu.netdisA.widget.ZoomImageView;

public class AvatarViewActivity extends BaseActivity {
    public final static String EXTRA_AVATAR_URL = "extra_avatar_url";
    public static final String HDIMG_URL = "http://himg.baidu.com/sys/portraitl/item/";
    ZoomImageView mImageView;
    ProgressBar mLoadingProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Relies on the extra holding a string. Example: "a/b/xyz.jpg" yields "xyz.jpg"; with no
     * slash, lastIndexOf gives -1 and the whole string is kept.
     */
    private String getHdImagUrl() {
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR_URL);
        return HDIMG_URL + avatar.substring(avatar.lastIndexOf("/") + 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_view;
    }

    @Override
    protected void initView() {
        String imageUrl = getHdImagUrl();
        // Evicts any cached entry for this URL before it is displayed.
        AvatarCache.getInstance().removeCache(imageUrl);
        mImageView = (ZoomImageView) findViewById(R.id.avatar_imageview);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loading);
        // Zoom is capped at twice the fitted size.
        mImageView.setMaxZoom(2.0f);
        mImageView.setOnClickListener(new AvatarCloseClickListener(this));
        AvatarCache.getInstance().displayImageWithListener(imageUrl, 0, mImageView,
                new AvatarImageLoadingListener(this));

    }

    public static void startAvatarViewActivity(Context context,
            String avatarUrl) {
        Intent intent = new Intent(context, AvatarViewActivity.class);
        intent.putExtra(EXTRA_AVATAR_URL, avatarUrl);
        context.startActivity(intent);
    }

}
