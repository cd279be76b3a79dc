/*
 * Describes a video data source that is Parcelable, so it can be written to and restored from an
 * Android Parcel. Title, offline and online info, and play history are fetched asynchronously, and
 * the results are delivered through the given IVideoAsynTaskFinishCallbacker. Quality, smooth
 * paths, md5, server path, owner and P2P web type are returned directly.
 */
package com.baidu.netdisA.preview.video.source;

import android.content.Context;
import android.os.Parcelable;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;

/**
 * 视频数据源
 */
public interface IVideoSource extends Parcelable {

    int NO_ERRNO = 0;

    // P2P播放
    int P2P_WEBTYPE_PCS = 1;

    int P2P_WEBTYPE_FEED = 2;

    int P2P_WEBTYPE_YUNGUANJIA = 3;

    int P2P_WEBTYPE_EMAIL = 4;

    int P2P_WEBTYPE_CLOUDP2P = 5;

    /**
     * 视频标题
     */
    void getVideoTitle(Context context, IVideoAsynTaskFinishCallbacker callbacker);

    /**
     * As with getVideoTitle, the result reaches the caller only through the callbacker, since the
     * method returns nothing.
     */
    void getOfflineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker);

    void getOnlineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker);

    void getVideoPlayHistory(Context context, String md5, IVideoAsynTaskFinishCallbacker callbacker);

    /**
     * 获取默认播放的视频质量
     */
    VideoPlayQuality getOnlinePlayDefaultQuality(Context context);

    /**
     * 判断该画质的离线文件是否存在
     */
    boolean checkOfflineFileExistByQuality(Context context, String md5, VideoPlayQuality quality);

    String getSmoothFormat();

    boolean getNeedCheckLogin(Context context);

    String getVideoMd5(Context context);

    String getOnlineSmoothPath(Context context);

    String getOfflineSmoothPath(Context context);

    int getP2pWebType();

    String getServerPath();

    String getOwnerUk(Context context);
}
