/*
 * Receives transfer events for one plugin download and mirrors them into the plugin tables and the
 * listener. Progress writes offset_size into the task row while it is in state 104 and forwards
 * progress with a total size that is read once and cached. Failure maps the transfer status to an
 * error code, deletes the partial file, marks the task 106 and logs a statistic. Completion marks
 * it 110, copies the task's local path into the plugin row and logs a statistic. Both outcomes
 * reach the listener through onDownloadError.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisA.dynamic.base.exception.LocalDBException;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

import java.io.File;

public class PluginDownloadStatusCallback implements IStatusCallback {
  /**
   * -1 means unknown; queryTotalSize repeats its lookups on every call while this stays at zero or
   * below.
   */
  private long cachedSize = -1;
  private String pluginId;
  private IDownloadPluginListener listener;
  private final Uri tasksUri = DynamicPluginContract.DownloadTasks.contentUri;
  /**
   * Shared buffer for updateProgress, cleared on each call.
   */
  private final ContentValues values = new ContentValues();

  public PluginDownloadStatusCallback(IDownloadPluginListener listener, String pluginId) {
      this.pluginId = pluginId;
      this.listener = listener;
  }

  /**
   * Reads the total size first from the task row's size column, then from the plugin row's
   * file_size, keeping the first positive value so later progress calls skip both queries. A null
   * cursor returns the current value, possibly -1, at once and skips the fallback.
   */
  private long queryTotalSize() {
    if (cachedSize <= 0) {
      Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
              DynamicPluginContract.DownloadTasks.contentUri,
              DynamicPluginContract.DownloadTasks.Query.projection, "plugin_id=?",
              new String[]{String.valueOf(pluginId)}, null);
      if (null == cursor) {
        return cachedSize;
      }
      try {
        // Only the first matching row is read; an exception leaves cachedSize unchanged.
        if (cursor.moveToFirst()) {
          cachedSize = cursor.getLong(cursor.getColumnIndex("size"));
        }
      } catch (Exception e) {
        // skip exception
      } finally {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    // Also runs when the task row stores a size of zero.
    if (cachedSize <= 0) {
      // 如果从下载任务中未获取到, 则从插件信息表中获取
      Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
              DynamicPluginContract.Plugins.contentUri,
              DynamicPluginContract.Plugins.Query.projection, "plugin_id=?",
              new String[]{String.valueOf(pluginId)}, null);
      if (null == cursor) {
        return cachedSize;
      }
      try {
        if (cursor.moveToFirst()) {
          cachedSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        }
      } catch (Exception e) {
        // skip exception
      } finally {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return cachedSize;
  }

  /**
   * Deletes the file named by the task row's local_url; a missing row or empty path deletes
   * nothing.
   */
  private void deleteLocalFile() {
    Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
        DynamicPluginContract.DownloadTasks.contentUri,
        DynamicPluginContract.DownloadTasks.Query.projection, "plugin_id=?",
        new String[]{String.valueOf(pluginId)}, null);
    if (null != cursor) {
      try {
        if (cursor.moveToFirst()) {
          String localPath = cursor.getString(cursor.getColumnIndex("local_url"));
          if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            // The file is deleted right away. Read errors return quietly.
            file.delete();
          }
        }
      } catch (Exception e) {
        return;
      } finally {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
  }

  @Override
  public int updateProgress(long offSize, long rate) {
    new StringBuilder(" DP DBG PluginDownloadStatusCallback  onUpdate offSize:").append(offSize).append(" rate:")
        .append(rate);
    // Clearing keeps columns from an earlier call out of this update.
    values.clear();
    values.put("offset_size", offSize);
    // The state filter limits writes to tasks in state 104, so progress arriving after the task
    // has left that state changes no row and the listener is not called.
    int count = BaseApplication.getAppContext().getContentResolver().update(
        tasksUri, values,
        "plugin_id=? and state =?",
        new String[]{pluginId, "104"});
    if (count > 0 && listener != null) {
      listener.onDownloadProgress(pluginId, queryTotalSize(), offSize, rate);
    }
    // The number of rows updated is returned to the transmitter.
    return count;
  }

  /**
   * Stores localPath as the plugin row's temp_file_path and returns the number of rows changed;
   * the parameter shadows the field of the same name.
   */
  public int updateTempFilePath(String pluginId, String localPath) {
    ContentValues values = new ContentValues();
    values.put("temp_file_path", localPath);
    return BaseApplication.getAppContext().getContentResolver().update(DynamicPluginContract.Plugins.contentUri,
        values, "plugin_id=?", new String[]{String.valueOf(pluginId)});
  }
  @Override
  public void onStatusChanged(int status) {
    // Status 1000 maps to error code 3, 31066 to 1, and every other status to 0. This code reaches
    // only the task row and the statistic; the listener always gets 1 and 1104.
    int errorCode = 0;
    switch (status) {
      case 1000:
        errorCode = 3;
        break;
      case 31066:
        errorCode = 1;
        break;
      case 101:
      case 102:
      case 103:
      default:
        errorCode = 0;
        break;
    }
    // The partial file is removed while the task row still supplies local_url.
    deleteLocalFile();
    // 更新下载任务状态
    DynamicPluginDao dynamicPluginDao = new DynamicPluginDao();
    dynamicPluginDao.updateDownloadState(pluginId, null,
        106, errorCode);

    // 通知下载失败
    if (listener != null) {
      listener.onDownloadError(pluginId, 1, 1104);
    }
    // 统计
    NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFields("dynamic_plugin_download_failed", true, pluginId, String.valueOf(errorCode));
  }

  @Override
  public void onComplete(String filePath) {
    DynamicPluginDao dynamicPluginDao = new DynamicPluginDao();
    // 110 is the finished state that resolveState checks before trusting the file on a later
    // request.
    dynamicPluginDao.updateDownloadState(pluginId, null,
        110, 0);
    try {
      // Runs after the state update; a LocalDBException skips the copy, but the listener and the
      // statistic still run.
      String localPath = new DynamicPluginDao().queryLocalUrl(pluginId);
      updateTempFilePath(pluginId, localPath);
    } catch (LocalDBException e) {
      e.getMessage();
    }
    // 通知下载成功
    if (listener != null) {
      // Success uses the same callback as failure, with codes 0, 0, matching the factory's
      // already-downloaded case.
      listener.onDownloadError(pluginId, 0, 0);
    }
    // 统计
    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("dynamic_plugin_download", pluginId);
  }
}
