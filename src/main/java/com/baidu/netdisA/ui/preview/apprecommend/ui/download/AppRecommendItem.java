/*
 * Plain holder for an integer type, count and position plus a title, all public and set together
 * by the constructor.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui.download;

public class AppRecommendItem {
    public int type;
    public int count;
    public int position;
    public String title;

    public AppRecommendItem(int type, int count, int position, String title) {
        this.type = type;
        this.count = count;
        this.position = position;
        this.title = title;
    }
}
