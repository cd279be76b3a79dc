/*
 * Writes a new recommended-app download record for a package that has none yet. Each process call
 * creates its own AppRecommendDao and inserts the package name, URL and save path fixed at
 * construction.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.transfer.base.Processor;

public class DbInsertProcessor extends Processor {
    private final String packageName;
    private final String url;
    private final String savePath;

    public DbInsertProcessor(String packageName, String url, String savePath) {
        this.packageName = packageName;
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public void process() {
        new AppRecommendDao().insertDownload(packageName, url, savePath);
    }
}
