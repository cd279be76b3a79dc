package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.utils.TFVideoUtils;
import com.baidu.netdisA.preview.video.VideoPlayerConstants$VideoPlayQuality;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.controller.VideoAsynTaskResultReceiver;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.statistics.VideoPlayStats;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.CmsParams;

import java.util.ArrayList;

/**
 * 分享界面播放的视频数据模型
 */
public class FeedVideoSource extends NormalVideoSource {
    private static final String TAG = "FeedVideoSource";
    /**
     * CREATOR rebuilds instances through the Parcel constructor, so that constructor and
     * writeToParcel must read and write fields in the same order.
     */
    public static final Parcelable.Creator<FeedVideoSource> CREATOR = new Parcelable.Creator<FeedVideoSource>() {
        @Override
        public FeedVideoSource createFromParcel(Parcel p) {
            return new FeedVideoSource(p);
        }

        @Override
        public FeedVideoSource[] newArray(int size) {
            return new FeedVideoSource[size];
        }
    };

    protected String mDlink;

    protected long mDuration = 0;

    protected String mUk;

    protected String mShareId;

    protected String mSeKey;

    protected String mAlbumId;

    private VideoAsynTaskResultReceiver mGetVideoDlinkResultReceiver = null;

    /**
     * Set only by the dlink lookup result. Until then getOnlineVideoInfo ignores any dlink passed
     * in at construction, except for album videos.
     */
    boolean isGottenOnlineVideoInfo = false;

    protected FeedVideoSource() {

    }

    /**
     * Reads in the order writeToParcel writes: path, title, fsId, size, dlink, uk, shareId,
     * albumId, seKey, duration. isGottenOnlineVideoInfo and the receiver are not carried over, so
     * a restored instance looks the dlink up again.
     */
    public FeedVideoSource(Parcel p) {
        mServerPath = p.readString();
        mTitle = p.readString();
        mFsId = p.readString();
        mSize = p.readLong();
        mDlink = p.readString();
        mUk = p.readString();
        mShareId = p.readString();
        mAlbumId = p.readString();
        mSeKey = p.readString();
        mDuration = p.readLong();
    }

    /**
     * 创建分享界面的视频json对象
     * @param serverPath 服务器地址
     * @param dlink 在线播放地址
     * @param title 文件名
     * @param albumId 专辑Id
     * @param fsId fsId
     * @param size 文件的大小
     */
    public FeedVideoSource(String serverPath, String dlink, String uk, String shareId, String title,
            String albumId, String fsId, long size, String seKey, long duration) {
        mServerPath = serverPath;
        mTitle = title;
        mFsId = fsId;
        mSize = size;
        mDlink = dlink;
        mUk = uk;
        mShareId = shareId;
        mAlbumId = albumId;
        mSeKey = seKey;
        mDuration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. A new field must go at the same
        // position in both.
        dest.writeString(mServerPath);
        dest.writeString(mTitle);
        dest.writeString(mFsId);
        dest.writeLong(mSize);
        dest.writeString(mDlink);
        dest.writeString(mUk);
        dest.writeString(mShareId);
        dest.writeString(mAlbumId);
        dest.writeString(mSeKey);
        dest.writeLong(mDuration);
    }

    @Override
    public String toString() {
        return "[FeedVideoSource] mTitle:" + mTitle
                + ",mServerPath :" + mServerPath
                + ",mDlink:" + mDlink;
    }

    @Override
    public String getOnlineSmoothPath(Context context) {
        // Without a server path there is no smooth path and callers get null. mSmoothFormat is
        // updated before the path is built.
        if (mServerPath != null) {
            mSmoothFormat = CmsParams.getSmoothFormat(true);
            return CmsParams.getSmoothPath(mServerPath, mUk, mShareId, mSeKey, mAlbumId, mFsId,
                    mSmoothFormat);
        }
        return null;
    }

    @Override
    public VideoPlayerConstants$VideoPlayQuality getOnlinePlayDefaultQuality(Context context) {
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        // A zero or negative configured value falls back to 800. For example, tfValue 0 gives
        // tfMaxSize 800.
        int tfMaxSize = config.tfValue > 0 ? config.tfValue : 800;
        // Videos that pass the TF check start in SMOOTH quality. Others start in ORIGINAL and log
        // a video_not_tf event.
        if (TFVideoUtils.needTFVideo(mSize, mDuration, tfMaxSize)) {
            return VideoPlayerConstants$VideoPlayQuality.SMOOTH;
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().addEvent("video_not_tf");
            return VideoPlayerConstants$VideoPlayQuality.ORIGINAL;
        }
    }

