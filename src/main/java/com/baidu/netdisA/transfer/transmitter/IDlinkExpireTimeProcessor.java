package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

/**
 * Transmitter所用的dlink会过期，需要最新的dlink时通过该接口获取。
 */
public interface IDlinkExpireTimeProcessor {
    /**
     * 获取当前最新的dlink。
     *
     * @return dlink
     * @throws StopRequestException
     */
    String fetchDlink() throws StopRequestException;

    /**
     * @return dlink_sign
     */
    String getDlinkSign();

    /**
     * 取dlink的过期时间
     */
    long getExpireTime();

    /**
     * 将缓存废弃掉
     */
    void invalidate();
}
