/*
 * Starts a server-side copy of selected archive entries to a target path. It makes one API call
 * built from the intent extras and reports the outcome through the ResultReceiver. Code 3 carries
 * the returned task id under the same extra key that UnzipCopyTaskJob reads its id from. Code 1
 * with an empty bundle means the response had no task id, and code 2 means a null response. Remote
 * and IO exceptions go to ServiceHelper's error and network helpers.
 */
package com.baidu.netdisA.preview.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.model.UnzipFileCopyResponse;

import java.io.IOException;
import java.util.ArrayList;

public class UnzipFileCopyJob extends BaseJob {
  private final Context context;
  private final Intent intent;
  private final ResultReceiver resultReceiver;
  private final String bduss;
  private final String uid;
  
  public UnzipFileCopyJob(Context context, Intent intent, ResultReceiver resultReceiver,
      String bduss, String uid) {
    super("UnzipFileCopy");
    this.context = context;
    this.intent = intent;
    this.resultReceiver = resultReceiver;
    this.bduss = bduss;
    this.uid = uid;
  }
  
  @Override
  protected void doRun() {
    String path = intent.getStringExtra("com.baidu.netdisA.extra.PATH");
    // A list of paths inside the archive to copy, as opposed to the single subpath string used for
    // listing.
    ArrayList<String> subpathlist = intent.getStringArrayListExtra(
        "com.baidu.netdisA.extra.SUBPATH");
    String toPath = intent.getStringExtra("com.baidu.netdisA.extra.TOPATH");
    String unzipFilePassword = intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_PASSWORD");
    String product = intent.getStringExtra("com.baidu.netdisA.extra.PRODUCT");
    String fsId = intent.getStringExtra("com.baidu.netdisA.extra.FSID");
    // Primary id and uk default to 0 when absent.
    long primaryId = intent.getLongExtra("com.baidu.netdisA.extra.PRIMARYID", 0);
    long uk = intent.getLongExtra("com.baidu.netdisA.EXTRA_UK", 0);
    String clientId = intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_EXTRA");
    PreviewApiClient apiClient = new PreviewApiClient();
    UnzipFileCopyResponse response = null;
    try {
      response = apiClient.copyZipFile(bduss, uid, path,
          subpathlist, toPath, product, fsId, primaryId, uk, clientId, unzipFilePassword);
      
      // With no receiver the copy request is still made, but its result is dropped.
      if (resultReceiver == null) {
        return;
      }
      // A non-empty task id takes precedence; only a response without one falls through to code 1.
      if (response == null) {
        resultReceiver.send(2, Bundle.EMPTY);
      } else if (!TextUtils.isEmpty(response.taskid)) {
        // 获得taskId
        Bundle result = new Bundle();
        result.putString("com.baidu.netdisA.extra.UNZIP_TASKID", response.taskid);
        resultReceiver.send(3, result);
      } else {
        resultReceiver.send(1, Bundle.EMPTY);
      }
    } catch (RemoteException e) {
      ServiceHelper.sendErrorResult(e, resultReceiver);
    } catch (IOException e) {
      ServiceHelper.sendNetworkError(resultReceiver);
    }
  }

}