    @Override
    public VideoPlayStats getVideoStatistics() {
        VideoPlayStats videoPlayStats = new VideoPlayStats();
        videoPlayStats.fsId = getFsId();
        return videoPlayStats;
    }

    @Override
    public void getOfflineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        // Shared videos have no offline copy here, so the callback always gets a null path.
        callbacker.onVideoPathFinish(null);
    }

    @Override
    public void getOnlineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        // A dlink is reused only after a lookup has filled it. Album videos skip the lookup and
        // return mDlink as it is, even when empty.
        if ((!TextUtils.isEmpty(mDlink) && isGottenOnlineVideoInfo) || isAlbumVideo()) {
            callbacker.onOnlineUrlFinish(mDlink);
        } else {
            // Created once and then reused, so later calls keep the callbacker and context from
            // the first call.
            if (null == mGetVideoDlinkResultReceiver) {
                mGetVideoDlinkResultReceiver = new FeedVideoSource$GetVideoDlinkResultReceiver(this, callbacker,
                        context);
            }
            ShareServiceLauncher.startGetShareListByRootAndFileShareId(context, mGetVideoDlinkResultReceiver,"",
                    mUk, mShareId, mFsId, mSeKey);
        }
    }

    @Override
    public IVideoOperation$VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo currentInfo) {
        IVideoOperation$VideoOperationType[] types = null;
        // The owner of the share is offered only DLNA. Anyone else may also save the video.
        if (isFeedByMyself()) {
            types = new IVideoOperation$VideoOperationType[] {
                    IVideoOperation$VideoOperationType.DLNA
            };
        } else {
            types = new IVideoOperation$VideoOperationType[] {
                    IVideoOperation$VideoOperationType.SAVE,
                    IVideoOperation$VideoOperationType.DLNA
            };
        }
        return types;
    }

    @Override
    public void doSaveOperation(Context context) {
        // No album id means a single-file save from the share. With an album id, the save goes
        // through the album request.
        if (TextUtils.isEmpty(mAlbumId)) {// 单文件转存
            // With an empty server path nothing is saved and no result is reported.
            if (!TextUtils.isEmpty(mServerPath)) {
                String path = mServerPath;
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(path);
                FeedVideoSource$TransferResultReceiver tReceiver =
                        new FeedVideoSource$TransferResultReceiver(this, new Handler(),
                                FeedVideoSource$TransferResultReceiver.TYPE_FILE);
                // Paths are Uri-decoded before sending, and the target folder is fixed.
                ShareServiceLauncher.startFileTransferWithKey(context, tReceiver, decodePaths(paths),
                        "/我的资源", mUk, mShareId, mSeKey, true);
            }

        } else {// 专辑转存
            FeedVideoSource$TransferResultReceiver tReceiver =
                    new FeedVideoSource$TransferResultReceiver(this, new Handler(),
                            FeedVideoSource$TransferResultReceiver.TYPE_ALBUM);
            PersonalPageService.requestSixFields(context, tReceiver, mUk, mAlbumId, mFsId,
                    "/我的资源", mTitle);
        }

    }

    /**
     * 将集合中的每个元素进行Uri.decode
     */
    private ArrayList<String> decodePaths(ArrayList<String> paths) {
        // Decodes in place and returns the same list. Null passes through unchanged.
        if (paths == null) {
            return null;
        }

        for (int i = 0, j = paths.size(); i < j; i++) {

            Uri.decode(paths.get(i));
            paths.set(i, Uri.decode(paths.get(i)));
        }
        return paths;
    }

    @Override
    public String[] getVideoDLNAOnlineUrls() {
        // The dlink comes first and the smooth path second. Either may be null.
        return new String[] {
                mDlink, getOnlineSmoothPath(null)
        };
    }

    @Override
    public int getP2pWebType() {
        return 2;
    }

    protected boolean isFeedByMyself() {
        // True only when both uks are non-empty and mUk ends with the personal-page uk. This is a
        // suffix match, not an equality check.
        return !TextUtils.isEmpty(AccountUtils.getInstance().getPersonalPageUk())
                && !TextUtils.isEmpty(mUk)
                && mUk.endsWith(AccountUtils.getInstance().getPersonalPageUk());
    }

    /**
     * 是否为专辑中的视频
     */
    protected boolean isAlbumVideo(){
        return !TextUtils.isEmpty(mAlbumId);
    }

    @Override
    public String getOwnerUk(Context context) {
        return mUk;
    }
}
