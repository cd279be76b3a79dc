/*
 * Describes a video played from a share page. It carries the share identifiers and an online play
 * link, fetches or refreshes that link through a share-list request, picks a default play quality
 * from size and duration, and starts transfers into the viewer's own storage. getOnlineVideoInfo
 * starts the request, and GetVideoDlinkResultReceiver writes the first returned file's link, path,
 * size and duration back into this object, so later calls reuse the cached link. doSaveOperation
 * chooses a single-file or album transfer, and TransferResultReceiver turns the outcome into a
 * toast.
 */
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
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.controller.VideoAsynTaskResultReceiver;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.statistics.VideoPlayStats;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.CmsParams;

import java.util.ArrayList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;
import java.util.List;

/**
 * 分享界面播放的视频数据模型
 */
public class FeedVideoSource extends NormalVideoSource {
    private static final String TAG = "FeedVideoSource";
    /**
     * CREATOR rebuilds through the Parcel constructor, so fields come back in the order
     * writeToParcel writes them.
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

    /**
     * Online play link. It may come from the constructor and is overwritten by the first file
     * returned from the share-list request.
     */
    protected String mDlink;

    /**
     * Stays 0 unless the constructor, the parcel or a successful share-list result sets it. It is
     * passed with mSize to the smooth-quality check.
     */
    protected long mDuration = 0;

    /**
     * Owner id. It is compared with the personal-page uk to decide whether the viewer owns the
     * feed, and getOwnerUk returns it.
     */
    protected String mUk;

    protected String mShareId;

    protected String mSeKey;

    /**
     * A non-empty value marks an album video. It skips the link request in getOnlineVideoInfo and
     * switches doSaveOperation to an album transfer.
     */
    protected String mAlbumId;

    /**
     * Created lazily on the first link request and then reused, so it stays bound to the
     * callbacker and context of that first call.
     */
    private VideoAsynTaskResultReceiver mGetVideoDlinkResultReceiver = null;

    /**
     * Package-visible so the nested receiver can set it after a successful fetch. Together with a
     * non-empty mDlink, it lets getOnlineVideoInfo answer without a new request.
     */
    boolean isGottenOnlineVideoInfo = false;

    protected FeedVideoSource() {

    }

