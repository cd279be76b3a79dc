/*
 * Carries the identifying and download values of one feed detail file, exactly as passed to the
 * constructor, together with the adapter it belongs to.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

public class FeedDetailItemData {

    public FeedDetailItemData(FeedDetailAdapter feedDetailAdapter, String fileName, String dlink, String shareId, String uk, String path, long size, String albumId
            , String fsId) {
        adapter = feedDetailAdapter;
        name = fileName;
        this.dlink = dlink;
        this.shareId = shareId;
        this.uk = uk;
        this.path = path;
        this.size = size;
        this.albumId = albumId;
        this.fsId = fsId;
    }

    final FeedDetailAdapter adapter;
    /**
     * Set from the constructor's fileName argument.
     */
    String name;
    String dlink;
    String shareId;
    String uk;
    String path;
    long size;
    String albumId;
    String fsId;
}
