package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * Supplies the cloud files to download and closes the activity afterwards.
 */
public interface IMboxDownloadCallBack {
    /**
     *  get a full list of cloud file to be downloaded
     *  @return a list of cloud file to download
     */
    ArrayList<CloudFile> getDownloadFileList();

    /**
     *  Finish the activity.
     */
    void finishActivity();
}
