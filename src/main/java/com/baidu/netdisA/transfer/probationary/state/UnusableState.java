/*
 * Starting state, entered when the holder is built, and again when a running trial is turned off
 * or a pre-begin trial is cancelled. Listeners hear onUnusable on entry and on each report. Begin
 * moves to the pre-begin state once query has built it, passing on the calculator set by
 * Probationary.allow2; cancel and turn-off do nothing.
 */
package com.baidu.netdisA.transfer.probationary.state;

import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.StateHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 试用不可用状态
 * 
 */
public class UnusableState extends StateBase {
    private IEffectCalculator calculator;
    
    public UnusableState(StateHolder holder,
            Collection<OnProbationaryListener> listeners) {
        super(holder, listeners);
    }
    
    @Override
    public void onBegin() {
        // Until a query has built the pre-begin state, begin is ignored.
        IProbationaryState state = holder.getPreBeginState();
        if (state != null) {
            if (state instanceof PreBeginState) {
                ((PreBeginState) state).setCalculator(calculator);
            }
            holder.setState(state);
        }
    }
    
    @Override
    public void onNotify(OnProbationaryListener listener) {
        listener.onUnusable();
    }
    
    public void setCalculator(IEffectCalculator calculator) {
        this.calculator = calculator;
    }
    
    @Override
    public void onCancel() {
        // no-op
    }
    
    @Override
    public void onTurnOff() {
        // no-op
    }
    
    @Override
    public void onEnter() {
        if (listeners != null) {
            for (OnProbationaryListener listener : new ArrayList<OnProbationaryListener>(listeners)) {
                listener.onUnusable();
            }
        }
    }
    
}
