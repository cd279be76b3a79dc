/*
 * Counts down the trial on its own HandlerThread. Entering records a start time from the
 * elapsed-realtime clock and schedules run once a second; each tick reports the remaining
 * milliseconds to every listener. When the time is used up, the calculator received from
 * PreBeginState goes to the ended state and the holder switches to it. A startTime of -1 means
 * stopped, and notify and every tick check it. Turn-off stops the timer and returns to the
 * unusable state.
 */
package com.baidu.netdisA.transfer.probationary.state;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.StateHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 试用进行中状态
 * 
 */
public class RunningState extends StateBase implements Runnable {
    private final Bundle bundle;
    private IEffectCalculator calculator;
    
    private final HandlerThread timerThread;
    private final Handler handler;
    private final long durationMillis;
    /**
     * -1 until the state is entered, and set back to -1 when the time runs out or on turn-off.
     */
    private volatile long startTime;
    
    public RunningState(StateHolder holder,
            Collection<OnProbationaryListener> listeners,
            Bundle bundle) {
        super(holder, listeners);
        this.bundle = bundle;
        // The fallback is used when the bundle has no duration. Either value is taken as seconds;
        // for example, 300 gives 300000 ms.
        long initValue = SystemLimitConfig.getInstance().upDownloadSpeedTime;
        this.durationMillis = bundle
                    .getLong("com.baidu.netdisA.transfer.extra.DURATION", initValue) * 1000;
        new StringBuilder("mTimeout:").append(durationMillis);
        startTime = -1;
        
        // The timer thread is started here, even if this state is never entered.
        timerThread = new HandlerThread("RunningState-Thread");
        timerThread.start();
        this.handler = new Handler(timerThread.getLooper());
    }
    
    private long remainingMillis() {
        long now = SystemClock.elapsedRealtime();
        new StringBuilder("now:").append(now).append(",start:").append(startTime).append(",(now-start):")
                .append(now - startTime);
        // For example, with a duration of 60000, started at 10000 and now 25000: 60000 - 15000 =
        // 45000 ms left. The result is zero or negative once the duration has passed.
        return durationMillis - (now - startTime);
    }

    @Override
    public void onBegin() {
        // no-op
    }

    @Override
    public synchronized void onNotify(OnProbationaryListener listener) {
        // Before the countdown starts, or after it stops, a report sends nothing to the listener.
        if (startTime != -1) {
            listener.onRunning(bundle, remainingMillis());
        }
    }
    
    /**
     * Set the IEffectCalculator.
     * 
     * @param calculator IEffectCalculator
     */
    synchronized void setCalculator(IEffectCalculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public synchronized void onTurnOff() {
        this.startTime = -1;
        // Removing the pending tick and quitting the looper stop the countdown. This instance's
        // timer cannot tick again afterwards, since its looper has quit.
        handler.removeCallbacks(this);
        timerThread.quit();
        holder.setState(holder.getUnusableState());
    }

    @Override
    public synchronized void onCancel() {
        // no-op
    }

    @Override
    public synchronized void onEnter() {
        // Only a startTime of -1 or 0 starts the countdown, so entering again while it runs keeps
        // the original start time.
        if (startTime <= 0) {
            startTime = SystemClock.elapsedRealtime();
            handler.postDelayed(this, 1000);
            new StringBuilder("mStartTime:").append(startTime);
        }
    }

    @Override
    public synchronized void run() {
        if (startTime == -1) {
            return;
        }
        long remainingMillis = remainingMillis();
        // While time remains, each tick reports and then reschedules itself; for example, 45000 ms
        // left gives another tick about one second later.
        if (remainingMillis > 0) {
            if (listeners != null) {
                for (OnProbationaryListener listener : new ArrayList<OnProbationaryListener>(listeners)) {
                    listener.onRunning(bundle, remainingMillis);
                }
            }
            handler.postDelayed(this, 1000);
            return;
        }
        // Marked stopped before switching, so any later tick or report does nothing.
        startTime = -1;
        IProbationaryState endedState = holder.getEndedState();
        // Without an ended state the countdown just stops and this state stays current.
        if (endedState != null) {
            if (endedState instanceof EndedState) {
                ((EndedState) endedState).setCalculator(calculator);
            }
            timerThread.quit();
            holder.setState(endedState);
        }
    }

}
