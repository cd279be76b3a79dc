package com.baidu.netdisA.ui.presenter;

import android.os.Handler;

import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.ui.view.ICopyFileInfoView;

import java.util.ArrayList;

/**
 * Loads the metadata of one shared file for display. Results arrive at
 * CopyFileInfoPresenter$CustomResultReceiver.
 */
public class CopyFileInfoPresenter {

    ICopyFileInfoView view;

    private CopyFileInfoPresenter$CustomResultReceiver resultReceiver;

    /** 待转存的文件列表 */
    private ArrayList<String> fileList;

    /** 用户ID */
    private String uk;

    private String shareId;

    private String shareKey;

    private String pageKey;

    public CopyFileInfoPresenter(ICopyFileInfoView view, ArrayList<String> fileList, String uk, String shareId, String shareKey, String pageKey) {
        this.view = view;
        this.fileList = fileList;
        this.uk = uk;
        this.shareId = shareId;
        this.shareKey = shareKey;
        this.pageKey = pageKey;
        this.resultReceiver = new CopyFileInfoPresenter$CustomResultReceiver(this, new Handler());

    }

    public void shareFile() {
        String shareUrl = "";
        // Looks the file up by uk, shareId, shareKey and pageKey. fileList is not sent.
        ShareServiceLauncher.startGetShareListByRootAndFileShareId(this.view.getContext(), this.resultReceiver, shareUrl, this.uk, this.shareId, this.shareKey, this.pageKey);
    }

}