    /**
     * Must read the ten fields in exactly the order writeToParcel writes them. Any mismatch shifts
     * every later value.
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

    /**
     * This order is the format the Parcel constructor reads: server path, title, fsId, size, link,
     * uk, shareId, albumId, seKey, duration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Returns null when there is no server path. The context is not used, which is why
        // getVideoDLNAOnlineUrls can pass null.
        if (mServerPath != null) {
            // Stores the format in mSmoothFormat before building the path, so later readers of
            // that field see the format used here.
            mSmoothFormat = CmsParams.getSmoothFormat(true);
            return CmsParams.getSmoothPath(mServerPath, mUk, mShareId, mSeKey, mAlbumId, mFsId,
                    mSmoothFormat);
        }
        return null;
    }

    @Override
    public VideoPlayerConstants.VideoPlayQuality getOnlinePlayDefaultQuality(Context context) {
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        // A non-positive configured value falls back to 800. For example, tfValue 0 gives 800 and
        // tfValue 500 gives 500.
        int tfMaxSize = config.tfValue > 0 ? config.tfValue : 800;
        // Smooth quality is chosen when TFVideoUtils accepts the size, duration and limit;
        // otherwise an event is logged and original quality is used. mDuration can still be 0 here
        // if no fetch has filled it.
        if (TFVideoUtils.needTFVideo(mSize, mDuration, tfMaxSize)) {
            return VideoPlayerConstants.VideoPlayQuality.SMOOTH;
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().addEvent("video_not_tf");
            return VideoPlayerConstants.VideoPlayQuality.ORIGINAL;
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
        // Share videos have no offline copy here, so the callback receives null every time.
        callbacker.onVideoPathFinish(null);
    }

    @Override
    public void getOnlineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        // The cached link is returned once a fetch has succeeded. Album videos return mDlink
        // straight away, even when it is empty or null, because no request is made for them.
        if ((!TextUtils.isEmpty(mDlink) && isGottenOnlineVideoInfo) || isAlbumVideo()) {
            callbacker.onOnlineUrlFinish(mDlink);
        } else {
            if (null == mGetVideoDlinkResultReceiver) {
                mGetVideoDlinkResultReceiver = new FeedVideoSource.GetVideoDlinkResultReceiver(this, callbacker,
                        context);
            }
            // The result arrives later in GetVideoDlinkResultReceiver.onResult, which fills in
            // this object's fields.
            ShareServiceLauncher.startGetShareListByRootAndFileShareId(context, mGetVideoDlinkResultReceiver,"",
                    mUk, mShareId, mFsId, mSeKey);
        }
    }

    @Override
    public IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo currentInfo) {
        IVideoOperation.VideoOperationType[] types = null;
        // Owners get only casting. Other viewers may also save the video into their own storage.
        if (isFeedByMyself()) {
            types = new IVideoOperation.VideoOperationType[] {
                    IVideoOperation.VideoOperationType.DLNA
            };
        } else {
            types = new IVideoOperation.VideoOperationType[] {
                    IVideoOperation.VideoOperationType.SAVE,
                    IVideoOperation.VideoOperationType.DLNA
            };
        }
        return types;
    }

    @Override
    public void doSaveOperation(Context context) {
        // An empty album id means a single-file transfer of mServerPath. With an empty server
        // path, nothing is started and no toast is shown.
        if (TextUtils.isEmpty(mAlbumId)) {// 单文件转存
            if (!TextUtils.isEmpty(mServerPath)) {
                String path = mServerPath;
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(path);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one.
                FeedVideoSource.TransferResultReceiver tReceiver =
                        new FeedVideoSource.TransferResultReceiver(this, new Handler(),
                                FeedVideoSource.TransferResultReceiver.TYPE_FILE);
                // Paths are Uri-decoded before sending; for example, "/a%20b.mp4" becomes "/a
                // b.mp4".
                ShareServiceLauncher.startFileTransferWithKey(context, tReceiver, decodePaths(paths),
                        "/我的资源", mUk, mShareId, mSeKey, true);
            }

        } else {// 专辑转存
            FeedVideoSource.TransferResultReceiver tReceiver =
                    new FeedVideoSource.TransferResultReceiver(this, new Handler(),
                            FeedVideoSource.TransferResultReceiver.TYPE_ALBUM);
            // The album transfer identifies the video by uk, album id and fsId, and passes the
            // title along.
            PersonalPageService.createAlbumTransferTask(context, tReceiver, mUk, mAlbumId, mFsId,
                    "/我的资源", mTitle);
        }

    }

    /**
     * 将集合中的每个元素进行Uri.decode
     */
    private ArrayList<String> decodePaths(ArrayList<String> paths) {
        // Returns null for null input. Otherwise it replaces each element in place and returns the
        // same list instance.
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
        // The original link comes first, then the smooth path, which is null when mServerPath is
        // null.
        return new String[] {
                mDlink, getOnlineSmoothPath(null)
        };
    }

    @Override
    public int getP2pWebType() {
        return 2;
    }

