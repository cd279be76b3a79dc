package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Decides after the quota lookup whether the task can be added. The activity is held weakly, so a
 * closed screen is not kept alive.
 */
class BTFileListActivity$GetQuotaReceiver extends WeakRefResultReceiver<BTFileListActivity> {
	private final String mPath;

	BTFileListActivity$GetQuotaReceiver(BTFileListActivity context, Handler handler, String path) {
		super(context, handler);
		mPath = path;
	}

	@Override
	protected void onResult(@NonNull BTFileListActivity context, int resultCode, Bundle data) {
		if (context.isFinishing() || context.getContext() == null) {
        	return;
		}
		switch (resultCode) {
            case 1: {
                final Quota quota = data
                        .getParcelable("com.baidu.netdisA.RESULT");
                // the chosen files must fit into the remaining space
                if (null != quota && quota.total - quota.used
                        >= CloudFileUtils.getTotalSize(context.mFileListFragment.getChooseItem())) {
                	context.addTask(mPath);
                } else {
                    context.showError(36009);
                }
                break;
            }
            case 2:
                // A failed lookup without a network error still adds the task; with one, a toast
                // is shown and the fragment is reset.
                if (!ServiceHelper.hasNetworkError(data)) {
                	context.addTask(mPath);
                } else {
                    ToastHelper.showToast(R.string.no_net_work_get_quota);
                    context.mSelectUploadPathFragment.showError(null);
                }
                break;
            default:
                break;
        }
	}
	
}
