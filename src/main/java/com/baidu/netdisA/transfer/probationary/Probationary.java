/*
 * Front end of the trial feature. It owns the listener set, a StateHolder built over that set, and
 * a background HandlerThread whose ActionHandler performs the transitions. The allow2, begin2,
 * cancel2 and turnOff2 methods read the current state on the caller's thread and post it with an
 * action code, so the transition runs later on the background thread, against the state seen at
 * posting time. query makes a blocking request on the calling thread and reports through the
 * ResultReceiver whether a trial is available. It also builds the pre-begin, running and ended
 * states from the response texts.
 */
package com.baidu.netdisA.transfer.probationary;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.transfer.io.ConsumeSpeedRequest;
import com.baidu.netdisA.transfer.io.model.ProbationaryResponse;
import com.baidu.netdisA.transfer.probationary.state.IEffectCalculator;
import com.baidu.netdisA.transfer.probationary.state.IProbationaryState;
import com.baidu.netdisA.transfer.probationary.state.UnusableState;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;

/**
 * 试用功能类，提供各种试用功能相关操作接口。
 * 
 */
public class Probationary implements IProbationary {
    /**
     * Bound to handlerThread's looper in the constructor, after the thread has been started.
     */
    private final Handler handler;
    private final HandlerThread handlerThread;
    /**
     * Synchronized so listeners can be added or removed from any thread while the states iterate
     * copies of the set on the background and timer threads. As a HashSet, it holds a listener
     * added twice only once. Every state receives this same instance.
     */
    private final Collection<OnProbationaryListener> listeners = Collections
            .synchronizedSet(new HashSet<OnProbationaryListener>());
    /**
     * Starts in UnusableState, because the StateHolder constructor enters that state.
     * Package-private so ActionHandler can read the current state.
     */
    final StateHolder stateHolder = new StateHolder(listeners);
    
