/*
 * Loads image preview data for the pager activity in the background and hands the starting
 * position to the activity. The background step builds a paged loader from the params and
 * registers it with a new preview launcher. It then reads the activity's initial position and asks
 * the activity's preview bean loader to load its cursor. The post step passes that position, or -1
 * after cancellation, to the activity's init.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;

class ImagePreviewLoadTask extends BaseAsyncTask {
    final PreviewBeanLoaderParams params;
    final ImagePagerActivity activity;

    ImagePreviewLoadTask(ImagePagerActivity imagePagerActivity, PreviewBeanLoaderParams previewBeanLoaderParams) {
        this.activity = imagePagerActivity;
        this.params = previewBeanLoaderParams;
    }

    protected Integer loadInitPosition() {
        PagedPreviewBeanLoader loader = this.activity.createPreviewBeanLoader(this.params);
        if (loader != null) {
            new ImagePreviewLauncher().setCurrentPreviewLoader(loader);
        }
        // Cancellation is checked after the loader is created, so a cancelled task cancels that
        // loader and returns -1 without loading the cursor.
        if (isCancelled()) {
            cancelLoader(loader);
            return -1;
        }
        int initPosition = this.activity.initPosition();
        if (this.activity.mImagePreviewBeanLoader != null) {
            this.activity.mImagePreviewBeanLoader.loadCursor(this.params);
        }
        return Integer.valueOf(initPosition);
    }

    protected void cancelLoader(PagedPreviewBeanLoader pagedPreviewBeanLoader) {
        if (pagedPreviewBeanLoader != null) {
            pagedPreviewBeanLoader.cancel();
        }
    }

    protected void onPostLoad(Integer num) {
        super.onPostExecute(num);
        this.activity.init(this.activity, num);
    }

    @Override // com.baidu.netdisA.kernel.net.BaseAsyncTask
    protected Object doInBackground(Object[] params) {
        return loadInitPosition();
    }

    @Override // com.baidu.netdisA.kernel.net.BaseAsyncTask
    protected void onPostExecute(Object obj) {
        onPostLoad((Integer) obj);
    }
}
