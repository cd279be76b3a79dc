/*
 * Transfer callback for the image footer that remembers which image each started download belongs
 * to.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;

class ImageFooterProcessListener implements OnProcessListener {

    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterProcessListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Maps the task id to whichever image is current when the task starts; if the same id arrives
     * again, it overwrites the earlier entry.
     */
    @Override
    public void onTaskStarted(int id) {
        // 记录下载任务对应的图片
        fragment.downloadMap.put(id, fragment.mCurrentBean);
    }

    /**
     * Creation events are ignored; only task starts are recorded.
     */
    @Override
    public void onTaskCreated(int state, TransferItem item) {

    }
}
