/*
 * Background task that downloads the signed-in user's avatar, records a successful path as the
 * helper's custom header and reports the outcome to an optional handler.
 */
package com.baidu.netdisA.p2pshare.info;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class HeaderDownloadTask extends BaseAsyncTask<String, Void, String> {
    private Handler resultHandler;
    final InfoGetHelper helper;

    HeaderDownloadTask(InfoGetHelper getHelper, Handler resultHandler) {
        super();
        this.helper = getHelper;
        this.resultHandler = resultHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        FileDownloader downloader = new FileDownloader();
        // params must hold the source URL, the target directory and the target file path, in that
        // order.
        return downloader.download(params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // Success sends what 100 carrying the path; a null or empty path sends what 101 instead.
        if (!TextUtils.isEmpty(path)) {
            helper.customHeaderPath = path;
            if (resultHandler != null) {
                Message message = helper.createResultMessage(path);
                resultHandler.sendMessage(message);
            }
        } else if (resultHandler != null) {
            resultHandler.sendEmptyMessage(101);
        }
    }
}
