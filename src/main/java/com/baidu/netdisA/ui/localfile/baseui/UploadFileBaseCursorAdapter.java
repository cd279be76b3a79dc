package com.baidu.netdisA.ui.localfile.baseui;

import android.content.Context;

/**
 * Local file list of the upload picker. The tab state says which of the loader's two cursors is
 * shown: 0 the files not uploaded yet, 1 all files.
 */
public abstract class UploadFileBaseCursorAdapter extends LocalFileBaseCursorAdapter {

    private int mCurrentTabState = 0;

    public UploadFileBaseCursorAdapter(Context context) {
        super(context);
    }

    public int getCurrentTabState() {
        return mCurrentTabState;
    }

    public void setCurrentTabState(int tabState) {
        mCurrentTabState = tabState;
    }
}
