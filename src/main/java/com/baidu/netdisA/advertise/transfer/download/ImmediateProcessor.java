/*
 * Inserts a new download record straight away; the factory uses it when no earlier task exists.
 * The values are captured at construction and passed unchanged to AdvertiseDao.insertDownload when
 * process runs.
 */
package com.baidu.netdisA.advertise.transfer.download;

import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.transfer.base.Processor;

/**
 * 捷径的Processor，直接生成下载的记录
 */
public class ImmediateProcessor extends Processor {
    private final String url;
    private final String title;
    private final String referer;
    /**
     * Receives the full save path built by AdDownloadProcessorFactory, not just the relative part.
     */
    private final String relativePath;
    private final long size;

    public ImmediateProcessor(final String url, final String title, final String referer,
            final String relativePath, final long size) {
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.relativePath = relativePath;
        this.size = size;
    }

    @Override
    public void process() {
        AdvertiseDao dao = new AdvertiseDao();
        dao.insertDownload(url, title, referer, relativePath, size);// 直接生成下载记录
    }
}
