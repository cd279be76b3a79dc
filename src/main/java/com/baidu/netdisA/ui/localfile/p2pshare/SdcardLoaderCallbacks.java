/*
 * Loader callbacks for the SD card file list. onCreateLoader builds a FileCursorLoader for a
 * directory path taken from the arguments. onLoadFinished passes the loaded cursor and file type
 * counts to applyResult, which puts them into the fragment's adapter and clears the selection. The
 * fragment's adapter must therefore exist before any load finishes.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.baidu.netdisA.localfile.basecursorloader.FileCursorLoader;
import com.baidu.netdisA.localfile.model.FileTypeCount;

/**
 * 文件列表数据源加载回调
 */
class SdcardLoaderCallbacks implements LoaderCallbacks<Pair<MatrixCursor, FileTypeCount>> {
    /**
     * 关联的fragment
     */
    final P2PShareSdcardFileFragment fragment;

    /**
     * 加载回调构造器
     *
     * @param fragment
     */
    SdcardLoaderCallbacks(P2PShareSdcardFileFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(
     * int, android.os.Bundle)
     */
    @Override
    public Loader<Pair<MatrixCursor, FileTypeCount>> onCreateLoader(int id, Bundle args) {
        String path = "/";
        if (args != null) {
            // Without args the loader starts at the root "/"; with args that lack this key,
            // getString returns null and null is passed to the loader.
            path = args.getString("com.baidu.netdisA.ui.localfile.p2psharelocalfile.SDCardFragment.EXTRA_PATH");
        }
        return new FileCursorLoader(fragment.getActivity(), path);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(
     * android.support.v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<Pair<MatrixCursor, FileTypeCount>> loader,
            Pair<MatrixCursor, FileTypeCount> pair) {
        applyResult(pair);
    }

    /**
     * 将加载到的数据更新到UI上
     *
     * @param pair
     */
    public void applyResult(Pair<MatrixCursor, FileTypeCount> pair) {
        // A null pair shows the empty view and leaves the adapter's current cursor in place.
        if (pair == null) {
            // 显示为空界面
            fragment.showEmptyView();
            return;
        }
        MatrixCursor matrix = pair.first;
        FileTypeCount fileTypeCount = pair.second;
        // An empty cursor shows the empty view, and the code still falls through so the empty
        // cursor replaces the old rows.
        if (matrix == null || matrix.getCount() == 0) {
            // 显示为空界面
            fragment.showEmptyView();
        }
        if (matrix != null) {
            // A null cursor only shows the empty view and the adapter keeps its old data. After a
            // swap, selectAll(false) drops every selection, because positions taken from the old
            // cursor no longer match the new rows.
            fragment.mAdapter.swapCursor(matrix);
            fragment.mAdapter.setFileTypeCount(fileTypeCount);
            // 清除选中项
            fragment.selectAll(false);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(
     * android.support.v4.content.Loader)
     */
    @Override
    public void onLoaderReset(Loader<Pair<MatrixCursor, FileTypeCount>> loader) {
        // do nothing

    }

}
