/*
 * Receives the footer's operation result in the recycle-bin image pager; on success it updates the
 * activity's deleted-item view and then broadcasts a message, and on failure it does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.ui.cloudfile.RecycleBinImagePagerFooterFragment.IImagePagerBottomBarListener;

class RecycleBinImagePagerEditListener implements IImagePagerBottomBarListener {
    RecycleBinImagePagerEditListener(RecycleBinImagePagerActivity activity) {
        this.activity = activity;
    }

    final RecycleBinImagePagerActivity activity;

    @Override
    public void onOperationResult(boolean deleteSuccess) {
        if (deleteSuccess) {
            activity.changeDelView();
            // 操作成功之后广播消息1090
            HandlerBroadcaster.broadcastFull(1090, 0, 0,
                    null, null);
        }
    }
}
