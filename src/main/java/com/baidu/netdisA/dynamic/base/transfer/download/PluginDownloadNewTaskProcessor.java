/*
 * Records a plugin's first download by inserting a task row and passing the inserted row's id to
 * the process listener.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import android.content.ContentUris;
import android.net.Uri;

import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.transfer.base.Processor;

public class PluginDownloadNewTaskProcessor extends Processor {
  private final String pluginId;
  private final String url;
  private final String savePath;

  public PluginDownloadNewTaskProcessor(String pluginId, String url, String savePath) {
    this.pluginId = pluginId;
    this.url = url;
    this.savePath = savePath;
  }

  @Override
  public void process() {
    DynamicPluginDao pluginDao = new DynamicPluginDao();
    Uri result = pluginDao.insertDownloadTask(pluginId, url, savePath);
    new StringBuilder(" DP DBG PluginDownloadNewTaskProcessor process:").append(result);
    try {
      // The long row id is narrowed to int for onTaskStarted. A non-numeric last segment in the
      // URI means the listener is not called.
      int id = (int) ContentUris.parseId(result);
      if (processListener != null) {
        processListener.onTaskStarted(id);
      }
    } catch (NumberFormatException ex) {
      ex.getMessage();
    }
  }
}
