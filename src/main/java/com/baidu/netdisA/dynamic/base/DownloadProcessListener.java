/*
 * Starts the plugin file transfer once a download processor reports that its task has started.
 * PluginDownloader attaches one instance per plugin to the processor it creates, passing in the
 * listener and the plugin record. The start callback then either reports a failure to that
 * listener, or records the download state in the plugin table and launches a non-resumable
 * transmitter that writes into the download tasks content provider.
 */
package com.baidu.netdisA.dynamic.base;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.dynamic.base.transfer.download.PluginDownloadStatusCallback;
import com.baidu.netdisA.dynamic.base.transfer.download.PluginTransmitter;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

class DownloadProcessListener implements OnProcessListener {
    final PluginDownloader downloader;
    final IDownloadPluginListener listener;
    final PluginInfo task;

    DownloadProcessListener(PluginDownloader downloader, IDownloadPluginListener listener, PluginInfo task) {
        this.downloader = downloader;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void onTaskCreated(int progress, TransferItem item) { }

    @Override
    public void onTaskStarted(int error) {
        // Resuming is disabled and Wi-Fi detection is switched off, and status callbacks go to the
        // same listener keyed by the plugin id.
        TransmitConfig config = new TransmitConfigBuilder()
                .setResumable(false)
                .setWifiDetectionSwitcher(new DisabledDetectionSwitcher())
                .setStatusCallback(new PluginDownloadStatusCallback(listener, task.pluginId))
                .setRateCalculator(new RateCalculator())
                .build();

        // A value of -1 aborts the start. The listener, if any, gets failure type 1 with code
        // 1103, and the method returns before the database is touched.
        if (error == -1 && listener != null) {
            listener.onDownloadError(task.pluginId, 1, 1103);
        }
        if (error == -1) {
            return;
        }

        DynamicPluginDao psr = new DynamicPluginDao();
        // Records state 104 for the plugin before the transfer begins; cancelDownload in
        // PluginDownloader passes this same value in its state list.
        psr.updateDownloadState(task.pluginId, null, 104, 0);

        // The file goes where the processor's task row says: the plugin folder + "default.dynamic".
        String localPath = task.getDownloadUrl() + "default.dynamic";
        // The callback's value is passed on as the transmitter's first argument, and transfer rows
        // are written through the app's content resolver to the download tasks table.
        PluginTransmitter cb = new PluginTransmitter(error, localPath, 0L, config, task.downloadUrl,
                DynamicPluginContract.DownloadTasks.contentUri, BaseApplication.getAppContext().getContentResolver());
        cb.start();
    }

}
