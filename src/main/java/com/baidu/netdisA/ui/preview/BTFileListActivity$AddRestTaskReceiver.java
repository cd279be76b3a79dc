package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Handles the add-task result. It passes a receiver that finishes the screen on success to the
 * parent receiver.
 */
final class BTFileListActivity$AddRestTaskReceiver extends OfflineDownloadResultReceiver {
	final BTFileListActivity activity;

	BTFileListActivity$AddRestTaskReceiver(BTFileListActivity activity, IView view) {
		super(view, new BTFileListActivity$GetOfflineFileInfoResultReceiver2(activity, view));
		this.activity = activity;
	}

	@Override
	protected void onResult(@NonNull IView view, int resultCode,
			Bundle resultData) {
		super.onResult(view, resultCode, resultData);
		// The toast appears only while the activity is still alive, after the parent's own
		// handling.
		if (!activity.isFinishing() && activity.getContext() != null) {
			switch (resultCode) {
                case 1: {
                	ToastHelper.showToast(R.string.offline_task_pick_file_add_success);
                    break;
                }
                default:
                    break;
            }
		}
	}

}
