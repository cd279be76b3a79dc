package com.baidu.netdisA.preview.service;

import com.baidu.netdisA.cloudfile.job.CloudFileOperator;

class UnzipFileDiffNotifier implements Runnable {
  final UnzipFileDiffTaskJob job;

  UnzipFileDiffNotifier(UnzipFileDiffTaskJob job) {
    this.job = job;
  }

  @Override
  public void run() {
    // Runs the next diff; its result comes back to the job's diff receiver, which polls again.
    CloudFileOperator.diff(job.context, job.diffResultReceiver);
  }
  
}
