package com.baidu.netdisA.ui.view;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

import java.util.ArrayList;

/**
 * A screen listing cloud files (a folder, a category or the photo timeline) that the file
 * presenter drives: it reads the items and the selection, and reports list, rename, delete and
 * diff results back to it.
 */
public interface INetdiskImageView extends IBaseView {

    FileWrapper getItem(int position);

    int getAdapterCount();

    Handler getHandler();

    ArrayList<Integer> getSelectedItemsPosition();

    void cancelEditMode();

    boolean isViewMode();

    void onGetDirectoryFinished();

    void onRenameSuccess(int position);

    void setRefreshComplete(boolean complete);

    void onDeleteSuccess(int position);

    void onDeleteFailed(int position);

    void onDiffFinished(int position, Bundle data);
}
