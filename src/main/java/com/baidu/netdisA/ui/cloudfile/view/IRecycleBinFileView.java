package com.baidu.netdisA.ui.cloudfile.view;

/**
 * interface for recycle bin file view
 * 
 * 
 */
public interface IRecycleBinFileView extends ISimpleRecycleBinFileView {

    /**
     * Pop up delete dialog
     */
    public void showDeleteProgressDialog();

    /**
     * @param errno
     *            error code
     * @param count
     *            counts of total files
     */
    public void onGetFilesFinished(int errno, int count);

    /**
     * @param errno
     *            error code
     */
    public void onClearBinFinished(int errno);

    /**
     * Pop up restore dialog
     */
    public void showRestoreProgressDialog();

    /**
     * Listen for the progress broadcasts of a delete or restore task, before the task starts
     */
    public void registerReceiver();
}
