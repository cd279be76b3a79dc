/*
 * Filters directory listings down to file names that match one of three regular expressions, so
 * GetDownloadTaskAfterInstallJob lists only matching installer packages in download folders. The
 * patterns are compiled once in the constructor and reused for every name passed to accept.
 */
package com.baidu.netdisA.service;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 百度云APK过滤器
 * 
 */
class BaiduYunApkFilter implements FilenameFilter {

    /**
     * 普遍包正则
     */
    final Pattern apkPattern;

    /**
     * p2p 版本包正则
     */
    final Pattern p2pSharePattern;

    /**
     * Wap 版本包匹配
     */
    final Pattern wapPattern;
    final GetDownloadTaskAfterInstallJob job;

    BaiduYunApkFilter(GetDownloadTaskAfterInstallJob job) {
        this.job = job;
        this.apkPattern = Pattern.compile("^BaiduYun_\\d+_\\d?\\_{0,}\\S{0,}[v|ad|f|a|p]{0,}.apk");
        this.p2pSharePattern = Pattern.compile("^BaiduYun_" + "\\d+" + "_P2pshare.apk");
        this.wapPattern = Pattern.compile("^BaiduYun_" + "\\w+" + "_wap" + ".apk");
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Uses find, and each pattern is anchored only at the start, so a name is accepted if its
        // beginning fits; for example "BaiduYun_123_P2pshare.apk" is accepted. Checks stop at the
        // first pattern that matches.
        return (apkPattern.matcher(filename).find()
            || p2pSharePattern.matcher(filename).find() || wapPattern.matcher(filename).find());
    }
}
