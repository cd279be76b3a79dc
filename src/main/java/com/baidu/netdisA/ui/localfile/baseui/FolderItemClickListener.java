package com.baidu.netdisA.ui.localfile.baseui;

import android.view.View;

/**
 * Told which folder of the path header was clicked; path is that folder's full path.
 */
public interface FolderItemClickListener {

    void onFolderItemClicked(View view, String path);
}
