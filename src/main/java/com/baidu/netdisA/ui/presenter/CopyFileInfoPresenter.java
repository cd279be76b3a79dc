/*
 * Loads one shared file's metadata and shows it. shareFile requests the share's file list using
 * the ids given to the constructor. On success, CustomResultReceiver fills in the name, size and
 * thumbnail from the first file. It also broadcasts the file's properties inside the app under
 * ACTION_FILE_PROPERTY. Any other result code does nothing.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.ui.view.ICopyFileInfoView;

import java.util.ArrayList;

/**
 * Loads the metadata of one shared file for display. Results arrive at
 * CustomResultReceiver.
 */
public class CopyFileInfoPresenter {

    ICopyFileInfoView view;

    private CustomResultReceiver resultReceiver;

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
        // new Handler() binds to the constructing thread's looper, so replies are handled on that
        // thread.
        this.resultReceiver = new CustomResultReceiver(this, new Handler());

    }

    public void shareFile() {
        // The URL argument is always empty here; the request is built from the uk, share id, share
        // key and page key.
        String shareUrl = "";
        ShareServiceLauncher.startGetShareListByRootAndFileShareId(this.view.getContext(), this.resultReceiver, shareUrl, this.uk, this.shareId, this.shareKey, this.pageKey);
    }

    static class CustomResultReceiver extends WeakRefResultReceiver<CopyFileInfoPresenter> {

        CustomResultReceiver(CopyFileInfoPresenter p, Handler handler) {
            super(p, handler);

        }

        @Override
        protected void onResult(@NonNull CopyFileInfoPresenter presenter, int resultCode, Bundle bundle) {
            // Replies are dropped once the view is being destroyed.
            if (presenter.view.isDestroying()) {
                return;
            }
            switch (resultCode) {
                case 1:
                    ArrayList<CloudFile> list = bundle.getParcelableArrayList("com.baidu.netdisA.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT");
                    // Only the first file is used; a null or empty list shows nothing and sends no
                    // broadcast.
                    if (list != null && list.size() != 0) { // 获取成功， 显示文件名、更新文件图标、显示文件大小
                        CloudFile cloudFile = list.get(0);
                        presenter.view.showFileName(TextUtils.isEmpty(cloudFile.filename) ? "" : cloudFile.filename);
                        presenter.view.showFileSize(FileSizeFormatter.formatFileSize(cloudFile.size));
                        // A thumbnail loads only when url1 is non-empty. Screens at least 480 px
                        // wide load url3 instead, which is not checked, and the default icon
                        // covers loading and failure.
                        if (cloudFile.thumbs != null && !TextUtils.isEmpty(cloudFile.thumbs.url1)) {
                            // 设置图标
                            if (DisplayHelper.getScreenWidth() >= 480) {
                                ImageLoaderManager.getInstance().displayImageWithDefaults(cloudFile.thumbs.url3, R.drawable.icon_pic_default, R.drawable.icon_pic_default,
                                        R.drawable.icon_pic_default, true, presenter.view.getThumbnailImageView(), null);
                            } else {
                                ImageLoaderManager.getInstance().displayImageWithDefaults(cloudFile.thumbs.url1, R.drawable.icon_pic_default, R.drawable.icon_pic_default,
                                        R.drawable.icon_pic_default, true, presenter.view.getThumbnailImageView(), null);
                            }
                        }

                        Intent intent1 = new Intent("ACTION_FILE_PROPERTY");
                        intent1.putExtra("KEY_FILE_PROPERTY_TITLE", TextUtils.isEmpty(cloudFile.filename) ? "" : cloudFile.filename);
                        // The dlink and path fall back to "" only when the filename is empty, not
                        // when they are empty themselves; the path is URI-encoded.
                        intent1.putExtra("KEY_FILE_PROPERTY_DLINK", TextUtils.isEmpty(cloudFile.filename) ? "" : cloudFile.dlink);
                        intent1.putExtra("KEY_FILE_PROPERTY_PATH", TextUtils.isEmpty(cloudFile.filename) ? "" : Uri.encode(cloudFile.path));
                        intent1.putExtra("KEY_FILE_PROPERTY_SIZE", cloudFile.size);
                        // LocalBroadcastManager keeps the broadcast inside this app's process.
                        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(intent1);

                        StringBuilder sb = new StringBuilder("getShareFileMeta::onResult fileSize");
                        sb.append(cloudFile.size);

                    }

                    break;
                default:
                    break;
            }
        }
    }

}
