package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * Handles the repeated privilege request started by presentOfflineDownload. Only isFinishing is
 * checked here, not getContext.
 */
class BTFileListActivity$PresentOfflineDownloadPrivilegeReceiver extends WeakRefResultReceiver<BTFileListActivity> {

	BTFileListActivity$PresentOfflineDownloadPrivilegeReceiver(BTFileListActivity context,
			Handler handler) {
		super(context, handler);
	}

	@Override
	protected void onResult(@NonNull BTFileListActivity context, int resultCode,
			Bundle resultData) {
		if (context.isFinishing()) {
			return;
		}
        switch (resultCode) {
            case 1: {
                // Retries with the folder saved by the failed addTask call.
                context.addTask(context.mSavePath);
                break;
            }
            case 2:
                context.mSelectUploadPathFragment.showError(null);
                // Shows the message chosen in showError for the failure that started the retry.
                new DialogHelper().createSimpleDialogFromRes(context,
                        R.string.add_task_fail_title, context.mErrorTextRes, R.string.known_string);
                break;
            default:
                break;
        }
	}
	
}
