/*
 * Contract for turning a downloadable ad file into a Processor; the implementation shown returns
 * null when no work is needed.
 */
package com.baidu.netdisA.advertise.transfer.download;

import com.baidu.netdisA.transfer.base.Processor;

/**
 * 广告文件下载Processor的工厂接口
 *
 */
public interface IAdDownloadProcessorFactory {
    public Processor createProcessor(final IAdDownloadable downloadable);
}
