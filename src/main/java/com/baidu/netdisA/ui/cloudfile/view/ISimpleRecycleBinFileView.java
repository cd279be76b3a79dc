package com.baidu.netdisA.ui.cloudfile.view;

import com.baidu.netdisA.ui.view.IBaseView;

/**
 * interface for simple recycle bin file view
 * 
 * 
 */
public interface ISimpleRecycleBinFileView extends IBaseView {

    /**
     * Display restore dialog
     */
    public void showRestoringDialog();

    /**
     * @param errno
     *            error code
     */
    public void onRestoreFinished(int errno);

    /**
     * @param errno
     *            error code
     */
    public void onDeleteFilesFinished(int errno);
}
