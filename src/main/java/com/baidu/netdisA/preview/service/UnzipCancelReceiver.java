/*
 * Sets the owning UnzipJob's cancel flag on any broadcast it receives; the job reads that flag
 * after each page it fetches.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnzipCancelReceiver extends BroadcastReceiver {
  final UnzipJob job;
  
  UnzipCancelReceiver(UnzipJob job) {
    this.job = job;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    job.cancelled4 = true;
  }
  
}
