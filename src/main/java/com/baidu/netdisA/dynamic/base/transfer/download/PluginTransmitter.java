package com.baidu.netdisA.dynamic.base.transfer.download;

import android.content.ContentResolver;
import android.net.Uri;

import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;

/**
 * Downloads a plugin file from its URL to the local path and records the size in the plugin
 * download task row (uri); progress and the end go to the config's status callback.
 */
public class PluginTransmitter extends DefaultDownloadTransmitter {

    public PluginTransmitter(int taskId, String localPath, long fileSize, TransmitConfig config,
            String url, Uri uri, ContentResolver resolver) {
        super(taskId, url, localPath, fileSize, config, resolver, uri);
    }

    /**
     * Downloads on the calling thread, the plug-in flows' own: a flow goes on (install, launch)
     * from the status callback before its task ends and the task's listener is removed.
     */
    @Override
    public void start() {
        resume();
        transmit(null);
    }
}
