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
        case R.id.txv_channel_info_share:
            String title = (String)targetView.getTag(R.id.trans_title);
            String dateStr = (String)targetView.getTag(R.id.trans_date);
            String website = (String)targetView.getTag(R.id.trans_website);
            ShareLinkActivity.startShareLinkActivityFromPersonal(
                    this.owningFragment.getActivity(), title, dateStr, website, null, "action.SAVE");
            break;
        case R.id.txv_channel_info_download:
            final String title1 = (String)targetView.getTag(R.id.trans_title);
            final String dateStr1 = (String)targetView.getTag(R.id.trans_date);
            final String website1 = (String)targetView.getTag(R.id.trans_website);
            final String thumb = (String)targetView.getTag(R.id.trans_thumb_url);
            // Each cast expects the tag to have been stored with exactly this type. category must
            // not be null, because comparing it with 1 unboxes it.
            final Integer category = (Integer) targetView.getTag(R.id.trans_category);
            final Integer fsId = (Integer)targetView.getTag(R.id.trans_fs_id);
            final String locationServerURL = (String)targetView.getTag(R.id.trans_location_url);
            final Long size = (Long)targetView.getTag(R.id.trans_size);
            final String shareID = (String)targetView.getTag(R.id.trans_shareid);
            final String uk = (String)targetView.getTag(R.id.trans_uk);
            String md5 = (String)targetView.getTag(R.id.trans_md5);
            // Checked in this order: a file with no md5 only shows a toast, a file of category 1
            // is downloaded from here, and everything else, including every directory, opens the
            // share-link screen with "action.DOWNLOAD".
            if (!CloudFileContract.isDirectory(fsId) && TextUtils.isEmpty(md5)) {
                ToastHelper.showLongToast(R.string.cannot_get_md5);
            } else if (category == 1  && !CloudFileContract.isDirectory(fsId)) {
                VideoDownloadPrompt prompt = new VideoDownloadPrompt(this.owningFragment.mCallback,
                        md5, thumb, size, shareID, dateStr1, locationServerURL, uk, title1, category, fsId, website1, null);
                // The thumb path decides the route. If it is a video, the user sees
                // VideoDownloadPrompt first. Otherwise the file downloads at once with mode 1, the
                // same value the prompt's confirm path passes.
                if (FileType.getFileType(thumb, false).equals(FileType.VIDEO)) {
                    prompt.show(this.owningFragment.getActivity());
                } else {
                    this.owningFragment.doDownload(category, fsId,
                            md5, thumb, size, title1, website1, dateStr1, locationServerURL, 1, shareID, uk);
                }
            } else {
                ShareLinkActivity.startShareLinkActivityFromPersonal(
                        this.owningFragment.getActivity(), title1, dateStr1, website1, null, "action.DOWNLOAD");
            }
            // The counter is logged whichever branch ran, including the toast.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Dynamic_Download_Click");
            break;
        case R.id.txv_channel_info_module:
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
