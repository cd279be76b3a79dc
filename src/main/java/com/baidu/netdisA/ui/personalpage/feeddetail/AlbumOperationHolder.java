package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationRecord;

/**
 * Plain field holder for one album operation row; only the fragment reference is fixed at
 * construction.
 */
public class AlbumOperationHolder {
    public AlbumOperationRecord record;
    public String userName;
    public String description;
    public long timestamp;
    public String albumId;
    public String operationTitle;
    public int operationCount;
    public int operationStatus;
    final AlbumOperationListFragment fragment;

    public AlbumOperationHolder(AlbumOperationListFragment albumOperationListFragment) {
        fragment = albumOperationListFragment;
    }
}
