/*
 * A fixed INetdiskFileView for presenter tests: every entry of items is reported as selected, the
 * path is always /docs and the category 0. The only things it records are edit-mode exits and
 * rename successes. Tests fill items and set activity before calling the presenter, which reads
 * both through this view.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.ui.cloudfile.view.INetdiskFileView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The cloud file list of /docs as its presenter sees it: it shows these items, all of them
 * selected, counts how often it leaves edit mode and notes the rows it is told were renamed.
 */
class FileListScreen implements INetdiskFileView {

    final List<FileWrapper> items = new ArrayList<FileWrapper>();

    /**
     * Synchronized so that a callback arriving on another thread can add positions while the test
     * reads the list.
     */
    final List<Integer> renamed = Collections.synchronizedList(new ArrayList<Integer>());

    Activity activity;

    /**
     * Raised by each cancelEditMode call. The download test expects it to be above zero once
     * downloading starts.
     */
    int editModeCancelled;

    @Override
    public int getCurrentCategory() {
        return 0;
    }

    @Override
    public String getCurrentPath() {
        return "/docs";
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> cannotMoveIds) {
    }

    @Override
    public void onMoveFinished(int errorno) {
    }

    @Override
    public FileWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getAdapterCount() {
        return items.size();
    }

    @Override
    public Handler getHandler() {
        // Each call returns a new handler on the main looper, so anything posted to it runs only
        // when that looper is idled.
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public ArrayList<Integer> getSelectedItemsPosition() {
        // Returns positions 0 to size-1, e.g. [0, 1] for two items, so the presenter treats every
        // row as selected.
        ArrayList<Integer> all = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            all.add(i);
        }
        return all;
    }

    @Override
    public void cancelEditMode() {
        editModeCancelled++;
    }

    @Override
    public boolean isViewMode() {
        return false;
    }

    @Override
    public void onGetDirectoryFinished() {
    }

    @Override
    public void onRenameSuccess(int position) {
        renamed.add(position);
    }

    @Override
    public void setRefreshComplete(boolean complete) {
    }

    @Override
    public void onDeleteSuccess(int position) {
    }

    @Override
    public void onDeleteFailed(int position) {
    }

    @Override
    public void onDiffFinished(int position, Bundle data) {
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
