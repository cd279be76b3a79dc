package com.baidu.netdisA.transfer.probationary.state;

import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;

/**
 * 试用功能状态接口
 * 
 */
public interface IProbationaryState {
    /**
     * 开始试用处理
     */
    void onBegin();
    
    /**
     * 向侦听器通知当前状态
     * 
     * @param listener 要通知的侦听器，不能为null
     */
    void onNotify(OnProbationaryListener listener);
    
    /**
     * 关闭试用功能处理
     */
    void onTurnOff();
    
    /**
     * 取消试用处理
     */
    void onCancel();
    
    /**
     * 成为当前状态时的处理
     */
    void onEnter();
}
