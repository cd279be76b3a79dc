/*
 * Submits a batch transfer of messages and tags into a directory, or reuses an existing task ID in
 * query-only mode, then polls the task status once a second. Each poll result goes to the
 * receiver: code 3 for progress, code 1 when the task is finished, code 2 for failure or timeout.
 * A BatchTransferReceiver registered for the length of doRun sets stopRequested, which ends
 * polling after the current round. The receiver is unregistered in finally on every exit path.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class BatchTransferMsgAndTagJob extends CloudP2PSyncJob {

    /**
     * Set from BatchTransferReceiver.onReceive and read by the polling loop; volatile makes that
     * write visible to the job's thread.
     */
    volatile boolean stopRequested = false;
    private final BroadcastReceiver batchReceiver = new BatchTransferReceiver(this);

    public BatchTransferMsgAndTagJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("BatchTransferMsgAndTagJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Returns one page of task status, or null when a swallowed setup or JSON exception occurred.
     */
    public BatchTransferTaskResponse queryTaskResult(String userId, String accessToken, String taskId, int page)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(userId, accessToken).getBatchTransferStatus(taskId, page);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Returns the new task ID, or null when a swallowed setup or JSON exception occurred.
     */
    public String submitTransfer(String userId, String accessToken, long[] msgIds, long[] groupNames, String dirPath, int type,
            long groupId) throws RemoteException, IOException {
        try {
            return new CloudP2pApi(userId, accessToken).commitBatchTransfer(msgIds, groupNames, dirPath, type, groupId);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Cleared so a stop left over from an earlier run does not end this one.
        stopRequested = false;

        // Because the loop below is do-while, at least one status query runs even if a stop
        // broadcast arrives before polling begins.
        LocalBroadcastManager.getInstance(context).registerReceiver(batchReceiver,
                new IntentFilter("com.baidu.netdisA.ACTION_BATCHTRANSFER_MSG_AND_TAG"));
        try {

            // In query-only mode nothing is submitted and the task ID comes straight from the
            // intent.
            boolean onlyQuery = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_ONLY_QUERY", false);
            String taskId = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TASK_ID");

            if (!onlyQuery) {
                String dirPath = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PATH");
                long[] msgIds = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID");
                long[] groupNames = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID");
                int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
                long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);

                taskId = submitTransfer(userId, accessToken, msgIds, groupNames, dirPath, type, groupId);
                if (taskId == null) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            }
            // With no receiver nobody can see progress, so the job ends right after submitting.
            if (receiver == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // The task ID is handed back only when this run created the task.
            if (!onlyQuery) {
                bundle.putString("com.baidu.netdisA.cloundp2p.extra.EXTRA_TASK_ID", taskId);
            }
            // Checked after each progress send and decremented after each sleep, so a slow task
            // gets 101 queries and 100 one-second sleeps before code 2 is sent.
            int timeout = 100;
            do {
                BatchTransferTaskResponse entity  =  queryTaskResult(userId, accessToken, taskId, 1);

                if (entity != null) {
                    bundle.putParcelable("com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCHTRANSFER_RESULT", entity);
                    // Finished when every item has either succeeded or failed and the process
                    // count is zero.
                    if (entity.mTotal == (entity.mSuccess + entity.mFailed) && entity.mProcess == 0) {
                        receiver.send(1, bundle);
                        return;
                    }

                } else {
                    receiver.send(2, Bundle.EMPTY);
                    return;
                }

                // Sent every round, so on timeout the receiver sees a final code 3 followed by
                // code 2.
                receiver.send(3, bundle);
                if (timeout <= 0) {
                    receiver.send(2, Bundle.EMPTY);
                    return;

                }
                // An interrupt only cuts this sleep short; polling carries on.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    //ignore.
                }
                timeout--;

            } while (!stopRequested);

            // A stop sends nothing to the receiver; the flag is cleared here before returning.
            if (stopRequested) {
                stopRequested = false;
            }
        } catch (RemoteException e) {
            CloudP2pServiceLauncher.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudP2pServiceLauncher.sendNetworkError(receiver);
        } finally {
            // Runs on every exit, including the early returns, so the broadcast receiver never
            // outlives the job.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(batchReceiver);
        }
    }

}
