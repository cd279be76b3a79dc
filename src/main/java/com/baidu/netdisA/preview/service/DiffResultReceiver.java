/*
 * Handles each result of the cloud-file diff that UnzipFileDiffTaskJob starts, and decides whether
 * the job ends or polls again. On code 1 it checks the local file table through hasDiffData. If
 * rows are found, the job ends as a success; if not, pollRunnable is reposted every two seconds
 * until finishIfTimedOut ends the job after a minute. Code 2 ends the job as failed. Every ending
 * path unregisters the receivers and calls markSuccess.
 */
package com.baidu.netdisA.preview.service;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class DiffResultReceiver extends WeakRefResultReceiver<UnzipFileDiffTaskJob> {
    public DiffResultReceiver(UnzipFileDiffTaskJob jobInstance, Handler handler) {
        super(jobInstance, handler);
    }

    @Override
    protected void onResult(@NonNull UnzipFileDiffTaskJob jobInstance, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1: {
                if(jobInstance.hasDiffData()) {
                    // 广播成功
                    new FileManagerStatus().markSuccess();
                    jobInstance.sendProgressBroadcast(jobInstance.unzipFileName, jobInstance.topPath, "success");
                    jobInstance.unregisterReceivers();
                    if(jobInstance.resultReceiver != null)
                        jobInstance.resultReceiver.send(1, Bundle.EMPTY);
                } else {
                    // running is set true by unregisterReceivers, so a result that arrives after
                    // the job has ended schedules nothing.
                    if(!jobInstance.running) {
                        if(jobInstance.finishIfTimedOut()) {
                            new FileManagerStatus().markSuccess();
                            jobInstance.unregisterReceivers();
                            break;
                        }

                        // new Handler() binds to the looper of the thread that is running
                        // onResult.
                        Handler handler = new Handler();
                        handler.postDelayed(jobInstance.pollRunnable, 2000L);
                        jobInstance.sendProgressBroadcast(jobInstance.unzipFileName, jobInstance.topPath, "running");
                    }
                }
            }
            break;
            case 2: {
                new FileManagerStatus().markSuccess();
                jobInstance.sendProgressBroadcast(jobInstance.unzipFileName, jobInstance.topPath, "failed");
                jobInstance.unregisterReceivers();
            }
            break;
        }
    }
}
