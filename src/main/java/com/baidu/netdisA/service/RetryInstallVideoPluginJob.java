/*
 * Background job that retries the video player plugin download, handing on the ResultReceiver the
 * sender attached to the triggering intent.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.util.VideoPluginManager;

class RetryInstallVideoPluginJob extends BaseJob {

    public RetryInstallVideoPluginJob(Context context, Intent intent) {
        super("RetryInstallVideoPluginJob");
        mContext = context;
        mIntent = intent;
    }

    private final Context mContext;
    private final Intent mIntent;

    @Override
    protected void doRun() {
        final String VIDEO_PLAYER_PLUGIN_RECEIVER = "com.baidu.netdisA.videoplayer.VIDEO_PLAYER_PLUGIN_RECEIVER";
        // When the intent carries no receiver under this key, getParcelableExtra yields null and
        // the download starts with a null receiver.
        ResultReceiver secondaryReceiver = mIntent.getParcelableExtra(VIDEO_PLAYER_PLUGIN_RECEIVER);
        VideoPluginManager.getInstance().downloadAsyncWithReceiver(mContext, false, false, secondaryReceiver);
    }

}
