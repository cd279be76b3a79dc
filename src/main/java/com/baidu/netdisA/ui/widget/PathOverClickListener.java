package com.baidu.netdisA.ui.widget;

import android.view.View;

/**
 * The button at the start of the path bar: goes back to the bar's root folder.
 */
class PathOverClickListener implements View.OnClickListener {

    final FolderPathLayout layout;

    PathOverClickListener(FolderPathLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.mFolderItemClickListener != null) {
            layout.mFolderItemClickListener.onFolderItemClicked(v, layout.rootDir);
        }
    }
}
