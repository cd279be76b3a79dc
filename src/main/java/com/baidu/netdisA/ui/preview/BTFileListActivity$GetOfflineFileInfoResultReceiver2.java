package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.netdisA.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisA.ui.view.IView;

/**
 * On result 1 calls showSuccess, which closes the screen and may open the transfer list.
 */
class BTFileListActivity$GetOfflineFileInfoResultReceiver2 extends GetOfflineFileInfoResultReceiver {
	final BTFileListActivity activity;

	BTFileListActivity$GetOfflineFileInfoResultReceiver2(BTFileListActivity activity, IView view) {
		super(view);
		this.activity = activity;
	}
	
	@Override
	protected void onResult(@NonNull IView view, int resultCode,
			Bundle resultData) {
		super.onResult(view, resultCode, resultData);
		// Skipped once the activity is finishing or has no context.
		if (!activity.isFinishing() && activity.getContext() != null) {
			switch (resultCode) {
            case 1: {
                view.showSuccess(null);
                break;
            }
            default:
                break;
        }
		}
	}
	
}
