/*
 * Requests a video's subtitle list through ServiceRequests and reports the outcome to a
 * VideoSubtitleTaskListener as a list plus a status code. The activity is held weakly, and a
 * static receiver hands the service result back to the loader. Codes are 0 for a non-empty list, 1
 * for no account or a non-network failure, 2 for an empty list and 3 for a network error.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.video.callback.VideoSubtitleTaskListener;
import com.baidu.netdisA.service.ServiceRequests;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoSubtitleTaskLoader {
    /**
     * Weak so a loader does not keep the activity alive; once the activity is collected,
     * fetchSubtitleList does nothing and the listener is not called.
     */
    private final WeakReference<FragmentActivity> activityRef;
    VideoSubtitleTaskListener listener;

    public VideoSubtitleTaskLoader(FragmentActivity activity, VideoSubtitleTaskListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * 是否账号token为空
     *
     * @return true 无账号;false 有账号
     */
    private boolean isAccountTokenEmpty() {
        AccountUtils accountutils = AccountUtils.getInstance();
        String bduss = accountutils.getBduss();
        return TextUtils.isEmpty(bduss);
    }

    public void fetchSubtitleList(String fsid, int duration, String name, int size, int offset,
                                  String language, String token, int type, String context) {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            // Without an account token the request is never sent and the listener gets code 1 at
            // once.
            boolean isAccoutEmpty = isAccountTokenEmpty();
            if (isAccoutEmpty) {
                if (this.listener != null) {
                    this.listener.revertSubtitleList(null, 1);
                }
                return;
            }
            // new Handler() binds to the calling thread's Looper, so results arrive on that
            // thread, which must have a Looper.
            GetSubtitleListResultReceiver receiver = new GetSubtitleListResultReceiver(this, new Handler());
            ServiceRequests.requestVideoSubtitle(activity.getApplicationContext(), receiver, fsid, duration, name,
                    size, offset, language, token, type, context);
        }
    }

    /**
     * Static so it holds no implicit reference to the loader; the loader is passed to its base
     * class instead.
     */
    static class GetSubtitleListResultReceiver extends WeakRefResultReceiver<VideoSubtitleTaskLoader> {

        GetSubtitleListResultReceiver(VideoSubtitleTaskLoader object, Handler handler) {
            super(object, handler);
        }

        @Override
        protected void onResult(@NonNull VideoSubtitleTaskLoader object, int resultCode, Bundle resultData) {
            // Result codes other than 1 and 2 are ignored, and the listener is not called for
            // them.
            switch (resultCode) {
                case 1:
                    ArrayList subtitleItems = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
                    new StringBuilder("VideoPlayerDBG on Subtitle list Receive SUCCESS :").append(subtitleItems);
                    // A null list and an empty list both report code 2 and pass the list itself,
                    // so the listener may receive either.
                    if (subtitleItems == null || subtitleItems.size() == 0) {
                        if (object.listener != null) {
                            object.listener.revertSubtitleList(subtitleItems, 2);
                        }
                    } else {
                        if (object.listener != null) {
                            object.listener.revertSubtitleList(subtitleItems, 0);
                        }
                    }
                    break;

                case 2:
                    if (object.listener != null) {
                        // A network error gives code 3; any other failure gives code 1, the same
                        // code as a missing account.
                        boolean hasNoNetworkError = ServiceHelper.hasNetworkError(resultData);
                        if (hasNoNetworkError) {
                            object.listener.revertSubtitleList(null, 3);
                        } else {
                            object.listener.revertSubtitleList(null, 1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
