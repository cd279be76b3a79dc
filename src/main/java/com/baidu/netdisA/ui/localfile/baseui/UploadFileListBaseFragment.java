package com.baidu.netdisA.ui.localfile.baseui;

import com.baidu.netdisA.ui.localfile.upload.ITabChangeListener;

import android.os.Bundle;

/**
 * A list of the upload picker with two tabs: 0 the files not uploaded yet, 1 all files. The loader
 * gives both lists and reports their counts to mTabChangeListener; the adapter shows the one of
 * the current tab.
 */
public abstract class UploadFileListBaseFragment extends LocalFileBaseFragment {

    protected UploadFileBaseCursorAdapter mUploadAdapter;

    protected ITabChangeListener mTabChangeListener;

    /**
     * Drops the loader id and loads again with args.
     */
    protected abstract void restartLoader(int id, Bundle args);

    public void setTabChangeListener(ITabChangeListener listener) {
        mTabChangeListener = listener;
    }

    /**
     * Shows the tab tabState (0 not uploaded, 1 all) by loading again.
     */
    public void changeTabState(int tabState) {
        mUploadAdapter.setCurrentTabState(tabState);
        restartLoader(LOADER_ID, null);
    }

    @Override
    protected LocalFileBaseCursorAdapter getFileAdapter() {
        return mUploadAdapter;
    }
}
