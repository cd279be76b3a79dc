/*
 * Sends one server task request and turns its outcome into a stored status of 1 or -1, committed
 * before any reply reaches the receiver. doRun derives the status key from the task type and calls
 * createTask. On success it stores 1 and sends a local broadcast. A swallowed security or JSON
 * exception or a network error stores -1, and a server error stores 1 or -1 depending on its code.
 * The receiver gets 1 or 2 on a normal return and an error result otherwise.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Reports a server task for the given type and records its outcome in PersonalConfigStore under a
 * per-type key.
 */
class CreateTaskJob extends BaseJob {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String userId;
    private final String sessionId;
    public CreateTaskJob(Context context, Intent intent, ResultReceiver receiver, String userId, String sessionId) {
        super("CreateTaskJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    @Override
    protected void doRun() {
        boolean result;
        final int taskType = intent.getIntExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", 7); // 7 Login
        // The key is the action constant with the type appended, so type 3 gives the constant
        // followed by "3".
        final String statusName = "com.baidu.netdisA.ACTION_CREATE_TASK" + taskType;
        try {
            result = createTask(taskType, sessionId, userId);
        } catch (RemoteException e) {
            // Error codes -36 and -29 store 1, the same value as success, yet the receiver still
            // gets the error result; any other code stores -1.
            final boolean isVipInvalid = e.getErrorCode() == -36;
            final boolean isUserInvalid = e.getErrorCode() == -29;
            if (isVipInvalid || isUserInvalid) {
                PersonalConfigStore.getInstance().putInt(statusName, 1);
            } else {
                PersonalConfigStore.getInstance().putInt(statusName, -1);
            }
            // Each early exit commits its own put, since the commit after the if/else is not
            // reached on these paths.
            PersonalConfigStore.getInstance().commit();
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            PersonalConfigStore.getInstance().putInt(statusName, -1);
            PersonalConfigStore.getInstance().commit();
            ServiceHelper.sendNetworkError(receiver);
            return;
        }
        if (result) {
            //设置为已经完成
            PersonalConfigStore.getInstance().putInt(statusName, 1);
            // The dialog flag is set only for task type 7, and only when the request succeeded.
            if (7 == taskType) {
                PersonalConfigStore.getInstance().putBoolean("KEY_IS_SHOW_LOGIN_TASK_SUCCESS_DIALOG", true);
            }
            // The action is the package name joined directly to the constant with no separator,
            // and it reaches only receivers registered with LocalBroadcastManager in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent(context.getPackageName() + "com.baidu.netdisA.ACTION_CREATE_TASK"));
        } else {
            //设置为失败
            PersonalConfigStore.getInstance().putInt(statusName, -1);
        }
        PersonalConfigStore.getInstance().commit();
        // The status is saved before the receiver hears 1 or 2, so a listener reading PersonalConfigStore
        // sees the new value.
        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Returns true whenever api.createTask finishes without throwing; its return value is not
     * examined. Security and JSON exceptions yield false, while server and network exceptions
     * propagate to doRun.
     */
    boolean createTask(int taskType, String sessionId, String userId) throws RemoteException, IOException {
        boolean result = false;
        // Milliseconds here, unlike the seconds used when creating a directory.
        long localCtime = System.currentTimeMillis();
        try {
            CloudFileApi api = new CloudFileApi(userId, sessionId);
            api.createTask(localCtime, taskType, sessionId);
            result = true;
        } catch (KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            // NOPMD.AndroidLogInNdkLibrary
            result = false;
        }
        return result;
    }
}
