package com.baidu.netdisA.transfer.probationary;

import android.os.Bundle;

/**
 * 试用回调形式接口。
 * 
 */
public interface OnProbationaryListener {
    /**
     * 提速结束
     * 
     * @param resultBundle 提速结束显示的相关文本等信息，不可能为null
     * @param effectValue 试用效果值
     */
    void onEnd(Bundle resultBundle, int effectValue);
    
    /**
     * 试用提前提醒
     * 
     * @param bundle 提速提醒文本等信息，不可能为null
     */
    void onPreBegin(Bundle bundle);
    
    /**
     * 提速进行中
     * 
     * @param bundle 提速进行中文本等信息，不可能为null
     * @param timeout 提速剩余时间（毫秒）
     */
    void onRunning(Bundle bundle, long timeout);
    
    /**
     * 试用功能不可用
     */
    void onUnusable();
}
