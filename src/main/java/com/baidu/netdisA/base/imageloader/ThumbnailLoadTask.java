/*
 * Background task that asks MediaStore for the MINI_KIND thumbnail of one image id;
 * NetdiskImageDownloader starts it when no thumbnail file exists. The returned bitmap is
 * discarded, so the task's effect lies only in what MediaStore stores.
 */
package com.baidu.netdisA.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class ThumbnailLoadTask extends BaseAsyncTask<Long, Integer, Void> {

    final NetdiskImageDownloader downloader;

    ThumbnailLoadTask(NetdiskImageDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    protected Void doInBackground(Long... params) {
        // Only the first id is used, so execute needs at least one argument; extra ids are
        // ignored.
        long id = params[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        MediaStore.Images.Thumbnails.getThumbnail(BaseApplication.getAppContext().getContentResolver(),
                                                  id, MediaStore.Images.Thumbnails.MINI_KIND,
                                                  options);
        return null;
    }

}
