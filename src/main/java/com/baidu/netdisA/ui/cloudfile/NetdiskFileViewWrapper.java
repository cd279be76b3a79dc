/*
 * Adapts an INetdiskImageView to the INetdiskFileView interface so file presenters can drive an
 * image view. Most methods forward straight to the wrapped view; the rest give fixed answers:
 * getCurrentCategory always returns 3, getCurrentPath always returns the root path "/", and the
 * move callbacks handleCannotMoveFiles and onMoveFinished do nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisA.ui.view.INetdiskImageView;

import java.util.ArrayList;
import java.util.HashSet;

public class NetdiskFileViewWrapper implements INetdiskFileView {
    /**
     * The wrapped view; every forwarding method calls it directly, so it must not be null when
     * those methods run.
     */
    private INetdiskImageView view;

    public NetdiskFileViewWrapper(INetdiskImageView view) {
        this.view = view;
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> uneditableFiles) {
    }

    @Override
    public FileWrapper getItem(int position) {
        return view.getItem(position);
    }

    @Override
    public int getAdapterCount() {
        return view.getAdapterCount();
    }

    @Override
    public Handler getHandler() {
        return view.getHandler();
    }

    @Override
    public Activity getActivity() {
        return view.getActivity();
    }

    @Override
    public ArrayList<Integer> getSelectedItemsPosition() {
        return view.getSelectedItemsPosition();
    }

    /**
     * A fixed value rather than a forwarded one, so callers see this category whatever the wrapped
     * view shows.
     */
    @Override
    public int getCurrentCategory() {
        return 3;
    }
    
    @Override
    public void cancelEditMode() {
        view.cancelEditMode();
    }

    @Override
    public boolean isViewMode() {
        return view.isViewMode();
    }

    @Override
    public void onGetDirectoryFinished() {
        view.onGetDirectoryFinished();
    }

    @Override
    public void onRenameSuccess(int position) {
        view.onRenameSuccess(position);
    }

    @Override
    public void setRefreshComplete(boolean complete) {
        view.setRefreshComplete(complete);
    }

    /**
     * Move results are dropped here; the wrapped view gets no move notification.
     */
    @Override
    public void onMoveFinished(int statusCode) {
    }

    /**
     * Presenters asking for the current directory always get the root.
     */
    @Override
    public String getCurrentPath() {
        return "/";
    }

    @Override
    public void onDeleteSuccess(int position) {
        view.onDeleteSuccess(position);
    }

    @Override
    public void onDiffFinished(int position, Bundle data) {
        view.onDiffFinished(position, data);
    }

    @Override
    public void onDeleteFailed(int position) {
        view.onDeleteFailed(position);
    }
}
