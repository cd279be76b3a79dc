/*
 * Holds the trial's current state plus at most one instance of each other state, and lets the
 * states switch among themselves through setState. The unusable state is created and entered at
 * construction. The pre-begin, running and ended states are made lazily, only when Probationary's
 * query supplies their texts. Every method is synchronized on the holder, so the action thread,
 * the running timer thread and querying threads see consistent fields.
 */
package com.baidu.netdisA.transfer.probationary;

import android.os.Bundle;

import com.baidu.netdisA.transfer.probationary.state.EndedState;
import com.baidu.netdisA.transfer.probationary.state.IProbationaryState;
import com.baidu.netdisA.transfer.probationary.state.PreBeginState;
import com.baidu.netdisA.transfer.probationary.state.RunningState;
import com.baidu.netdisA.transfer.probationary.state.UnusableState;

import java.util.Collection;

/**
 * 封装试用功能各种状态。
 *
 */
public class StateHolder {
    
    private IProbationaryState currentState;
    private IProbationaryState endedState;
    private IProbationaryState preBeginState;
    private IProbationaryState runningState;
    private UnusableState unusableState;
    
    /**
     * Entering here calls onEnter, so any listeners already in the collection hear onUnusable.
     */
    public StateHolder(Collection<OnProbationaryListener> listeners) {
        unusableState = new UnusableState(this, listeners);
        setState(unusableState);
    }
    
    /**
     * Later calls keep the first instance and ignore the new bundle.
     */
    synchronized void ensureEndedState(Collection<OnProbationaryListener> listeners, Bundle resultBundle) {
        if (endedState == null) {
            endedState = new EndedState(this, listeners, resultBundle);
        }
    }
    
    synchronized void ensurePreBeginState(Collection<OnProbationaryListener> listeners, Bundle bundle) {
        if (preBeginState == null) {
            preBeginState = new PreBeginState(this, listeners, bundle);
        }
    }
    
    /**
     * Each RunningState starts its own timer thread when constructed; the null check keeps it to
     * one per holder until reset.
     */
    synchronized void ensureRunningState(Collection<OnProbationaryListener> listeners, Bundle bundle) {
        if (runningState == null) {
            runningState = new RunningState(this, listeners, bundle);
        }
    }
    
    public synchronized IProbationaryState getCurrentState() {
        return currentState;
    }
    
    public synchronized IProbationaryState getEndedState() {
        return endedState;
    }
    
    public synchronized IProbationaryState getPreBeginState() {
        return preBeginState;
    }
    
    public synchronized IProbationaryState getRunningState() {
        return runningState;
    }
    
    public synchronized IProbationaryState getUnusableState() {
        return unusableState;
    }
    
    /**
     * Nothing in this class rebuilds the unusable or current state afterwards. The ensure methods
     * can recreate the other three, but with no current state Probationary's actions return early.
     */
    public synchronized void reset() {
        currentState = null;
        unusableState = null;
        preBeginState = null;
        runningState = null;
        endedState = null;
    }
    
    /**
     * newState must not be null, since onEnter is called on it. onEnter runs while the holder's
     * lock is held, so listener callbacks made there hold it too.
     */
    public synchronized void setState(IProbationaryState newState) {
        currentState = newState;
        currentState.onEnter();
    }
}
