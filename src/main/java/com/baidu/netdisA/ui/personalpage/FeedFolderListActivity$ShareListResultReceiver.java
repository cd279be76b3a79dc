package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.ArrayList;

/**
 * Handles shared-folder listings requested by initView and onDirItemClick.
 */
class FeedFolderListActivity$ShareListResultReceiver extends WeakRefResultReceiver<FeedFolderListActivity> {
	private static final String TAG = "ShareLinkActivity.ShareListResultReceiver";

	FeedFolderListActivity$ShareListResultReceiver(FeedFolderListActivity pShareLinkActivity, Handler handler) {
		super(pShareLinkActivity, handler);
	}

	@Override
	protected void onResult(@NonNull FeedFolderListActivity pShareLinkActivity, int resultCode, Bundle resultData) {
		if(pShareLinkActivity.isFinishing()) {
			return;
		}

		pShareLinkActivity.mLoading.setVisibility(View.GONE);
		if(pShareLinkActivity.mMutilShareFileFragment != null) {
			pShareLinkActivity.mMutilShareFileFragment.cancelLoading();
		}

		if(resultCode == 1) {
			// Cleared before setTitleByPath so the title comes from the top of the history instead
			// of a stale zip path.
			pShareLinkActivity.mZipLoadPath = null;
			pShareLinkActivity.setTitleByPath();
			ArrayList tShareFiles = (ArrayList)resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
			pShareLinkActivity.initFragment(tShareFiles);
		} else {
			Toast.makeText(pShareLinkActivity.getContext(), "进入文件夹失败", 0).show();
		}

	}
}
