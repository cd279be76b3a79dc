/*
 * Opens the share-link screen for the fragment's current file with the fragment's arguments, the
 * value 1, the file's id and null; mFile must be set, since its id is read.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareImageShareLinkClickListener implements View.OnClickListener {
    final ShareImageOperationFragment fragment;

    ShareImageShareLinkClickListener(ShareImageOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 点击生成分享链接事件
        MboxShareLinkActivity.startMboxShareLinkActivity(fragment.getActivity(), fragment.mFile,
                fragment.getArguments(),
                1, fragment.mFile.id, null);
    }
}