    public Probationary() {
        handlerThread = new HandlerThread("ActionHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new ActionHandler(this, handlerThread.getLooper());
    }
    
    /**
     * Builds the ended state from the after-speed-up texts. With no button infos, or no after
     * part, no ended state is made, and RunningState then has nothing to switch to when its time
     * runs out.
     */
    private void notifyAfterIncr(ProbationaryResponse response) {
        if (response.mButtonInfos == null || response.mButtonInfos.mAfterIncr == null) {
            return;
        }
        Bundle resultBundle = new Bundle(3);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.AFTER_INTRO_DOWN",
                response.mButtonInfos.mAfterIncr.mIntroDown);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.AFTER_BUTTON_MSG_DOWN",
                response.mButtonInfos.mAfterIncr.mButtonMsgDown);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.AFTER_INTRO_DOWN_NOT_GOOD",
                response.mButtonInfos.mAfterIncr.mIntroDownNotGood);
        // The ensure call creates the state only once, so a later query with new texts leaves an
        // existing ended state and its bundle unchanged.
        stateHolder.ensureEndedState(listeners, resultBundle);
    }
    
    /**
     * Builds the pre-begin state from the before-speed-up texts, which are shown while the trial
     * waits to start. It is skipped when that part of the response is missing.
     */
    private void notifyBeforeIncr(ProbationaryResponse response) {
        if (response.mButtonInfos == null || response.mButtonInfos.mBeforeIncr == null) {
            return;
        }
        Bundle resultBundle = new Bundle(2);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.BEFORE_INTRO_DOWN",
                response.mButtonInfos.mBeforeIncr.mIntroDown);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.BEFORE_BUTTON_MSG_DOWN",
                response.mButtonInfos.mBeforeIncr.mButtonMsgDown);
        stateHolder.ensurePreBeginState(listeners, resultBundle);
    }
    
    private void notifyIncring(ProbationaryResponse response) {
        if (response.mButtonInfos == null || response.mButtonInfos.mIncring == null) {
            return;
        }
        Bundle resultBundle = new Bundle(3);
        // RunningState reads this duration and multiplies it by 1000, so the value is taken as
        // seconds.
        resultBundle.putLong("com.baidu.netdisA.transfer.extra.DURATION", response.mDuration);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.INCRING_INTRO_DOWN",
                response.mButtonInfos.mIncring.mIntroDown);
        resultBundle.putString("com.baidu.netdisA.transfer.extra.INCRING_BUTTON_MSG_DOWN",
                response.mButtonInfos.mIncring.mButtonMsgDown);
        stateHolder.ensureRunningState(listeners, resultBundle);
    }
    
    @Override
    public void addListener2(OnProbationaryListener listener) {
        if (listener == null) {
            return;
        }
        // add returns false for a listener that is already present, and the set stays unchanged.
        boolean addResult = listeners.add(listener);
        new StringBuilder("addListener(").append(listener).append("):").append(addResult);
    }
    
    @Override
    public void allow2(IEffectCalculator calculator) {
        // The current state is null only after a reset, which happens when a pre-begin or ended
        // state is turned off; in that case the call does nothing.
        IProbationaryState currState = stateHolder.getCurrentState();
        if (currState == null) {
            return;
        }
        new StringBuilder("allow():").append(currState);
        // The calculator is stored only while the feature is unusable. From there it passes along
        // on each transition: UnusableState hands it to PreBeginState on begin, which hands it to
        // RunningState, which hands it to EndedState, where it computes the effect value.
        if (currState instanceof UnusableState) {
            ((UnusableState) currState).setCalculator(calculator);
        }
        // allow
        handler.obtainMessage(1, currState).sendToTarget();
    }
    
    @Override
    public void begin2() {
        // Code 2 makes the posted state run onBegin. Unusable moves to pre-begin and pre-begin
        // moves to running, each only when the target state exists; running and ended ignore it.
        IProbationaryState currState = stateHolder.getCurrentState();
        if (currState == null) {
            return;
        }
        new StringBuilder("begin():").append(currState);
        // begin
        handler.obtainMessage(2, currState).sendToTarget();
    }
    
    @Override
    public void cancel2() {
        // Of the four states, only pre-begin reacts to code 4, by returning to the unusable state.
        IProbationaryState currState = stateHolder.getCurrentState();
        if (currState == null) {
            return;
        }
        new StringBuilder("cancel():").append(currState);
        // cancel
        handler.obtainMessage(4, currState).sendToTarget();
    }
    
    @Override
    public void notifyCurrentState(OnProbationaryListener listener) {
        // The report is made on the background thread, so the listener's callback runs there, not
        // on the caller's thread.
        if (listener != null) {
            // notify current state
            handler.obtainMessage(5, listener).sendToTarget();
        }
    }

    @Override
    public void query(ResultReceiver resultReceiver) {
        // The request blocks the calling thread until it returns or throws.
        ConsumeSpeedRequest consumeSpeedRequest;
        ProbationaryResponse probationaryResponse = null;
        // Any of the caught exceptions leaves the response null, which is then reported as
        // failure.
        try {
            consumeSpeedRequest = new ConsumeSpeedRequest(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid());
            probationaryResponse = consumeSpeedRequest.execute(AccountUtils.getInstance().getLevel());
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (RemoteException e) {
            e.getMessage();
        }

        new StringBuilder("query result:").append(probationaryResponse);
        Bundle resultData = new Bundle();
        // Result code 2 with an empty bundle means no response or a nonzero error code; no states
        // are built in that case.
        if (probationaryResponse == null
                || probationaryResponse.mErrorCode != 0) {
            if (resultReceiver != null) {
                resultReceiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        // 通过ResultReceiver发送查询结果：是否可以提速。
        if (resultReceiver != null) {
            // A trial is available only when mCouldExperience is 1 and mFreqCnt is positive. For
            // example, mCouldExperience 1 with mFreqCnt 0 gives false.
            boolean boo = probationaryResponse.mCouldExperience == 1 && probationaryResponse.mFreqCnt > 0;
            resultData.putBoolean("com.baidu.netdisA.RESULT", boo);
            resultReceiver.send(1, resultData);
        }
        // 无论当前是否可以提速，都根据返回的文本信息创建各状态。
        notifyBeforeIncr(probationaryResponse);
        // The states are built in lifecycle order. Each builder is skipped when its own text part
        // is missing, and a state already built is kept.
        notifyIncring(probationaryResponse);
        notifyAfterIncr(probationaryResponse);
    }
    
    @Override
    public void removeListener2(OnProbationaryListener listener) {
        // A null listener is ignored, as in addListener2; remove returns false when the listener
        // was not registered.
        if (listener == null) {
            return;
        }
        boolean removeResult = listeners.remove(listener);
        new StringBuilder("removeListener(").append(listener).append("):").append(removeResult);
    }
    
    /**
     * Posts the turn-off, then quits the background thread that handles the action messages.
     */
    public void release() {
        turnOff2();
        handlerThread.quit();
    }
    
    @Override
    public void turnOff2() {
        // Code 3 affects each state differently. Pre-begin and ended tell every listener
        // onUnusable and reset the holder. Running stops its timer and returns to the unusable
        // state. Unusable ignores it.
        IProbationaryState currState = stateHolder.getCurrentState();
        if (currState == null) {
            return;
        }
        new StringBuilder("turnOff():").append(currState);
        // turn off
        handler.obtainMessage(3, currState).sendToTarget();
    }
    
}
