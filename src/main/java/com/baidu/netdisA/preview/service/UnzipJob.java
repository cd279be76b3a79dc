/*
 * Pages through an archive listing from the server 100 entries at a time until the listing is
 * fully read, sending percent progress as code 3 after each page. By default the pages are
 * collected into one batch that first deletes the rows stored under the entry path, and the batch
 * is applied once at the end. With IS_RETURN_BEAN set, nothing is stored and the last page's list
 * is returned instead. A local broadcast on the UNZIP action sets cancelled4, which the loop reads
 * after each page; a cancel skips the store and the final callback. The finally block resets the
 * flag and unregisters the receiver.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.preview.cloudunzip.provider.UnzipOperationBuilder;
import com.baidu.netdisA.preview.io.model.UnzipFileInfo;
import com.baidu.netdisA.preview.io.model.UnzipResponse;

import java.io.IOException;
import java.util.ArrayList;

class UnzipJob extends BaseJob {
  private final Context context;
  private final Intent intent;
  private final ResultReceiver resultReceiver;
  /**
   * Volatile because the cancel receiver writes it while doRun is looping.
   */
  volatile boolean cancelled4 = false;
  private final BroadcastReceiver cancelReceiver = new UnzipCancelReceiver(this);
  private final String bduss;

  private final String uid;

  public UnzipJob(Context context, Intent intent, ResultReceiver resultReceiver,
      String bduss, String uid) {
    super("UnzipJob");
    this.context = context;
    this.intent = intent;
    this.resultReceiver = resultReceiver;
    this.bduss = bduss;
    this.uid = uid;
  }
  
  /**
   * Creates one insert per named entry, keyed by entry path plus name. Unnamed entries and a
   * missing list add nothing.
   */
  private ArrayList<ContentProviderOperation> buildOperations(
      UnzipResponse response, String entryPath, UnzipOperationBuilder builder) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    if (response == null || response.list == null || response.list.isEmpty()) {
      return operations;
    }
    for (UnzipFileInfo info : response.list) {
      if (TextUtils.isEmpty(info.file_name)) {
        continue;
      }
      String key = entryPath + info.file_name;
      operations.add(builder.buildInsert(key, info.file_name, 1 == info.isdir, info.size, entryPath));
    }
    return operations;
  }

  @Override
  protected void doRun() {
    // 注册广播接收器
    LocalBroadcastManager.getInstance(context).registerReceiver(
        cancelReceiver, new IntentFilter("com.baidu.netdisA.UNZIP"));
    try {
      String unzipPath = intent.getStringExtra("com.baidu.netdisA.extra.PATH");
      String subPath = intent.getStringExtra("com.baidu.netdisA.extra.SUBPATH");
      int authType = intent.getIntExtra("com.baidu.netdisA.extra.AUTH_TYPE", 0);
      String shareId = intent.getStringExtra("com.baidu.netdisA.EXTRA_SHARE_ID");
      String uk = intent.getStringExtra("com.baidu.netdisA.EXTRA_UK");
      // Offset of the next page; it grows by the size of each page's list.
      int skip = 0;
      
      boolean returnBean = intent.getBooleanExtra("com.baidu.netdisA.extra.IS_RETURN_BEAN", false);
      
      ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
      UnzipOperationBuilder unzipOperationBuilder = new UnzipOperationBuilder(bduss);
      // With a separator of /, the separator is inserted unless subPath is exactly /. So /a.zip
      // with dir gives /a.zip/dir, and /a.zip with / gives /a.zip/.
      String entryPath = unzipPath + (subPath.equals(FileUtils.SEPARATOR) ? "" : FileUtils.SEPARATOR) + subPath;
      // The delete goes first in the batch, so old rows are cleared only when the final batch is
      // applied.
      if (!returnBean) {
        operations.add(unzipOperationBuilder.buildDelete(entryPath));
      }
      
      PreviewApiClient previewApiClient = new PreviewApiClient();
      
      UnzipResponse response = null;
      // Repeats while entries remain (skip above 0 and below total) or the server asked for a
      // wait, unless cancelled. For example, a total of 250 ends after pages of 100, 100 and 50,
      // and an empty first page leaves skip at 0 and stops.
      do {
        response = 
            previewApiClient.unzip(bduss, uid ,unzipPath, subPath, skip, 
                                 100, authType, shareId, uk);
        // A null page aborts with code 2 and discards the operations collected so far.
        if (response == null) {
          if (resultReceiver != null) {
              resultReceiver.send(2, Bundle.EMPTY);
          }
          return ;
        }
        // A positive time asks for a wait. After sleeping that many seconds, continue jumps to the
        // loop condition, which stays true because time is above 0, and the same skip is requested
        // again unless the job was cancelled.
        if (response.time > 0) {
          new StringBuilder("getUnzip 开始沉睡,").append(response.time).append("秒后醒来");
          SystemClock.sleep((long)response.time * 1000);
          continue;
        }
        if (response.list != null) {
          // Advances by the entries actually received, which can be fewer than the requested 100.
          skip += response.list.size();
        }
        if (!returnBean) {
          ArrayList<ContentProviderOperation> buildOperations = 
              buildOperations(response, entryPath, unzipOperationBuilder);
          operations.addAll(buildOperations);
        }
        if (resultReceiver != null) {
          // Zero total becomes 10000 to avoid division by zero. Otherwise, e.g. skip 100 of total
          // 250 gives 40%.
          // total为0时按10000计算进度
          int percent = (skip * 100) / (response.total == 0 ? 10000 : response.total);
          Bundle bundle = new Bundle();
          bundle.putInt("com.baidu.netdisA.RESULT", percent);
          resultReceiver.send(3, bundle);
        }
      } while ((skip > 0 && skip < response.total || response.time > 0) && !cancelled4);

      // A cancel leaves the stored rows untouched and sends no final result.
      if(cancelled4){
        return;
      }
      if (!returnBean) {
        try {
          // One batch holding the delete followed by every page's inserts.
          context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
        } catch (RemoteException e) {
          if (resultReceiver != null) {
            resultReceiver.send(2, Bundle.EMPTY);
            return;
          }
        } catch (OperationApplicationException e) {
          if (resultReceiver != null) {
            resultReceiver.send(2, Bundle.EMPTY);
            return;
          }
        }
      }
      if (resultReceiver == null) {
        return;
      }
      Bundle bundle = new Bundle();
      if (returnBean) {
        // An absent list is replaced by an empty one, so the result key always holds a list.
        if (response.list == null) {
          response.list = new ArrayList<UnzipFileInfo>(0);
        }
        // Holds only the last page's entries, not those of every page.
        bundle.putParcelableArrayList("com.baidu.netdisA.RESULT", response.list);
      } else {
        bundle.putString("com.baidu.netdisA.RESULT", entryPath);
      }
      resultReceiver.send(1, bundle);
    } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
      // Server errors and IO failures go to the shared ServiceHelper responses.
      ServiceHelper.sendErrorResult(e, resultReceiver);
    } catch (IOException e) {
      ServiceHelper.sendNetworkError(resultReceiver);
    } finally {
      // Cleared on every exit path, including the early returns above.
      cancelled4 = false;
      // 在finally里注销广播接收器
      LocalBroadcastManager.getInstance(context).unregisterReceiver(cancelReceiver);
    }
  }

}
