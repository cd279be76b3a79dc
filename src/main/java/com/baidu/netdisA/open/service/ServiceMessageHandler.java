/*
 * Turns handler messages about uploads, previews and downloads into middle-priority callback jobs
 * on OpenService's scheduler. OpenService.onCreate registers it with HandlerBroadcaster, and
 * handleTargetMessage receives the owning service as its first argument. Messages with no data or
 * empty URLs are dropped, and so are codes other than 102, 103 and 106.
 */
package com.baidu.netdisA.open.service;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.open.service.callback.CallbackDownloadJob;
import com.baidu.netdisA.open.service.callback.CallbackPreviewJob;
import com.baidu.netdisA.open.service.callback.CallbackUploadJob;

class ServiceMessageHandler extends WeakRefHandler<OpenService> {

    ServiceMessageHandler(OpenService owner) {
        super(owner);
    }

    @Override
    protected void handleTargetMessage(OpenService owner, Message msg) {
        new StringBuilder("msg:").append(msg);
        // Code 102 queues an upload job, 106 a preview job and 103 a download job; any other code
        // does no work.
        switch (msg.what) {
            case 102: {
                Bundle data = msg.getData();
                if (data != null) {
                    String localUrl = data.getString("local_url");
                    String remoteUrl = data.getString("remote_url");
                    if (!TextUtils.isEmpty(localUrl) && !TextUtils.isEmpty(remoteUrl)) {
                        // Bundle.getBoolean returns false when the flag is absent, so in that case
                        // the job is told the upload is not waiting for Wi-Fi.
                        boolean isWaitingForWifi = data.getBoolean("is_waiting_for_wifi");
                        owner.getJobManager().addMiddlePriorityJob(
                            new CallbackUploadJob(owner, localUrl, remoteUrl, isWaitingForWifi));
                    }
                }
            }
            break;
            case 106: {
                Bundle data = msg.getData();
                if (data != null) {
                    String remoteUrl = data.getString("remote_url");
                    // A preview needs only the remote URL, while upload and download need both the
                    // local and remote URLs.
                    if (!TextUtils.isEmpty(remoteUrl)) {
                        owner.getJobManager().addMiddlePriorityJob(
                            new CallbackPreviewJob(owner, remoteUrl));
                    }
                }
            }
            break;
            case 103: {
                Bundle data = msg.getData();
                if (data != null) {
                    String localUrl = data.getString("local_url");
                    String remoteUrl = data.getString("remote_url");
                    if (!TextUtils.isEmpty(localUrl) && !TextUtils.isEmpty(remoteUrl)) {
                        owner.getJobManager().addMiddlePriorityJob(
                            new CallbackDownloadJob(owner, localUrl, remoteUrl));
                    }
                }
            }
            break;
        }
    }
}
