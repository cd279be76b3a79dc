/*
 * Builds a download task from a row of the plugin download table and supplies a transmitter set up
 * for plugin downloads. The constructor reads plugin_id from the cursor's current row.
 * createTransmitter then attaches a status callback for that plugin, turns off resuming and Wi-Fi
 * detection, and hands the task id, local path and remote URL to PluginTransmitter, which writes
 * to the plugin download table.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

/**
 * 插件下载任务
 */

public class PluginDownloadTask extends DownloadTask {
  private String pluginId;
  private IDownloadPluginListener listener;

  public PluginDownloadTask(Cursor cursor, IDownloadPluginListener listener) {
    // Only the cursor is passed to the superclass, and it must already sit on a row, as
    // generateTask ensures with moveToFirst.
    super(cursor, null, null, null, null, null);
    this.listener = listener;
    // 获取插件ID
    int index = cursor.getColumnIndex("plugin_id");
    // A cursor without a plugin_id column leaves pluginId null, and the status callback is then
    // built with that null id.
    if (index >= 0) {
      pluginId = cursor.getString(index);
    }
  }

  @Override
  protected Transmitter createTransmitter(ContentResolver contentResolver,
      P2PCallbackImpl p2PCallback, OnP2PTaskListener taskListener) {
    // Each transmitter gets a new status callback bound to this task's plugin id and listener.
    TransmitConfig transmitConfig = new TransmitConfigBuilder()
        .setResumable(false)
        .setWifiDetectionSwitcher(new DisabledDetectionSwitcher())
        .setStatusCallback(new PluginDownloadStatusCallback(listener, pluginId))
        .setRateCalculator(new RateCalculator())
        .setRateLimiter(rateLimiter)
        .build();
    return new PluginTransmitter(this.taskId, getLocalUrl(), 0L, transmitConfig,
        this.remoteUrl, DynamicPluginContract.DownloadTasks.contentUri, contentResolver);
  }
}
