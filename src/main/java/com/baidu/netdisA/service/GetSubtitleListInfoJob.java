/*
 * Background job that searches for subtitles with parameters read from the request intent and
 * returns the list through an optional ResultReceiver. The parameters, together with the caller's
 * bduss and uid, go to ServiceRequests.fetchSubtitleList. A non-null list is sent with code 1 as a
 * parcelable array list under the result key, and a null list with code 2 and an empty bundle.
 * RemoteException and IOException are routed to ServiceHelper's error and network-error senders
 * instead.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;

import java.io.IOException;
import java.util.ArrayList;

class GetSubtitleListInfoJob extends BaseJob {
    private final Context mContext;
    private final Intent mIntent;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;

    public GetSubtitleListInfoJob(final Context context, final Intent intent,
            final ResultReceiver receiver, final String bduss, final String uid) {
        super("GetSubtitleListInfoJob");
        mContext = context;
        mIntent = intent;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void doRun() {
        final String hashCode = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_SUBTITLE_HASHCODE");
        // Integer extras fall back to defaults when absent: hash method 1, start 0, limit 5 and
        // search-local 0. Absent string extras come back null and are passed on as they are.
        final int hashMethod = mIntent.getIntExtra("com.baidu.netdisA.EXTRA_SUBTITLE_HASHMETHOD", 1);
        final String wd = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_WD");
        final int start = mIntent.getIntExtra("com.baidu.netdisA.EXTRA_SUBTITLE_START", 0);
        final int limit = mIntent.getIntExtra("com.baidu.netdisA.EXTRA_SUBTITLE_LIMIT", 5);
        final String format = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_SUBTITLE_FORMAT");
        final String language = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_SUBTITLE_LANGUAGE");
        final int searchLocal = mIntent.getIntExtra("com.baidu.netdisA.EXTRA_SUBTITLE_SEARCH_LOCAL", 0);
        final String videoPath = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_SUBTITLE_VIDEO_PATH");
        try {
            final ArrayList<SubtitleInfo> list = new ServiceRequests()
                    .fetchSubtitleList(hashCode, hashMethod, wd, start, limit, format, language,
                            searchLocal, videoPath, mBduss, mUid);
            // Without a receiver the fetch still happens, but the list is discarded.
            if (mReceiver != null) {
                if (list != null) {
                    final Bundle resultData = new Bundle();
                    resultData.putParcelableArrayList("com.baidu.netdisA.RESULT", list);
                    mReceiver.send(1, resultData);
                } else {
                    mReceiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException exception) {
            ServiceHelper.sendErrorResult(exception, mReceiver);
        } catch (IOException exception) {
            ServiceHelper.sendNetworkError(mReceiver);
        }
    }
}
