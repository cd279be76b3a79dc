package com.baidu.netdisA.ui.widget;

import android.view.View;

/**
 * Tells the path bar's listener which folder of the path was clicked.
 */
class PathItemClickListener implements View.OnClickListener {

    final FolderPathLayout layout;

    final String path;

    PathItemClickListener(FolderPathLayout layout, String path) {
        this.layout = layout;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (layout.mFolderItemClickListener != null) {
            layout.mFolderItemClickListener.onFolderItemClicked(v, path);
        }
    }
}
