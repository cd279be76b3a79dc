/*
 * Cancels a polling UnzipCopyTaskJob only when the broadcast's task id equals the job's current
 * id. A job whose id is still empty ignores every cancel.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;

class UnzipCopyCancelReceiver extends BroadcastReceiver {
  final UnzipCopyTaskJob job;
  
  UnzipCopyCancelReceiver(UnzipCopyTaskJob job) {
    this.job = job;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    String taskId = intent.getStringExtra("extra_unzip_task_id");
    if (TextUtils.isEmpty(job.taskId) || !job.taskId.equals(taskId)) {
      return;
    }
    job.cancelled3 = true;
    // Called here because the job's finally block skips markSuccess once cancelled3 is set.
    new FileManagerStatus().markSuccess();
  }
}
