/*
 * Shows recycle-bin images in a pager, changing only how each image is loaded. The image is still
 * fetched from its full URL, but it is cached under a key built from the URL's fid value plus a
 * fixed suffix. Because of this, different URLs that share the same fid before the next "&" map to
 * one cache entry.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.ImagePagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class RecycleBinImagePagerAdapter extends ImagePagerAdapter {

    private static final String TAG = "RecycleBinImagePagerAdpater";

    public RecycleBinImagePagerAdapter(ImagePagerActivity activity, List<ImagePreviewBean> datas, int mode) {
        super(activity, datas, mode);
    }

    @Override
    protected void displayImage(String imageUrl, ImageView imageView,
                                DisplayImageOptions options, ImageLoadingListener listener) {
        // The key is worked out for every display call; when no fid value can be cut out, it is
        // just the URL itself.
        String thumbKey = getThumbCacheKey(imageUrl);
        ImageLoaderManager.getInstance().displayImageWithUrlOptions(imageUrl, thumbKey, imageView, options, listener);
    }

    // cache key is the fid value from the url (e.g. "fid=xxxxx&time=xxxx") plus the thumbnail size suffix
    private String getThumbCacheKey(String imageUrl) {
        if(!TextUtils.isEmpty(imageUrl)) {
            int subIndex = imageUrl.indexOf("fid=");
            int subIndex2 = imageUrl.indexOf("&", subIndex);
            if (subIndex > 0 && subIndex2 > 0) {
                imageUrl = imageUrl.substring(subIndex + "fid=".length(), subIndex2);
                imageUrl += "c850_u580";
            }
        }
        return imageUrl;
    }


}
