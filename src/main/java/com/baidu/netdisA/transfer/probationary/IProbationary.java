/*
 * Operations on the trial feature: listener registration, the allow, begin, cancel and turn-off
 * transitions, a one-off state report to a given listener, and a query whose outcome is delivered
 * through a ResultReceiver.
 */
package com.baidu.netdisA.transfer.probationary;

import android.os.ResultReceiver;

import com.baidu.netdisA.transfer.probationary.state.IEffectCalculator;

/**
 * 试用功能操作接口。
 * 
 */
public interface IProbationary {
    void addListener2(OnProbationaryListener listener);
    
    void allow2(IEffectCalculator calculator);
    
    void begin2();
    
    void cancel2();
    
    void notifyCurrentState(OnProbationaryListener listener);
    
    void query(ResultReceiver resultReceiver);
    
    void removeListener2(OnProbationaryListener listener);
    
    void turnOff2();
}