    protected boolean isFeedByMyself() {
        // True only when both uks are non-empty and mUk equals the personal-page uk.
        return !TextUtils.isEmpty(AccountUtils.getInstance().getPersonalPageUk())
                && !TextUtils.isEmpty(mUk)
                && mUk.equals(AccountUtils.getInstance().getPersonalPageUk());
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

    /**
     * 获取视频在线观看地址结果回调
     */
    static class GetVideoDlinkResultReceiver extends VideoAsynTaskResultReceiver<FeedVideoSource> {
        /**
         * Kept for the connectivity check when the request fails.
         */
        private final Context context;
        /**
         * 构造方法
         * @param ref source
         * @param backTo 回调
         */
        GetVideoDlinkResultReceiver(FeedVideoSource ref,
                IVideoAsynTaskFinishCallbacker backTo, Context context) {
            // Builds its Handler on the constructing thread, which therefore needs a Looper.
            super(ref, new Handler(), backTo);
            this.context = context;
        }

        @Override
        protected void onResult(@NonNull FeedVideoSource ref, int resultCode, Bundle resultData) {
            // Code 2 is handled as a failure and code 1 as a success carrying a file list. Any
            // other code is ignored, and the callbacker is not notified.
            switch (resultCode) {
                case 2: {
                    // A link already held, from the constructor or an earlier fetch, is still
                    // played even though the refresh failed.
                    if (!TextUtils.isEmpty(ref.mDlink)) {
                        if (null != getCallbacker()) {
                            getCallbacker().onOnlineUrlFinish(ref.mDlink);
                        }
                        return;
                    }
                    if (null != getCallbacker()) {
                        // Stays 0 when the bundle has no error entry.
                        int errorCode = 0;
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        }
                        // Connectivity at the time of the result decides the error kind:
                        // NO_NETWORK when disconnected, GET_ONLINE_PLAY_INFO_ERROR otherwise.
                        if (!NetWorkUtils.isConnected(context)) {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_FEED,
                                    VideoPlayerConstants.VideoInfoError.NO_NETWORK,
                                    errorCode,
                                    "network err");
                        } else {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_FEED,
                                    VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,
                                    errorCode,
                                    "server err");
                        }

                    }
                }
                    break;
                case 1: {
                    ArrayList<CloudFile> infos = resultData
                            .getParcelableArrayList("com.baidu.netdisA.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT");

                    // Only the first returned file is used. An empty list, or a first entry with
                    // no link, is treated like a failure: it falls back to any held link, or else
                    // reports error code 0.
                    if (CollectionUtils.isCollectionEmpty(infos) || TextUtils.isEmpty(infos.get(0).dlink)) {

                        if (!TextUtils.isEmpty(ref.mDlink)) {
                            if (null != getCallbacker()) {
                                getCallbacker().onOnlineUrlFinish(ref.mDlink);
                            }
                            return;
                        }
                        if (null != getCallbacker()) {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_FEED,
                                    VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,
                                    0,
                                    "server err");
                        }
                    } else {
                        // Writing these back means later getOnlineVideoInfo calls hit the cache,
                        // and getOnlinePlayDefaultQuality uses the fetched size and duration.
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

    /**
     * Reports a file or album transfer result as a long toast. mType picks which bundle list holds
     * the per-file errors.
     */
    static class TransferResultReceiver extends WeakRefResultReceiver<FeedVideoSource> {
        static final int TYPE_FILE = 0;
        static final int TYPE_ALBUM = 1;
        private final int mType;

        TransferResultReceiver(FeedVideoSource ref, Handler handler, int type) {
            super(ref, handler);
            mType = type;
        }

        @Override
        protected void onResult(@NonNull FeedVideoSource ref, int resultCode, Bundle resultData) {
            // The source reference is not consulted; the outcome depends only on the code and the
            // bundle.
            handleResult(resultCode, resultData);
        }

        /**
         * 根据错误码提示错误信息
         */
        private void handleResult(int resultCode, Bundle resultData) {
            // 1 means success. Any other code goes through network, account and errno checks, in
            // that order.
            if (resultCode == 1) {
                ToastHelper.showLongToast(R.string.transfer_success);
            } else {
                boolean networkError = ServiceRequests.hasNetworkError(resultData);
                if (networkError) {
                    ToastHelper.showLongToast(R.string.network_exception);
                } else { // 服务器错误
                    RemoteExceptionInfo errorInfo = resultData.getParcelable(
                            "com.baidu.netdisA.ERROR_INFO");

                    // When the account handler consumes the error, no further toast is shown here.
                    if(new AccountErrorHandler().handleError(null, errorInfo)) {
                        // do noting, had been internally handled
                    } else {
                        List<InfoResponse> infoResponses;
                        // Album results carry errors in the RESULT list and single-file results in
                        // RESULT_FAILED. Only the first entry's errno is used.
                        if (mType == TYPE_ALBUM) {
                            infoResponses = resultData.getParcelableArrayList(
                                    "com.baidu.netdisA.RESULT");
                        } else {
                            infoResponses = resultData.getParcelableArrayList(
                                    "com.baidu.netdisA.RESULT_FAILED");
                        }
                        int errno = 0;
                        if (infoResponses == null) {
                            // Bundle.getInt returns 0 when the key is missing, which then lands on
                            // the generic transfer_fail toast.
                            errno = resultData.getInt("com.baidu.netdisA.ERROR");
                        } else { // 有单个文件的errno
                            InfoResponse infoResponse = infoResponses.get(0);
                            errno = infoResponse.errno;
                        }
                        handleErrorMsg(errno);
                    }
                }
            }
        }

        /**
         * 处理错误码
         */
        private void handleErrorMsg(int errno) {
            // -32 maps to transfer_lack_, -8 and -30 both map to file_already_exist, and anything
            // else, including 0, maps to transfer_fail.
            switch (errno) {
                case -32:
                    ToastHelper.showLongToast(R.string.transfer_lack_) ;
                    break;
                case -8:
                case -30:
                    ToastHelper.showLongToast(R.string.file_already_exist);
                    break;
                default:
                    ToastHelper.showLongToast(R.string.transfer_fail);
                    break;
            }
        }
    }
}
