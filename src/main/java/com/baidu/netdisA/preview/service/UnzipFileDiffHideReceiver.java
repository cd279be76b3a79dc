package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnzipFileDiffHideReceiver extends BroadcastReceiver {
  final UnzipFileDiffTaskJob job;

  UnzipFileDiffHideReceiver(UnzipFileDiffTaskJob job) {
    this.job = job;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    // Set for any hide broadcast, regardless of which task it names.
    job.broadcastType = 2;
  }
  
}
