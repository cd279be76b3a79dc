/*
 * Background job that fetches the newest Version through VersionRequest with the given bduss and
 * uid and reports to a ResultReceiver. On success it sends code 1 with the Version under the
 * RESULT key. RemoteException and IOException go to ServiceHelper's error and network-error
 * results, while JSON and security failures send code 2 with an empty bundle. With a null
 * receiver, success and code-2 failures send nothing.
 */
package com.baidu.netdisA.versionupdate.scheduler;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.versionupdate.io.VersionRequest;
import com.baidu.netdisA.versionupdate.io.model.Version;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

/**
 * Fetches the newest version and sends it to the receiver (1, RESULT); failures send 2.
 */
class CheckVersionJob extends BaseJob {
    /**
     * Job name that VersionUpdateService passes to removeJobs before queuing a new check.
     */
    static final String NAME = "CheckVersionJob";

    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    CheckVersionJob(ResultReceiver receiver, String bduss, String uid) {
        super(NAME);
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        try {
            Version version = new VersionRequest(bduss, uid).checkVersion();
            // A null receiver means the fetched Version is dropped.
            if (receiver != null) {
                Bundle data = new Bundle();
                data.putParcelable("com.baidu.netdisA.RESULT", version);
                receiver.send(1, data);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        } catch (JSONException e) {
            sendFailed();
        } catch (GeneralSecurityException e) {
            sendFailed();
        }
    }

    private void sendFailed() {
        if (receiver != null) {
            receiver.send(2, Bundle.EMPTY);
        }
    }
}
