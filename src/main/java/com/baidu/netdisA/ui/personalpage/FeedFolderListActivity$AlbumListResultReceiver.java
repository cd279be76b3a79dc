package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the album range requested in initView and turns the returned feed files into list
 * entries.
 */
class FeedFolderListActivity$AlbumListResultReceiver extends WeakRefResultReceiver<FeedFolderListActivity> {
	private static final String TAG = "FeedDetailListFragment.AlbumListResultReceiver";

	FeedFolderListActivity$AlbumListResultReceiver(FeedFolderListActivity pFeedFolderListActivity, Handler handler) {
		super(pFeedFolderListActivity, handler);
	}

	@Override
	protected void onResult(@NonNull FeedFolderListActivity pFeedFolderListActivity, int resultCode, Bundle resultData) {
		// A finishing activity ignores the result.
		if(pFeedFolderListActivity.isFinishing()) {
			return;
		}
		pFeedFolderListActivity.mLoading.setVisibility(View.GONE);
		if(pFeedFolderListActivity.mMutilShareFileFragment != null) {
			pFeedFolderListActivity.mMutilShareFileFragment.cancelLoading();
		}
		// Only result code 1 builds the list. Any other code shows a toast and leaves the list as
		// it was.
		if(resultCode == 1) {
			ArrayList<FeedFile> pFiles = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
			ArrayList tFileList = new ArrayList();
	        Iterator tIterator = pFiles.iterator();

	        while(tIterator.hasNext()) {
	           FeedFile tFile = (FeedFile)tIterator.next();
	           // Only entries with fileStatus 0 are listed. The rest are dropped.
	           if(tFile.fileStatus == 0) {
	              CloudFile ttFile = new CloudFile();
	              ttFile.category = tFile.category;
	              ttFile.path = tFile.path;
	              ttFile.dlink = tFile.dlink;
	              ttFile.filename = tFile.serverFileName;
	              // The one thumbnail URL fills both thumbnail sizes.
	              ttFile.thumbs = new Thumbs();
	              ttFile.thumbs.url1 = tFile.thumbURL;
	              ttFile.thumbs.url3 = tFile.thumbURL;
	              ttFile.isDir = tFile.isDir;
	              ttFile.id = Long.valueOf(tFile.fsID);
	              ttFile.size = tFile.size;
	              tFileList.add(ttFile);
	           }
	        }

			pFeedFolderListActivity.initFragment(tFileList);
			// Clears archive mode and restores the launch title once the album list is shown.
			pFeedFolderListActivity.mZipLoadPath = null;
			pFeedFolderListActivity.mTitle = pFeedFolderListActivity.getIntent().getStringExtra("title");
			pFeedFolderListActivity.mTitleBar.setTitle(pFeedFolderListActivity.mTitle);
		} else {
			Toast.makeText(pFeedFolderListActivity.getContext(), "进入文件夹失败", 0).show();
		}
	}
}
