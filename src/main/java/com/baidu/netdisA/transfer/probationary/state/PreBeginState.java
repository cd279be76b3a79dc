/*
 * Waiting state once a trial is available: listeners get the pre-begin texts on entry and on each
 * report. Begin moves to the running state if one was built, passing on the calculator received
 * from the unusable state. Cancel returns to the unusable state, and turn-off tells listeners
 * onUnusable and clears the holder.
 */
package com.baidu.netdisA.transfer.probationary.state;

import android.os.Bundle;

import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.StateHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 试用即将开始状态
 * 
 */
public class PreBeginState extends StateBase {
    private final Bundle bundle;
    private IEffectCalculator calculator;
    
    public PreBeginState(StateHolder holder,
            Collection<OnProbationaryListener> listeners,
            Bundle bundle) {
        super(holder, listeners);
        this.bundle = bundle;
    }

    @Override
    public void onBegin() {
        // If query built no running state, begin leaves this state in place.
        IProbationaryState state = holder.getRunningState();
        if (state != null) {
            if (state instanceof RunningState) {
                ((RunningState) state).setCalculator(calculator);
            }
            // setState calls RunningState.onEnter, which starts the countdown.
            holder.setState(state);
        }
    }

    @Override
    public void onNotify(OnProbationaryListener listener) {
        listener.onPreBegin(bundle);
    }

    public void setCalculator(IEffectCalculator calculator) {
        this.calculator = calculator;
    }
    
    @Override
    public void onTurnOff() {
        if (listeners != null) {
            for (OnProbationaryListener listener : listeners) {
                listener.onUnusable();
            }
        }
        holder.reset();
    }

    @Override
    public void onCancel() {
        // The unusable state is null after a reset, and cancel then does nothing.
        IProbationaryState unusableState = holder.getUnusableState();
        if (unusableState != null) {
            holder.setState(unusableState);
        }
    }

    @Override
    public void onEnter() {
        if (listeners != null) {
            for (OnProbationaryListener listener : new ArrayList<OnProbationaryListener>(listeners)) {
                listener.onPreBegin(bundle);
            }
        }
    }

}
