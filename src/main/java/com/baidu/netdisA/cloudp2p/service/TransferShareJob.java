/*
 * Calls the server's transfer API for files referenced by a message, and polls the resulting task
 * when the server hands back a task id. doRun reads message, user, path, ondup, fsid, type and
 * group extras, and always requests async mode 1. It then picks the outcome: a positive task id
 * leads to polling, errno 2148 returns a limit, and any other reply counts as success. Results go
 * to the receiver as code 1 or 2; remote and network exceptions go to ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.TransferShareResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class TransferShareJob extends CloudP2PSyncJob {

    public TransferShareJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("TransferShareJob", context, intent, receiver, bduss, uid);
    }

    /**
     * Returns the server's status pair, an error code first and a status text second. It returns
     * null when key or JSON exceptions are caught here, and the poll loop treats that null as
     * failure.
     */
    Pair<Integer,String> queryTaskStatus(String bduss, String uid,long taskId) throws RemoteException, IOException {
        Pair<Integer,String> res = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.getTaskStatus(taskId);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Returns null when key or JSON exceptions are caught here, and doRun reports that as code 2.
     */
    public TransferShareResponse transferShare(String bduss, String uid,
                                               long msgId,
                                               long fromUserId,
                                               long toUserId,
                                               String path,
                                               String ondup, int async, long[] fsids, int type, long groupId)
            throws RemoteException, IOException {
        TransferShareResponse res = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.transferShare(msgId,fromUserId,toUserId,path,ondup,async,fsids,type,groupId);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }

    @Override
    protected void doRun() {
        super.doRun();
        final long msgId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID",0);
        final long fromUserId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK",0);
        final long toUserId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK",0);
        final String path = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PATH");
        final String ondup  = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_ONDUP");
        final long[] fsids = intent.getLongArrayExtra("com.baidu.netdisA.EXTRA_FSIDS");
        final int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE",0);
        final long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        try {
            //asyncMode 默认为1
            final int asyncMode = 1;
            final TransferShareResponse response = transferShare(userId, accessToken,msgId,fromUserId,toUserId,path,ondup,asyncMode,fsids,type,groupId);
            // The transfer request is sent before this check, but the reply, including any task
            // polling, is examined only when a receiver exists.
            if(receiver != null) {
                if (response != null) {
                    // A task id above 0 means the outcome must be polled; 0 or less means the
                    // reply itself decides the result.
                    if (response.mTaskId > 0) {
                        //check task_status until the task ends or the retries run out
                        final int RETRY = 30;
                        // Counting starts at 0 and the limit check follows each query, so at most
                        // 31 queries are made with a one-second wait between them, roughly 30
                        // seconds in all.
                        int retryTimes = 0;
                        do {

                            Pair<Integer,String> result = queryTaskStatus(userId,accessToken,response.mTaskId);
                            if (result == null) {
                                receiver.send(2,Bundle.EMPTY);
                                break;
                            }
                            // A non-zero code ends the poll at once and is passed to the receiver
                            // under the error key.
                            if (result.first != 0) {
                                Bundle d = new Bundle();
                                d.putInt("com.baidu.netdisA.ERROR", result.first);
                                receiver.send(2,d);
                                break;
                            } else {
                                //an empty task status counts as success
                                if (TextUtils.isEmpty(result.second)) {
                                    receiver.send(1,Bundle.EMPTY);
                                    break;
                                }

                                // "success" and "failed" end the loop; any other non-empty text
                                // leads to the limit check and another wait.
                                if (result.second.equals("success")) {
                                    receiver.send(1,Bundle.EMPTY);
                                    break;
                                }

                                if (result.second.equals("failed")) {
                                    receiver.send(2,Bundle.EMPTY);
                                    break;
                                }
                            }

                            // Reached only when the status showed no final state. For example, at
                            // retryTimes 30 the 31st query still found none, so the receiver gets
                            // code 2.
                            if (retryTimes >= RETRY) {
                                receiver.send(2,Bundle.EMPTY);
                                break;
                            }

                            //wait 1s
                            try {
                                // An interrupted sleep is swallowed and the count still advances,
                                // so an interrupt only shortens one wait rather than ending the
                                // poll.
                                Thread.sleep(1000l);
                            } catch(InterruptedException ignored) {}
                            retryTimes++;
                        } while (true);
                    } else {
                        // For errno 2148, the receiver gets the error code plus a limit:
                        // response.limit when the account has a level, and noVipLimit otherwise.
                        // Every other reply without a task is sent as code 1, whatever its errno.
                        if (response.errno == 2148) {
                            Bundle b = new Bundle();
                            b.putInt("com.baidu.netdisA.ERROR", response.errno);
                            b.putInt("com.baidu.netdisA.RESULT", AccountUtils.getInstance().hasLevel()?response.limit:response.noVipLimit);
                            receiver.send(2, b);
                        } else {
                            receiver.send(1,Bundle.EMPTY);
                        }

                    }

                } else {
                    receiver.send(2,Bundle.EMPTY);
                }

            }

        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e,receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }


    }
}
