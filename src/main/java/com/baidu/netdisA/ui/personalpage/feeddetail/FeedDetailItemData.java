package com.baidu.netdisA.ui.personalpage.feeddetail;

/**
 * Values for one file entry, stored as given; size is the only numeric field, and fsId is text.
 */
public class FeedDetailItemData {

    public FeedDetailItemData(FeedDetailAdapter feeddetailadapter, String s, String s1, String s2, String s3, String s4, long l, String s5
            , String s6) {
        adapter = feeddetailadapter;
        name = s;
        path = s1;
        dlink = s2;
        fileType = s3;
        thumbnail = s4;
        size = l;
        fsId = s5;
        extra = s6;
    }

    final FeedDetailAdapter adapter;
    String name;
    String path;
    String dlink;
    String fileType;
    String thumbnail;
    long size;
    String fsId;
    String extra;
}
