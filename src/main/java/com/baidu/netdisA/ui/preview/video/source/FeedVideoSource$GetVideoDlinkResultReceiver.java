package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.preview.video.VideoPlayerConstants$VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants$VideoType;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.controller.VideoAsynTaskResultReceiver;

import java.util.ArrayList;

/**
 * 获取视频在线观看地址结果回调
 */
class FeedVideoSource$GetVideoDlinkResultReceiver extends VideoAsynTaskResultReceiver<FeedVideoSource> {
    private final Context context;
    /**
     * 构造方法
     * @param ref source
     * @param backTo 回调
     */
    FeedVideoSource$GetVideoDlinkResultReceiver(FeedVideoSource ref,
            IVideoAsynTaskFinishCallbacker backTo, Context context) {
        // new Handler() ties result delivery to the looper of the thread that builds the receiver.
        super(ref, new Handler(), backTo);
        this.context = context;
    }

    @Override
    protected void onResult(@NonNull FeedVideoSource ref, int resultCode, Bundle resultData) {
        // Code 1 carries the file list and code 2 takes the error path. Any other code is ignored.
        switch (resultCode) {
            case 2: {
                // A dlink already held still lets playback start, so an error is reported only
                // when there is none.
                if (!TextUtils.isEmpty(ref.mDlink)) {
                    if (null != getCallbacker()) {
                        getCallbacker().onOnlineUrlFinish(ref.mDlink);
                    }
                    return;
                }
                if (null != getCallbacker()) {
                    int errorCode = 0;
                    // The error code stays 0 when the result carries none.
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    }
                    // Connectivity at the time of the result decides between NO_NETWORK and a
                    // server error.
                    if (!NetWorkUtils.isConnected(context)) {
                        getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_FEED,
                                VideoPlayerConstants$VideoInfoError.NO_NETWORK,
                                errorCode,
                                "network err");
                    } else {
                        getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_FEED,
                                VideoPlayerConstants$VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,
                                errorCode,
                                "server err");
                    }

                }
            }
                break;
            case 1: {
                ArrayList<CloudFile> infos = resultData
                        .getParcelableArrayList("com.baidu.netdisA.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT");

                // Only the first file in the list is used. An empty list, or a first file without
                // a dlink, falls back to any dlink already held.
                if (CollectionUtils.isCollectionEmpty(infos) || TextUtils.isEmpty(infos.get(0).dlink)) {

                    if (!TextUtils.isEmpty(ref.mDlink)) {
                        if (null != getCallbacker()) {
                            getCallbacker().onOnlineUrlFinish(ref.mDlink);
                        }
                        return;
                    }
                    if (null != getCallbacker()) {
                        getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_FEED,
                                VideoPlayerConstants$VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,
                                0,
                                "server err");
                    }
                } else {
                    // Replaces the constructed path, size and duration with the lookup's values.
                    // It then marks the info as gotten so later calls skip the lookup.
                    ref.mDlink = infos.get(0).dlink;
                    ref.mServerPath = infos.get(0).path;
                    ref.mSize = infos.get(0).size;
                    ref.mDuration = infos.get(0).duration;
                    ref.isGottenOnlineVideoInfo = true;

                    if (null != getCallbacker()) {
                        getCallbacker().onOnlineUrlFinish(ref.mDlink);
                    }
                }
            }
                break;
            default:
                break;

        }
    }

}
