package com.baidu.netdisA.dynamic.base;

import android.support.annotation.UiThread;

/**
 * 执行监听器。
 */

public interface IExecutePluginListener {
    /**
     * 当动态库执行完成后触发此方法。
     * 
     * @param id 动态库id。
     * @param ret 执行结果，0为成功，1为失败。
     * @param code 执行的错误码。
     */
    @UiThread
    void onExecuteResult(String id, int ret, int code);
}
