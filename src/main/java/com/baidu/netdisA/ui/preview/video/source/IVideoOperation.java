package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.statistics.VideoPlayStats;
import com.baidu.netdisA.ui.share.ShareData;

/**
 * Operations the player can offer for a video source. getVideoOperationTypes decides which are
 * offered, and the do*Operation methods carry them out.
 */
public interface IVideoOperation {
    
    /**
     * 是否显示ActionBar
     * 
     * @return ActionBar
     */
    boolean getShowActionBar();

    /**
     * 获取视频的服务器路径
     * 
     * @return 服务器路径
     */
    String getVideoServerPath();

    /**
     * 获取分享文件所需要的数据
     * 
     * @param context Context
     * @return 所需数据
     */
    ShareData getShareFileOption(Context context);

    /**
     * 获取视频的统计数据
     * 
     * @return 统计数据
     */
    VideoPlayStats getVideoStatistics();

    /**
     * 获取视频操作类型
     * 
     * @param currentInfo 当前播放信息
     * @return 视频操作类型
     */
    IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo currentInfo);

    /**
     * 转存操作
     * 
     * @param context Context
     */
    void doSaveOperation(Context context);

    /**
     * 下载操作
     * 
     * @param context Context
     */
    void doDownloadOperation(Context context, VideoPlayerConstants.VideoPlayQuality videoPlayQuality);

    /**
     * 获取视频的URL，用于发送DLNA
     * 
     * @return video urls
     */
    String[] getVideoDLNAOnlineUrls();

    /**
     * 视频操作类型
     */

    public enum VideoOperationType {
        /**
         * 分享
         */
        SHARE,
        /**
         * 删除
         */
        DELETE,
        /**
         * 投放到设备
         */
        DLNA,
        /**
         * 转存
         */
        SAVE,
        /**
         * 下载
         */
        DOWNLOAD;
    }
}
