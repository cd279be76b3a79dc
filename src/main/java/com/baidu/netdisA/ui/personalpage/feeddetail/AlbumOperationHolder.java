/*
 * Plain data holder for one album operation record and the header values shown with it, kept
 * together with the fragment that created it.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationRecord;

public class AlbumOperationHolder {
    public AlbumOperationRecord record;
    /** The album header: owner's name and avatar, description, time, cover and counts. */
    public String title;
    public String avatarUrl;
    public String description;
    public long time;
    public String albumId;
    public String coverUrl;
    public int fileCount;
    public int count;
    /**
     * Set once by the constructor and never reassigned.
     */
    final AlbumOperationListFragment fragment;

    public AlbumOperationHolder(AlbumOperationListFragment albumOperationListFragment) {
        fragment = albumOperationListFragment;
    }
}
