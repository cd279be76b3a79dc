/*
 * Adapts an ISimpleRecycleBinFileView to the fuller IRecycleBinFileView interface. getActivity,
 * showRestoringDialog, onRestoreFinished and onDeleteFilesFinished are forwarded to the wrapped
 * view, while the progress-dialog, file-list, clear-bin and receiver-registration callbacks do
 * nothing.
 */
package com.baidu.netdisA.ui.cloudfile.view;

import android.app.Activity;

/**
 * 
 * call the method oif ISimpleRecycleBinFileView
 * 
 * 
 */
public class RecycleBinFileViewWrapper implements IRecycleBinFileView {
    /**
     * Never null-checked, so the constructor must get a non-null view or every forwarding call
     * throws.
     */
    private ISimpleRecycleBinFileView simpleView = null;

    public RecycleBinFileViewWrapper(ISimpleRecycleBinFileView simpleView) {
        this.simpleView = simpleView;
    }

    @Override
    public Activity getActivity() {
        return simpleView.getActivity();
    }

    @Override
    public void onClearBinFinished(int errno) {
    }

    @Override
    public void onDeleteFilesFinished(int errno) {
        simpleView.onDeleteFilesFinished(errno);
    }

    @Override
    public void onGetFilesFinished(int errno, int count) {
    }

    @Override
    public void onRestoreFinished(int errno) {
        simpleView.onRestoreFinished(errno);
    }

    @Override
    public void showDeleteProgressDialog() {
    }

    @Override
    public void showRestoreProgressDialog() {
    }

    @Override
    public void registerReceiver() {
    }

    @Override
    public void showRestoringDialog() {
        simpleView.showRestoringDialog();
    }

}
