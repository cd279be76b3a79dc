/*
 * Passes a tap on the close button of the shared file list to the fragment's callbacks; nothing
 * happens when no callbacks are set.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * 点击关闭分享文件列表按钮监听
 */
class AllShareFileCancelClickListener implements View.OnClickListener {
    final AllShareFileListFragment fragment;

    AllShareFileCancelClickListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mCallbacks != null) {
            fragment.mCallbacks.onCancelItemSellect();
        }
    }
}
