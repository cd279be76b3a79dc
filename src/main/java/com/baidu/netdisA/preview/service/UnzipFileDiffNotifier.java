package com.baidu.netdisA.preview.service;

import com.baidu.netdisA.cloudfile.job.CloudFileOperator;

class UnzipFileDiffNotifier implements Runnable {
  final UnzipFileDiffTaskJob job;

  UnzipFileDiffNotifier(UnzipFileDiffTaskJob job) {
    this.job = job;
  }

  @Override
  public void run() {
    // Hands the job's context and result receiver to the diff notifier.
    CloudFileOperator.notifyDiffResult(job.context, job.resultReceiver);
  }
  
}
