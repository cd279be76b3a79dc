/*
 * Client-side IProbationary that forwards each call to the IProbationary service by constructing a
 * ServiceBoundTask subclass with the stored context and the call's arguments, keeping no other
 * state. begin2 also starts the app's service with an explicit intent carrying the consume-speed
 * action, the current account's BDUSS and UID when present, and an optional result receiver.
 */
package com.baidu.netdisA.ui.transfer.probationary;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.state.IEffectCalculator;

public class ProbationaryManager implements IProbationary {

    private final Context context;

    public ProbationaryManager(final Context context) {
        // Only the application context is kept, so the tasks built later do not hold on to the
        // caller, such as an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void begin2() {
        new StartProbationaryTask(context);
        // Passes null, so the intent goes out without a result receiver extra.
        sendConsumeSpeedRequest(null);
    }

    @Override
    public void query(@Nullable final ResultReceiver resultReceiver) {
        new SetResultReceiverTask(context, resultReceiver);
    }

    private void sendConsumeSpeedRequest(ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final Intent intent = new Intent(context, BaseApplication.getServiceClass());
        intent.setAction("com.baidu.netdisA.transfer.CONSUME_INCRESE_SPEED_ONCE");
        intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 15);

        // A null BDUSS or UID leaves its key out of the intent instead of storing a null extra.
        if (bduss != null) {
            intent.putExtra("com.baidu.netdisA.extra.BDUSS", bduss);
        }

        String uid = AccountUtils.getInstance().getUid();
        if (uid != null) {
            intent.putExtra("com.baidu.netdisA.extra.UID", uid);
        }
        
        if (resultReceiver != null) {
            intent.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", resultReceiver);
        }
        
        context.startService(intent);
    }

    @Override
    public void addListener2(@NonNull final OnProbationaryListener listener) {
        new RegisterListenerTask(context, listener);
    }

    @Override
    public void allow2(@NonNull final IEffectCalculator calculator) {
        new SetEffectCalculatorTask(context, calculator);
    }
    
    @Override
    public void turnOff2() {
        new CancelProbationaryTask(context);
    }

    @Override
    public void removeListener2(@NonNull final OnProbationaryListener listener) {
        new RemoveListenerTask(context, listener);
    }

    @Override
    public void cancel2() {
        new StopProbationaryTask(context);
    }

    @Override
    public void notifyCurrentState(@NonNull final OnProbationaryListener listener) {
        // The names cross over: notifyCurrentState goes through AddListenerTask, while
        // addListener2 goes through RegisterListenerTask.
        new AddListenerTask(context, listener);
    }

}
