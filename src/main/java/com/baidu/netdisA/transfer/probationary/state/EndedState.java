/*
 * Final trial state. On entry, and on each later report, it gives listeners the end texts and an
 * effect value. The value comes from the calculator handed over by RunningState and is cached in
 * effectValue; with no calculator, listeners receive 0. Begin and cancel do nothing, while turning
 * off tells every listener onUnusable and clears the holder.
 */
package com.baidu.netdisA.transfer.probationary.state;

import android.os.Bundle;

import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.StateHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 试用结束状态
 * 
 */
public class EndedState extends StateBase {
    
    private IEffectCalculator calculator;
    private int effectValue;
    private Bundle resultBundle;
    
    public EndedState(StateHolder holder,
            Collection<OnProbationaryListener> listeners,
            Bundle resultBundle) {
        super(holder, listeners);
        this.resultBundle = resultBundle;
        // -1 marks the effect value as not yet computed.
        effectValue = -1;
    }

    @Override
    public void onBegin() {
        // no-op
    }

    @Override
    public void onNotify(OnProbationaryListener listener) {
        notifyEnd(listener);
    }
    
    /**
     * Set the IEffectCalculator object.
     * 
     * @param calculator IEffectCalculator.
     */
    void setCalculator(IEffectCalculator calculator) {
        this.calculator = calculator;
    }
    
    @Override
    public void onTurnOff() {
        if (listeners != null) {
            // Iterates a copy, so listeners can add or remove themselves during the callback.
            for (OnProbationaryListener listener : new ArrayList<OnProbationaryListener>(listeners)) {
                listener.onUnusable();
            }
        }
        holder.reset();
    }

    @Override
    public void onCancel() {
        // no-op
    }

    @Override
    public void onEnter() {
        if (listeners != null) {
            for (OnProbationaryListener listener : new ArrayList<OnProbationaryListener>(listeners)) {
                notifyEnd(listener);
            }
        }
    }
    
    private void notifyEnd(OnProbationaryListener listener) {
        // The cache test is effectValue < 0, so a calculator that returns a negative value is
        // called again on the next notify. For example, a result of -5 is retried and reported as
        // 0.
        if (calculator != null && effectValue < 0) {
            effectValue = calculator.calculate();
        }
        listener.onEnd(resultBundle, Math.max(effectValue, 0));
    }

}
