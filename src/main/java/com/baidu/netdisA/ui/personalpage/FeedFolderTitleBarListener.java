/*
 * Handles the feed folder screen's title bar. Back walks up the folder history kept in the
 * activity's historyPath stack, and the right button returns to SharedResourcesActivity. Back
 * takes one of two paths depending on mZipLoadPath. Outside an archive, it reloads the parent
 * share folder from the server. Inside an archive, it either shows local unzipped entries or, when
 * leaving the archive, reloads the parent as an album list or a share listing.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 标题栏的点击效果.
 * 
 */
class FeedFolderTitleBarListener implements
        ICommonTitleBarClickListener {

    final FeedFolderListActivity activity;

    FeedFolderTitleBarListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackButtonClicked() {
        // With at most one history entry left, back closes the screen instead of navigating.
        if (activity.historyPath.size() <= 1) {
            activity.finish();
            return;
        }

        if(TextUtils.isEmpty(activity.mZipLoadPath)) {

            if (null != activity.mMutilShareFileFragment) {
                activity.mMutilShareFileFragment.showLoading();
            }
            // Pops the current folder; the new top of the stack is the parent to load.
            activity.mPath = activity.historyPath.pop();

            //获取上层目录
            activity.mPath = activity.historyPath.lastElement();

            String dir;
            // The root is requested with a null dir. Other paths are stored encoded and are
            // decoded before the request.
            if (activity.mPath.equals("/")) {
                dir = null;
            } else {
                dir = Uri.decode(activity.mPath);
            }

            ShareServiceLauncher.startGetShareListPreview(activity, new FeedFolderListActivity.ShareListResultReceiver(activity, new Handler()), dir, 
                    activity.mUserKey, activity.mShareId, null);
        } else {
            // Inside an archive, the popped entry becomes both the path to show and the new zip
            // load path.
            activity.mPath = activity.historyPath.pop();
            activity.mZipLoadPath = activity.mPath;
            // An empty popped path stops here without loading anything.
            if(TextUtils.isEmpty(activity.mPath)) {
                return;
            }

            //上层目录仍在压缩包内，直接加载解压后的文件
            if(FileType.isZipFile(activity.mPath) == false){

                activity.setTitleByPath();
                activity.loadUnzipFiles();

            } else {
                // Reaching the archive file itself leaves zip mode. mZipLoadPath is cleared, and
                // the folder holding the archive is fetched again.
                if (null != activity.mMutilShareFileFragment) {
                    activity.mMutilShareFileFragment.showLoading();
                }

                activity.mZipLoadPath = null;
                //获取上层目录
                activity.mPath = activity.historyPath.lastElement();

                // At the root of an album, the album file list is requested, passing 0 and
                // mFileCount, instead of a share listing.
                if(activity.mPath.equals("/") && !TextUtils.isEmpty(activity.mAlbumId)) {
                    PersonalPageService.getAlbumFileList(activity,
                            new FeedFolderListActivity.AlbumListResultReceiver(activity, new Handler()), 
                            activity.mAlbumId, activity.mUserKey, 0, activity.mFileCount);
                } else {
                    String dir2;
                    if (activity.mPath.equals("/")) {
                        dir2 = null;
                    } else {
                        dir2 = Uri.decode(activity.mPath);
                    }
                    ShareServiceLauncher.startGetShareListPreview(activity, new FeedFolderListActivity.ShareListResultReceiver(activity, new Handler()), dir2, 
                            activity.mUserKey, activity.mShareId, null);
                }
            }
        }
    }

    @Override
    public void onRightButtonClicked() {
        Intent intent = new Intent(activity, SharedResourcesActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SharedResourcesActivity in the task and
        // finishes the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
