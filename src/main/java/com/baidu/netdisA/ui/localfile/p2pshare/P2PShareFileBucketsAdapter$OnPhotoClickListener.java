package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

/**
 * 点击图片的单击监听事件的回调接口
 */
public interface P2PShareFileBucketsAdapter$OnPhotoClickListener {
    /**
     * dataPos indexes the bucket cursor; bucketAdapterPosition is the group position.
     */
    void onPhotoClick(View view, String mPath, int dataPos, int bucketAdapterPosition);
}
