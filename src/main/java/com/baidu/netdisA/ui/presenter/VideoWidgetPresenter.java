/*
 * Drives a video plugin download from a widget. The constructor registers VideoWidgetReceiver for
 * progress, failure and success broadcasts, and startDownload begins the download. Call
 * unregisterDownloadReceivers to detach the receiver once the widget goes away.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.ui.view.IVideoWidgetView;
import com.baidu.netdisA.util.VideoPluginManager;

public class VideoWidgetPresenter {
    private Context context;
    IVideoWidgetView view;
    private VideoWidgetReceiver videoWidgetReceiver;

    public VideoWidgetPresenter(Context context, IVideoWidgetView view) {
        this.context = context;
        this.view = view;
        this.videoWidgetReceiver = new VideoWidgetReceiver(this);
        // Registration happens in the constructor, so each instance is already listening before
        // startDownload can be called.
        registerDownloadReceivers();
    }

    private void registerDownloadReceivers() {
        IntentFilter filter = new IntentFilter();
        String packageName = this.context.getPackageName();
        filter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        filter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED");
        filter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.videoWidgetReceiver, filter);
    }

    public void startDownload() {
        // Passes false, false and null. Within this class, the widget hears about progress only
        // through the broadcasts registered in the constructor.
        VideoPluginManager.getInstance().downloadAsyncWithReceiver(this.context, false, false, null);
    }

    public void unregisterDownloadReceivers() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.videoWidgetReceiver);
    }
}
