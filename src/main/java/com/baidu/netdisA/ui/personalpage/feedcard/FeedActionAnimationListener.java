package com.baidu.netdisA.ui.personalpage.feedcard;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Navigate to the expected pages according to the action type
 */
class FeedActionAnimationListener implements Animation.AnimationListener{

	private final PersonalPageListFragment owningFragment;
	private final View targetView;
	
	FeedActionAnimationListener(PersonalPageListFragment fragment, View view){
		this.owningFragment = fragment;
		this.targetView = view;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Acts only after the click animation ends. The view id selects the action, and the arguments
	 * are read back from keyed tags on the view.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	    switch(targetView.getId()){
        case R.id.operate_btn_share:
            String saveShareId = (String)targetView.getTag(R.id.info_feed_shareid);
            String saveShareUk = (String)targetView.getTag(R.id.info_feed_user_iconurl);
            String saveUserName = (String)targetView.getTag(R.id.info_feed_user_name);
            ShareLinkActivity.startShareLinkActivityFromPersonal(
                    this.owningFragment.getActivity(), saveShareId, saveShareUk, saveUserName, null, "action.SAVE");
            break;
        case R.id.operate_btn_download:
            final String shareId = (String)targetView.getTag(R.id.info_feed_shareid);
            final String shareUk = (String)targetView.getTag(R.id.info_feed_user_iconurl);
            final String userName = (String)targetView.getTag(R.id.info_feed_user_name);
            final String fileName = (String)targetView.getTag(R.id.info_feed_file_name);
            // Each cast expects the tag to have been stored with exactly this type. fileCount must
            // not be null, because comparing it with 1 unboxes it.
            final Integer fileCount = (Integer) targetView.getTag(R.id.info_feed_filecount);
            final Integer isDir = (Integer)targetView.getTag(R.id.info_feed_dir);
            final String path = (String)targetView.getTag(R.id.info_feed_path);
            final Long size = (Long)targetView.getTag(R.id.info_feed_file_size);
            final String albumId = (String)targetView.getTag(R.id.info_file_album_id);
            final String fsId = (String)targetView.getTag(R.id.info_feed_file_fsid);
            String dlink = (String)targetView.getTag(R.id.info_feed_dlink);
            // Checked in this order: a file with no dlink only shows a toast, a feed of one file
            // is downloaded from here, and everything else, including every directory, opens the
            // share-link screen with "action.DOWNLOAD".
            if (!CloudFileContract.isDirectory(isDir) && TextUtils.isEmpty(dlink)) {
                ToastHelper.showLongToast(R.string.cannot_get_md5);
            } else if (fileCount == 1  && !CloudFileContract.isDirectory(isDir)) {
                VideoDownloadPrompt prompt = new VideoDownloadPrompt(this.owningFragment.mCallback,
                        dlink, fileName, size, albumId, shareUk, path, fsId, shareId, fileCount, isDir, userName, null);
                // The file name decides the route. If it is a video, the user sees
                // VideoDownloadPrompt first. Otherwise the file downloads at once with mode 1, the
                // same value the prompt's confirm path passes.
                if (FileType.getFileType(fileName, false).equals(FileType.VIDEO)) {
                    prompt.show(this.owningFragment.getActivity());
                } else {
                    this.owningFragment.doDownload(fileCount, isDir,
                            dlink, fileName, size, shareId, userName, shareUk, path, 1, albumId, fsId);
                }
            } else {
                ShareLinkActivity.startShareLinkActivityFromPersonal(
                        this.owningFragment.getActivity(), shareId, shareUk, userName, null, "action.DOWNLOAD");
            }
            // The counter is logged whichever branch ran, including the toast.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Dynamic_Download_Click");
            break;
        case R.id.operate_btn_record:
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Dynamic_Transfer_Click");
            // The action reads the view's plain tag, not a keyed one, and expects it to be an
            // Integer.
            this.owningFragment.showInfo((Integer)targetView.getTag());
            break;
        default:
            break;
	    }
	}

}
