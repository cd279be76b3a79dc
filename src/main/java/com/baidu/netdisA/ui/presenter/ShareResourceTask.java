/*
 * Opens, as a background task, a ShareFileCursor for a list of file ids tagged with the loader
 * callbacks' sourceTag. On completion it stops progress 4 and either shows a failure message or
 * opens the image pager on the cursor.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.preview.ShareFileCursor;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;

import java.util.List;

class ShareResourceTask extends BaseAsyncTask {
    final FsidLoaderCallbacks loaderCallbacks;
    final OfflineResourcesPresenter presenter;
    final List resourceList;

    ShareResourceTask(FsidLoaderCallbacks loaderCallbacks, OfflineResourcesPresenter presenter, List list) {
        this.loaderCallbacks = loaderCallbacks;
        this.presenter = presenter;
        this.resourceList = list;
    }

    protected ShareFileCursor buildShareResult() {
        // Called from doInBackground, and the cursor it returns is the result passed to
        // onPostExecute.
        return ShareFileCursor.openByFids(this.presenter.view.getContext(), this.loaderCallbacks.sourceTag, this.resourceList);
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return buildShareResult();
    }

    protected void onShareResult(ShareFileCursor shareFileCursor) {
        // The base onPostExecute is called first, and progress 4 is then stopped on every outcome.
        super.onPostExecute(shareFileCursor);
        this.presenter.view.stopProgress(4);
        // A null cursor shows the download-failed text, resolved from the application context
        // rather than the view.
        if (shareFileCursor == null) {
            this.presenter.view.showError(NetDiskApplication.getAppContext().getResources().getString(R.string.download_file_failed));
        } else {
            new ImagePreviewLauncher().openImagePagerWithLoader(this.presenter.view.getContext(), shareFileCursor);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onShareResult((ShareFileCursor) result);
    }
}
