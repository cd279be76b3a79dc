package com.baidu.netdisA.cloudp2p.pollingdelay;

/**
 * 轮询任务接口类
 */
public interface IPollintTaskListener {

    /**
     * 轮询方法
     *
     * @param level     轮询级别
     * @param delayTime 该轮询级别下的延迟时间
     */
    void onPollingTask(int level, long delayTime);
}
