/*
 * Finds the stored download task for the plugin id given at construction and wraps its first row
 * in a PluginDownloadTask that carries the listener. The pluginInfo argument is only checked for
 * null; the lookup uses the constructor's id, not pluginInfo.pluginId.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisA.transfer.task.TransferTask;

public class PluginDownloadTaskGenerator implements IPluginDownloadTaskGenerator {
  private final String pluginId;
  private IDownloadPluginListener listener;

  public PluginDownloadTaskGenerator(@NonNull String pluginId, IDownloadPluginListener listener) {
    this.pluginId = pluginId;
    this.listener = listener;
  }

  public Cursor queryTaskCursor() {
    Cursor cursor = null;
    // An empty id returns null without querying.
    if (!TextUtils.isEmpty(pluginId)) {
      cursor = BaseApplication.getAppContext().getContentResolver().query(
          DynamicPluginContract.DownloadTasks.contentUri,
          DynamicPluginContract.DownloadTasks.Query.projection, "plugin_id=?",
          new String[]{pluginId}, null);
    }
    return cursor;
  }

  @Override
  public TransferTask generateTask(PluginInfo pluginInfo) {
    if (null == pluginInfo) {
      return null;
    }
    PluginDownloadTask downloadTask = null;
    Cursor cursor = null;
    try {
      cursor = queryTaskCursor();
      // Only the first matching row becomes a task; any further rows are ignored.
      if (cursor != null && cursor.moveToFirst()) {
        downloadTask = new PluginDownloadTask(cursor,
                this.listener);
      }

    } finally {
      // The cursor is closed once the task is built, so PluginDownloadTask must copy what it needs
      // in its constructor.
      if (null != cursor) {
        cursor.close();
      }
    }
    // Null when pluginInfo is null, the id is empty or no row matches; the factory treats that as
    // a new download.
    return downloadTask;
  }

}
