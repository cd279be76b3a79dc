/*
 * Loads a grid thumbnail for a cluster list row. It removes a prefix from a file path in the
 * background and then displays the result in the row's image view through the shared image loader.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class ThumbnailLoadTask extends BaseAsyncTask {
    final TimelineClusterListAdapter adapter;
    final ImageView imageView;

    ThumbnailLoadTask(TimelineClusterListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    /**
     * Params arrive as Object[], so they are copied into a String[]. Any element that is not a
     * String throws ArrayStoreException.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // this raw task receives its strings in an Object[]
        return buildThumbnailPath(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * 构造缩略图的uri.
     */
    protected String buildThumbnailPath(String... filePaths) {
        // At least two params are needed: the file path first and the prefix second.
        final String filePath = filePaths[0];
        String prefix = filePaths[1];
        return CloudFileUtils.stripPrefix(prefix, filePath);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is the string from doInBackground, so the cast holds.
        String path = (String) result;
        showThumbnail(path);
    }

    /**
     * 展示缩略图.
     */
    protected void showThumbnail(String path) {
        super.onPostExecute(path);
        // The default background shows until the thumbnail loads, at grid thumbnail size, into the
        // image view captured at construction.
        ImageLoaderManager.getInstance().displayThumbnail(path, R.drawable.image_thumbnail_default_bg, 0,
                0, true, ThumbnailSizeType.GRID_THUMBNAIL_SIZE, imageView, null);
    }
}
