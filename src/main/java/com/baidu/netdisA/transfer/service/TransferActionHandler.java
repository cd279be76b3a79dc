/*
 * Turns service intents into jobs on the shared scheduler, and the only action it accepts is
 * consuming one speed-up trial. That action becomes a high-priority ConsumeSpeedJob, which calls
 * the server inside doRun and reports through the caller's receiver. On success the receiver gets
 * code 1 with the reply under the RESULT key. Server errors and network failures are handed to
 * ServiceHelper, and JSON or security failures send code 2 with an empty bundle.
 */
package com.baidu.netdisA.transfer.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.transfer.io.ConsumeSpeedRequest;
import com.baidu.netdisA.transfer.io.model.ConsumeIncreaseSpeedResponse;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

/**
 * Transfer requests of the service (type 15): using up one speed-up trial when the user starts
 * it. The receiver, when given, gets 1 with the server's reply under RESULT, or 2.
 */
public class TransferActionHandler extends BaseSchedulerHandler {
    static final String ACTION_CONSUME_SPEED = "com.baidu.netdisA.transfer.CONSUME_INCRESE_SPEED_ONCE";

    public TransferActionHandler(PriorityJobScheduler job) {
        super(job);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid, String action,
            ResultReceiver receiver, Context context) {
        // equals is called on the constant, so a null action reaches the else branch instead of
        // throwing NullPointerException here.
        if (ACTION_CONSUME_SPEED.equals(action)) {
            job.addHighPriorityJob(new ConsumeSpeedJob(receiver, bduss, uid));
        } else {
            throw new IllegalArgumentException(action + " unhandled");
        }
    }

    /**
     * Keeps the account's bduss and uid so the request can be built when the scheduler runs the
     * job.
     */
    static class ConsumeSpeedJob extends BaseJob {
        private final ResultReceiver receiver;
        private final String bduss;
        private final String uid;

        ConsumeSpeedJob(ResultReceiver receiver, String bduss, String uid) {
            super("ConsumeSpeedJob");
            this.receiver = receiver;
            this.bduss = bduss;
            this.uid = uid;
        }

        @Override
        protected void doRun() {
            try {
                ConsumeIncreaseSpeedResponse response = new ConsumeSpeedRequest(bduss, uid).consumeIncreaseSpeed();
                if (receiver != null) {
                    Bundle data = new Bundle();
                    // The reply goes into the bundle as a Parcelable, so it can cross to the
                    // receiver's side.
                    data.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, data);
                }
            } catch (RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
            } catch (JSONException e) {
                // A reply that cannot be parsed gets the same bare code 2 as a security failure,
                // with no detail sent.
                sendFailed();
            } catch (GeneralSecurityException e) {
                sendFailed();
            }
        }

        /**
         * With no receiver, the failure is simply dropped.
         */
        private void sendFailed() {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
