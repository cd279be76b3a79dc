/*
 * Forwards a click on a share tag to the fragment's callbacks, passing the tag id the fragment
 * holds at click time.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * 所有的分享标签的点击回调。
 */
class AllShareItemClickListener implements View.OnClickListener {
    final AllShareFileListFragment fragment;

    AllShareItemClickListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no callbacks attached, the click is ignored.
        if (fragment.mCallbacks != null) {
            fragment.mCallbacks.onItemSelected(fragment.mCurrentTagId);
        }
    }
}
