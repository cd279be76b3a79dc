package com.baidu.netdisA.p2pshare.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.info.FileDownloader;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;

import java.lang.ref.WeakReference;

/**
 * Async task that downloads a remote device's file thumbnail in the background and then shows it
 * in an ImageView. doInBackground downloads filePath into the thumbnail directory, returning the
 * local path or null, and onPostExecute displays that path. The activity is held weakly and
 * checked in both steps, so neither step acts after the activity is gone.
 */
public class P2PShareImageTask extends BaseAsyncTask {
    private final ImageView imageView;
    private final FileDownloader fileDownloader;
    private final WeakReference<P2PShareActivity> activityRef;
    private final String filePath;
    private final String deviceId;

    public P2PShareImageTask(P2PShareActivity activity, String path, String id,
            ImageView iv) {
        activityRef = new WeakReference<>(activity);
        filePath = path;
        deviceId = id;
        imageView = iv;
        fileDownloader = new FileDownloader();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadThumbnail();
    }

    protected String downloadThumbnail() {
        String ret = null;
        P2PShareActivity activity = activityRef.get();
        if (activity != null) {
            if (!TextUtils.isEmpty(filePath)) {
                // The value that getUserHeaderPath returns for deviceId is passed to download as
                // its third argument.
                String info = InfoGetHelper.getInstance().getUserHeaderPath(
                        deviceId);
                ret = fileDownloader.download(filePath, TransmitDirs.getThumbnailDir(1)
                        .getAbsolutePath(), info);
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((String) result);
    }

    protected void showThumbnail(String path) {
        P2PShareActivity activity = activityRef.get();
        if (activity != null) {
            // A null or empty path means the download was skipped or produced no path, and nothing
            // is displayed.
            if (!TextUtils.isEmpty(path) && imageView != null) {
                ImageLoaderManager.getInstance().displayExifImage(path,
                        imageView, 2130837796, null);
            }
        }
    }

}
