/*
 * Replaces a plugin's unfinished or unusable download with a fresh one. When a task is given, it
 * deletes the plugin's files and the old task row, inserts a new task row with the same plugin id,
 * URL and save path, and passes the new row's id to the process listener. With a null task nothing
 * happens.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import android.content.ContentUris;
import android.net.Uri;

import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

public class PluginDownloadNewExistTaskProcessor extends Processor {
  private final TransferTask task;
  private final String pluginId;
  private final String url;
  private final String savePath;

  public PluginDownloadNewExistTaskProcessor(TransferTask task,
      String pluginId, String url, String savePath) {
    this.task = task;
    this.pluginId = pluginId;
    this.url = url;
    this.savePath = savePath;
  }

  @Override
  public void process() {
    if (task != null) {
      final DynamicPluginDao pluginDao = new DynamicPluginDao();
      // 删除插件文件
      new PluginDownloader().deletePluginFiles(pluginId);
      // The old row is removed by its own task id before the insert, so the new row does not sit
      // beside the stale one.
      pluginDao.deleteDownloadTask(task.taskId);
      // 新建下载任务
      Uri result = pluginDao.insertDownloadTask(pluginId, url, savePath);
      new StringBuilder(" DP DBG PluginDownloadNewExistTaskProcessor process:").append(result);
      try {
        // parseId reads the last path segment of the insert URI; a non-numeric segment throws
        // NumberFormatException, which is swallowed, so no start is reported.
        int id = (int)ContentUris.parseId(result);
        if (processListener != null) {
          processListener.onTaskStarted(id);
        }
      } catch (NumberFormatException ex) {
        ex.getMessage();
      }
    }
  }
}
