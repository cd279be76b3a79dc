/*
 * Common base for the trial states. It holds the StateHolder they use to switch states and the
 * listener collection passed in, which subclasses check for null before iterating.
 */
package com.baidu.netdisA.transfer.probationary.state;

import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.StateHolder;

import java.util.Collection;

/**
 * 状态抽象类。
 * 
 */
abstract class StateBase implements IProbationaryState {
    
    final StateHolder holder;
    final Collection<OnProbationaryListener> listeners;
    
    StateBase(StateHolder holder,
            Collection<OnProbationaryListener> listeners) {
        this.holder = holder;
        this.listeners = listeners;
    }
}
