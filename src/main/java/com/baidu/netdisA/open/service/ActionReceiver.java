/*
 * Turns local broadcasts about file actions into work for OpenService. sendCallback packs callback
 * params, a session id and a reason code into a LocalBroadcastManager intent. onReceive reads the
 * same three extras back and finds the ICallback registered for those params. It then either
 * reports an error straight to that callback or queues a middle-priority job chosen by the action.
 * Intents with no action, or with no matching registered callback, are dropped.
 */
package com.baidu.netdisA.open.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.open.ICallback;
import com.baidu.netdisA.open.service.callback.DownloadUrlJob;
import com.baidu.netdisA.open.service.callback.GetDownloadLinkJob;
import com.baidu.netdisA.open.service.callback.PreviewUrlJob;
import com.baidu.netdisA.open.service.callback.Session;
import com.baidu.netdisA.open.service.callback.UploadUrlJob;

import java.util.ArrayList;

public class ActionReceiver extends BroadcastReceiver {

    private final OpenService service;

    public ActionReceiver(OpenService owner) {
        service = owner;
    }

    public static void sendCallback(Context context, int reason, String action,
                                    String sessionId, CallbackParams params) {
        // Extra keys here must match the ones read in onReceive: CALLBACK_PARAMS, SESSION_ID and
        // reason.
        Intent intent = new Intent(action).putExtra("CALLBACK_PARAMS", params)
            .putExtra("SESSION_ID", sessionId)
            .putExtra("reason", reason);
        // Local broadcasts stay inside this process; they reach the ActionReceiver that
        // OpenService registers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        CallbackParams params = intent.getParcelableExtra("CALLBACK_PARAMS");
        String sessionId = intent.getStringExtra("SESSION_ID");
        Session session = new Session(sessionId, action, params);
        // The lookup depends on CallbackParams.equals and hashCode, so nothing happens unless the
        // params equal a key stored in the callback map.
        ICallback callback = service.getCallback(session.callbackParams);
        if (callback == null) {
            return;
        }
        // A missing reason extra reads as 0, which is treated as success.
        int reason = intent.getIntExtra("reason", 0);
        new StringBuilder("action:").append(action).append(",reason:").append(reason);
        if (reason != 0) { // 发生错误
            try {
                // Failures from the remote callback are swallowed, and the error path returns here
                // without queueing any job.
                callback.onFileError(sessionId, reason);
            } catch (RemoteException e) {
            } catch (Exception e) {
            }

            return;
        }

        // Each QUERY action passes QUERY_SESSION_ID to its job. OpenService also registers
        // PREVIEW, DOWNLOAD and UPLOAD; with reason 0 those match no case and are ignored.
        switch (action) {
            case "com.baidu.netdisA.action.QUERY_DOWNLOAD":
                service.getJobManager().addMiddlePriorityJob(
                        new DownloadUrlJob(service, session, intent.getStringExtra("QUERY_SESSION_ID")));
                break;
            case "com.baidu.netdisA.action.QUERY_PREVIEW":
                service.getJobManager().addMiddlePriorityJob(
                        new PreviewUrlJob(service, session, intent.getStringExtra("QUERY_SESSION_ID")));
                break;
            case "com.baidu.netdisA.action.QUERY_UPLOAD":
                service.getJobManager().addMiddlePriorityJob(
                        new UploadUrlJob(service, session, intent.getStringExtra("QUERY_SESSION_ID")));
                break;
            case "com.baidu.netdisA.action.GET_DLINK": {
                // GET_DLINK takes its path list and credentials from the intent rather than a
                // query session id.
                ArrayList<String> list = intent.getStringArrayListExtra("PATH");
                String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
                String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
                service.getJobManager().addMiddlePriorityJob(
                        new GetDownloadLinkJob(service, session, list, bduss, uid));
            }
            break;
            default:
                break;
        }
    }
}
