/*
 * Sets the owning copy job's display mode to 2, so its later progress and failure broadcasts use
 * the notification action instead of the dialog action.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnzipCopyHideReceiver extends BroadcastReceiver {
  final UnzipCopyTaskJob job;
  
  UnzipCopyHideReceiver(UnzipCopyTaskJob job) {
    this.job = job;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    job.displayMode = 2;
  }
  
}
