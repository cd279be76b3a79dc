/*
 * Immutable holder pairing a package name with its download URL for the processor factory; both
 * values are kept exactly as passed, with no null checks.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

public class ApkDownloadableImpl implements IApkDownloadable {

    private final String packageName;
    private final String url;

    public ApkDownloadableImpl(String packageName, String url) {
        this.packageName = packageName;
        this.url = url;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
