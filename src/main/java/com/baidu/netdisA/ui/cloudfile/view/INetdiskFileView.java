package com.baidu.netdisA.ui.cloudfile.view;

import com.baidu.netdisA.ui.view.INetdiskImageView;

import java.util.HashSet;

/**
 * interface for netdisk file view
 * 
 * 
 */
public interface INetdiskFileView extends INetdiskImageView {

    /**
     * @return category
     */
    public int getCurrentCategory();

    /**
     * @return current path
     */
    public String getCurrentPath();


    /**
     * @param cannotMoveIds
     *            unmovable file ids
     */
    public void handleCannotMoveFiles(HashSet<Integer> cannotMoveIds);

    /**
     * @param errorno
     *            error code
     */
    public void onMoveFinished(int errorno);
}
