/*
 * Turns an apk description into a Processor, or null when nothing needs doing.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

import com.baidu.netdisA.transfer.base.Processor;

public interface IApkDownloadProcessorFactory {

    public Processor createProcessor(IApkDownloadable apkDownloadable);
}
