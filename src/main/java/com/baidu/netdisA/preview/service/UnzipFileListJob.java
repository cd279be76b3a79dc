/*
 * Fetches one page of an archive listing from the server, mirrors it into the cloud file content
 * provider, and reports through the ResultReceiver. If the server returns a task id with no
 * entries, code 3 passes the id back and nothing is stored. Otherwise the page is written as one
 * batch under the entry path, and code 1 returns that path and the page size. A first page (skip
 * 0) first deletes the rows already stored under the entry path, so later pages append while a new
 * first page replaces. Null responses and batch failures give code 2.
 */
package com.baidu.netdisA.preview.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.cloudunzip.provider.UnzipOperationBuilder;
import com.baidu.netdisA.preview.io.model.UnzipFileInfo;
import com.baidu.netdisA.preview.io.model.UnzipFileListResponse;

import java.io.IOException;
import java.util.ArrayList;

public class UnzipFileListJob extends BaseJob {
  private final Context context;
  private final Intent intent;
  private final ResultReceiver resultReceiver;
  private final String bduss;
  private final String uid;
  
  public UnzipFileListJob(Context context, Intent intent, ResultReceiver resultReceiver,
      String bduss, String uid) {
    super("UnzipFileListJob");
    this.context = context;
    this.intent = intent;
    this.resultReceiver = resultReceiver;
    this.bduss = bduss;
    this.uid = uid;
  }
  
  /**
   * Turns each entry into an insert keyed by entry path plus file name, for example a.zip/dir/ and
   * x.txt give a.zip/dir/x.txt. An isdir value of 1 marks a folder. Entries with empty names are
   * skipped, and a null or empty list yields no operations.
   */
  private ArrayList<ContentProviderOperation> buildOperations(
      UnzipFileListResponse response, String entryPath, UnzipOperationBuilder builder) {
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
    String path = intent.getStringExtra("com.baidu.netdisA.extra.PATH");
    String subpath = intent.getStringExtra("com.baidu.netdisA.extra.SUBPATH");
    // Paging: skip defaults to 0 and limit to 50 entries.
    int skip = intent.getIntExtra("com.baidu.netdisA.extra.START", 0);
    int limit = intent.getIntExtra("com.baidu.netdisA.extra.LIMIT", 50);
    String product = intent.getStringExtra("com.baidu.netdisA.extra.PRODUCT");
    String fsId = intent.getStringExtra("com.baidu.netdisA.extra.FSID");
    long primaryId = intent.getLongExtra("com.baidu.netdisA.extra.PRIMARYID", 0);
    long uk = intent.getLongExtra("com.baidu.netdisA.EXTRA_UK", 0);
    String clientId = intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_EXTRA");
    String unzipPassword = intent.getStringExtra(
        "com.baidu.netdisA.extra.UNZIP_PASSWORD");
    PreviewApiClient apiClient = new PreviewApiClient();
    try {
      UnzipFileListResponse response = apiClient.listZipFile(bduss, uid,
          path, subpath, skip, limit, product, fsId, primaryId, uk, clientId,
          unzipPassword);
      
      if (resultReceiver == null) {
        return;
      }
      
      if (response == null) {
        resultReceiver.send(2, Bundle.EMPTY);
      } else {
        Bundle result = new Bundle();
        // A task id counts only when the list is empty; a response carrying both an id and entries
        // is stored as a page.
        if (!TextUtils.isEmpty(response.taskid) &&
            (response.list == null || response.list.isEmpty())) {
          // 获得taskId
          result.putString("com.baidu.netdisA.extra.UNZIP_TASKID", response.taskid);
          resultReceiver.send(3, result);
        } else {
          // A plain concatenation with no separator added, so the subpath must carry its own.
          String entryPath = path + subpath;
          ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
          UnzipOperationBuilder unzipOperationBuilder = new UnzipOperationBuilder(bduss);
          // Only the first page clears old rows, so later pages add to the earlier ones instead of
          // wiping them.
          if (skip == 0) {
            operations.add(unzipOperationBuilder.buildDelete(entryPath));
          }
          ArrayList<ContentProviderOperation> buildOperations = 
              buildOperations(response, entryPath, unzipOperationBuilder);
          operations.addAll(buildOperations);
          try {
            // Applies the delete, when present, and then the inserts in a single applyBatch call.
            context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
          } catch (android.os.RemoteException e) {
            if (resultReceiver != null) {
              // A failed batch reports code 2 and returns before the success result.
              resultReceiver.send(2, Bundle.EMPTY);
              return;
            }
          } catch (OperationApplicationException e) {
            if (resultReceiver != null) {
              resultReceiver.send(2, Bundle.EMPTY);
              return;
            }
          }
          result.putString("com.baidu.netdisA.RESULT", entryPath);
          // Counts every entry the server returned, including any skipped for an empty name.
          int size = response.list == null ? 0 : response.list.size();
          result.putInt("com.baidu.netdisA.extra.UNZIP_TASK_FILES_SIZE", size);
          resultReceiver.send(1, result);
        }
      }
    } catch (RemoteException e) {
      // Server errors and IO failures go to the shared ServiceHelper responses.
      ServiceHelper.sendErrorResult(e, resultReceiver);
    } catch (IOException e) {
      ServiceHelper.sendNetworkError(resultReceiver);
    }
  }
}
