package com.baidu.netdisA.ui.localfile.p2pshare;

/**
 * 相册列表CheckBox的单击监听事件的回调接口
 */
public interface P2PShareFileBucketsAdapter$OnBucketSelectButtonClickListener {
    /**
     * bucketAdapterPosition is the bucket's group position in the list.
     */
    void onBucketSelectButtonClick(int bucketAdapterPosition, String bucketId);
}
