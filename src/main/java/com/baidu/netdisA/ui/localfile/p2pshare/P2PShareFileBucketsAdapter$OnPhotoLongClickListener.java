package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

/**
 * 点击图片的长单击监听事件的回调接口
 */
public interface P2PShareFileBucketsAdapter$OnPhotoLongClickListener {
    /**
     * Arguments carry the same meaning as in onPhotoClick.
     */
    boolean onPhotoLongClick(View view, String mPath, int dataPos, int bucketAdapterPosition);
}
