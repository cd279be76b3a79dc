package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * Flags a directory change, then opens the folder picker for the save target.
 */
class MboxCopyByUserChangeDirListener implements View.OnClickListener {
    final MboxCopyByUserFragmentView view;

    MboxCopyByUserChangeDirListener(MboxCopyByUserFragmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the load so that the load handling can see it.
        view.mIsChangeDir = true;
        view.mMboxPresenter.openFolderSelector();
    }
}
