package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;

class UnzipFileDiffCancelReceiver extends BroadcastReceiver {
  final UnzipFileDiffTaskJob job;

  UnzipFileDiffCancelReceiver(UnzipFileDiffTaskJob job) {
    this.job = job;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    // Stops the polling for any broadcast on this receiver, with no task check, then unregisters
    // the job's receivers.
    job.running = true;
    new FileManagerStatus().markSuccess();
    job.unregisterReceivers();
  }
  
}
