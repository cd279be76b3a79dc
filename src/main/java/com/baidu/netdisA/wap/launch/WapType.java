/*
 * Classifies package file names by regex, matching each pattern against the whole name.
 * fromFileName tries the kinds in a fixed order and returns the first that matches, falling back
 * to UNKOWN. Because patterns can overlap, moving a check changes which kind wins.
 */
package com.baidu.netdisA.wap.launch;

import java.util.regex.Pattern;

enum WapType {
    // 普通下载
    DOWNLOAD("BaiduYun_\\d*_\\d*\\.apk"),
    // 加密下载
    PRIVATE_DOWNLOAD("BaiduYun_\\d*_\\d*_.+(?<!_v|_ad|_f|_a|_s_d)\\.apk"),
    // 相册下载
    ALBUM_DOWNLOAD("BaiduYun_\\d*_\\d*_\\d*_ad.apk"),
    // 普通播放
    PLAY("BaiduYun_\\d*_\\d*_\\d*_v.apk"),
    // 加密播放
    PRIVATE_PLAY("BaiduYun_\\d*_\\d*_\\d*_.*_v\\.apk"),
    // 个人主页
    PAGE("BaiduYun_\\d*_p\\.apk"),
    // feed页面
    FEED("BaiduYun_\\d*_\\d*_f\\.apk"),
    // 相册页面
    ALBUM("BaiduYun_\\d*_\\d*_a\\.apk"),
    // P2P
    P2PSHARE("BaiduYun_\\d+_P2pshare.apk"),
    // WAP PAGE
    WAP_PAGE("BaiduYun_\\w+_wap.apk"),
    // Self DOWNLOAD
    SELF_DOWNLOAD("BaiduYun_\\d*_\\d*_s_d.apk"),
    // 未知
    UNKOWN(".*");


    /**
     * Compiled once per constant, in the constructor.
     */
    private Pattern pattern;

    WapType(String regex) {
        pattern = Pattern.compile(regex);
    }

    public static WapType fromFileName(String fileName) {
        WapType type;
        if (DOWNLOAD.matchesFileName(fileName)) {
            // DOWNLOAD accepts exactly two digit groups, so a name with more pieces reaches the
            // later checks.
            type = DOWNLOAD;
        } else if (PRIVATE_DOWNLOAD.matchesFileName(fileName)) {
            // The lookbehind in PRIVATE_DOWNLOAD rejects names ending in "_v", "_ad", "_f", "_a"
            // or "_s_d" before ".apk". For example, "BaiduYun_1_2_3_v.apk" fails here and later
            // matches PLAY.
            type = PRIVATE_DOWNLOAD;
        } else if (ALBUM_DOWNLOAD.matchesFileName(fileName)) {
            type = ALBUM_DOWNLOAD;
        } else if (PLAY.matchesFileName(fileName)) {
            type = PLAY;
        } else if (PRIVATE_PLAY.matchesFileName(fileName)) {
            type = PRIVATE_PLAY;
        } else if (PAGE.matchesFileName(fileName)) {
            type = PAGE;
        } else if (FEED.matchesFileName(fileName)) {
            type = FEED;
        } else if (ALBUM.matchesFileName(fileName)) {
            type = ALBUM;
        } else if (P2PSHARE.matchesFileName(fileName)) {
            type = P2PSHARE;
        } else if (WAP_PAGE.matchesFileName(fileName)) {
            type = WAP_PAGE;
        } else if (SELF_DOWNLOAD.matchesFileName(fileName)) {
            type = SELF_DOWNLOAD;
        } else {
            // Any name no earlier check accepts becomes UNKOWN, so this method never returns null.
            type = UNKOWN;
        }
        return type;
    }

    /**
     * Matcher.matches requires the whole name to fit, so "x_BaiduYun_1_2.apk" does not match
     * DOWNLOAD.
     */
    public boolean matchesFileName(String fileName) {
        return pattern.matcher(fileName).matches();
    }
}
