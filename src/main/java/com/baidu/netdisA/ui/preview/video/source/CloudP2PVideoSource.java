/*
 * Represents a video that was shared in a peer-to-peer conversation. It is identified by the
 * sender uk, a target uk or gid, a message id, a file id and a type flag. getOnlineVideoInfo asks
 * CloudP2pServiceLauncher for the share's video details, and GetVideoDlinkResultReceiver copies
 * the link, duration, play mode, size and md5 back into this source, where getOnlineVideoInfo's
 * callbacker and getOnlinePlayDefaultQuality read them. Download hands a one-file list to
 * DownloadTaskManager, and save asks the service to transfer the share, with
 * TransferResultReceiver turning the outcome into toasts. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.utils.TFVideoUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.controller.VideoAsynTaskResultReceiver;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.statistics.VideoPlayStats;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadRequest;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pFileInfo;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation.VideoOperationType;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class CloudP2PVideoSource extends NormalVideoSource {
    private static final String TAG = CloudP2PVideoSource.class.getSimpleName();

    /**
     * Set only from the share info reply, so it stays 0 until that reply arrives; it is not
     * written to the parcel.
     */
    long mDuration;

    /**
     * Like the duration, filled only by the share info reply and not parcelled, so getVideoMd5
     * returns null before that.
     */
    String mMd5;

    /**
     * -1 means no play mode is known yet. 0 forces SMOOTH and 1 forces ORIGINAL in
     * getOnlinePlayDefaultQuality; any other value falls through to the size and duration check.
     */
    int mPlayModle = -1;

    /**
     * Created on the first getOnlineVideoInfo call and reused afterwards, so the callbacker and
     * context passed that first time stay bound to every later request.
     */
    private VideoAsynTaskResultReceiver mGetVideoDlinkResultReceiver = null;

    /**
     * Taken from the constructor or parcel, then replaced by the link in the share info reply.
     */
    protected String mDlink;

    private long mCloudP2pFromUk;

    private long mCloudP2pToUkOrGid;

    private long mCloudP2pMsgId;

    private long mCloudP2pFsId;

    /**
     * The value 1 selects one request variant; every other value is sent as variant 2 by download,
     * info and save.
     */
    private int mCloudP2pType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Duration, md5 and play mode are
     * not restored, so a rebuilt source starts with play mode -1.
     */
    CloudP2PVideoSource(Parcel in) {
        super();
        mServerPath = in.readString();
        mDlink = in.readString();
        mTitle = in.readString();
        mSize = in.readLong();
        mCloudP2pFromUk = in.readLong();
        mCloudP2pToUkOrGid = in.readLong();
        mCloudP2pMsgId = in.readLong();
        mCloudP2pFsId = in.readLong();
        mCloudP2pType = in.readInt();

    }

    public CloudP2PVideoSource(String serverPath, String dlink, String title, long size, long cloudP2pFromUk,
                               long cloudP2pToUkOrGid, long cloudP2pMsgId, long cloudP2pFsId, int cloudP2pType) {
        super();
        mServerPath = serverPath;
        mDlink = dlink;
        mTitle = title;
        mSize = size;
        mCloudP2pFromUk = cloudP2pFromUk;
        mCloudP2pToUkOrGid = cloudP2pToUkOrGid;
        mCloudP2pMsgId = cloudP2pMsgId;
        mCloudP2pFsId = cloudP2pFsId;
        mCloudP2pType = cloudP2pType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a single CloudFile from the stored title, link, size and file id, then queues it
     * through DownloadTaskManager with a processor factory that carries the share ids.
     */
    @Override
    public void doDownloadOperation(Context context, VideoPlayerConstants.VideoPlayQuality quality) {
        List<CloudFile> fileInfos = new ArrayList<CloudFile>(1);
        CloudFile form = new CloudFile();
        form.filename = mTitle;
        form.dlink = mDlink;
        form.size = mSize;
        form.id = mCloudP2pFsId;
        fileInfos.add(form);
        // With no connection only a toast is shown and nothing is queued.
        if (!NetWorkUtils.isConnected(context)) {
            ToastHelper.setAndShowLongToast(R.string.network_unavaliable);
        } else {
            if (!fileInfos.isEmpty()) {
                // Any quality other than SMOOTH downloads with definition 1; SMOOTH maps to 2.
                int definition = 1;
                if (quality == VideoPlayQuality.SMOOTH) {
                    definition = 2;
                }
                // Type 1 stays 1 and any other type, for example 0 or 3, becomes 2. The same pair
                // of values goes into both the file info and the request.
                CloudP2pFileInfo cloudP2pFileInfo = new CloudP2pFileInfo(mCloudP2pFromUk, mCloudP2pToUkOrGid, mCloudP2pMsgId, mCloudP2pType == 1 ? 1 : 2, definition);
                CloudP2pDownloadRequest request = new CloudP2pDownloadRequest(context, mCloudP2pFromUk, mCloudP2pToUkOrGid, mCloudP2pMsgId, mCloudP2pType == 1 ? 1 : 2, definition);
                String bduss = AccountUtils.getInstance().getBduss();
                String uid = AccountUtils.getInstance().getUid();
                DownloadProcessorFactory downloadProcessorFactory = new DownloadProcessorFactory(request, cloudP2pFileInfo,
                        new CloudP2PProcessListener(this, bduss, context), new FlowAlertAddTaskListener());
                DownloadTaskManager manager = new DownloadTaskManager(bduss, uid);
                // The receiver's callbacks only show a started or failed toast; the source itself
                // is not updated.
                manager.startDownloadsWithReceiver(fileInfos, downloadProcessorFactory,
                        new TaskResultReceiver(this, new Handler()) {

                            @Override
                            public void onFailed() {
                                ToastHelper.showLongToast(R.string.task_download_failed_tip);
                            }

                            @Override
                            public void onSuccess() {
                                ToastHelper.showLongToast(R.string.task_download_started_tip);
                            }
                        }, 0);
            }
        }
    }

    /**
     * Type 1 passes the to-uk-or-gid value in the target position with mode 1 and a trailing 0.
     * Other types pass 0 there, move that id to the last argument and use mode 2. Both branches
     * transfer the single file id to the same constant path.
     */
    @Override
    public void doSaveOperation(Context context) {
        if (mCloudP2pType == 1) {
            CloudP2pServiceLauncher.transferShare(context, new TransferResultReceiver(this, new Handler(), TransferResultReceiver.TYPE_FILE), mCloudP2pMsgId, mCloudP2pFromUk, mCloudP2pToUkOrGid,
                    "/\u6211\u7684\u8d44\u6e90", "fail", new long[]{mCloudP2pFsId}, 1, 0);
        } else {
            CloudP2pServiceLauncher.transferShare(context, new TransferResultReceiver(this, new Handler(), TransferResultReceiver.TYPE_FILE), mCloudP2pMsgId, mCloudP2pFromUk, 0,
                    "/\u6211\u7684\u8d44\u6e90", "fail", new long[]{mCloudP2pFsId}, 2, mCloudP2pToUkOrGid);
        }
    }

    /**
     * With play mode -1 and a config tfValue of 0, the limit stays 800 and needTFVideo(mSize,
     * mDuration, 800) decides. A false result logs "video_not_tf" and plays ORIGINAL.
     */
    @Override
    public VideoPlayQuality getOnlinePlayDefaultQuality(Context context) {
        if (mPlayModle == 0) {
            return VideoPlayQuality.SMOOTH;
        } else if (1 == mPlayModle) {
            return VideoPlayQuality.ORIGINAL;
        } else {
            SystemLimitConfig systemLimitConfig = SystemLimitConfig.getInstance();
            // fallback limit when the config has no positive value
            int tfvLimit = 800;
            if (systemLimitConfig.tfValue > 0) {
                tfvLimit = systemLimitConfig.tfValue;
            }
            if (TFVideoUtils.needTFVideo(mSize, mDuration, tfvLimit)) {
                return VideoPlayQuality.SMOOTH;
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_not_tf");
                return VideoPlayQuality.ORIGINAL;
            }
        }
    }

    /**
     * The context is not used, which is why getVideoDLNAOnlineUrls can pass null. The path is
     * built from the share ids and the bduss returned by CmsParams.
     */
    @Override
    public String getOnlineSmoothPath(Context context) {
        String bduss = CmsParams.getBduss(true);
        return CmsParams.getCloudP2pSmoothPath(mCloudP2pFromUk, mCloudP2pToUkOrGid, mCloudP2pMsgId, mCloudP2pType, mCloudP2pFsId, bduss);
    }

    /**
     * The result is delivered asynchronously to the shared receiver, which updates this source
     * before it notifies the callbacker.
     */
    @Override
    public void getOnlineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        if (mGetVideoDlinkResultReceiver == null) {
            mGetVideoDlinkResultReceiver = new GetVideoDlinkResultReceiver(this, callbacker, context);
        }
        // The two calls differ only in the variant argument: 1 for type 1, and 2 otherwise.
        if (mCloudP2pType == 1) {
            CloudP2pServiceLauncher.getShareVideoDuration(context, mGetVideoDlinkResultReceiver, mCloudP2pFromUk,
                    mCloudP2pMsgId, mCloudP2pToUkOrGid, 1, mCloudP2pFsId);
        } else {
            CloudP2pServiceLauncher.getShareVideoDuration(context, mGetVideoDlinkResultReceiver, mCloudP2pFromUk,
                    mCloudP2pMsgId, mCloudP2pToUkOrGid, 2, mCloudP2pFsId);
        }
    }

    @Override
    public String getOwnerUk(Context context) {
        return String.valueOf(mCloudP2pFromUk);
    }

    @Override
    public int getP2pWebType() {
        return 5;
    }

    /**
     * The download link comes first and the smooth path second. Before the share info reply, the
     * link is whatever the constructor or parcel supplied.
     */
    @Override
    public String[] getVideoDLNAOnlineUrls() {
        return new String[]{mDlink, getOnlineSmoothPath(null)};
    }

    @Override
    public String getVideoMd5(Context context) {
        return mMd5;
    }

    /**
     * When the current account is the sender, SAVE is left out, leaving only DOWNLOAD and DLNA.
     */
    @Override
    public VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo videoPlayInfo) {
        VideoOperationType[] types;
        if (isShareByMyself()) {
            types = new VideoOperationType[]{VideoOperationType.DOWNLOAD, VideoOperationType.DLNA};
            return types;
        }
        types = new VideoOperationType[]{VideoOperationType.SAVE, VideoOperationType.DOWNLOAD, VideoOperationType.DLNA};
        return types;
    }

    @Override
    public VideoPlayStats getVideoStatistics() {
        // Only the file id is filled in; other statistics fields keep their defaults.
        VideoPlayStats stats = new VideoPlayStats();
        stats.fsId = getFsId();
        return stats;
    }

    protected boolean isShareByMyself() {
        // Compares the sender uk with the logged-in account's uk.
        return (mCloudP2pFromUk == AccountUtils.getInstance().getUk());
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[CloudP2PVideoSource] ");
        builder.append("mTitle:");
        builder.append(mTitle);
        builder.append(",");
        builder.append("mServerPath :");
        builder.append(mServerPath);
        builder.append(",");
        builder.append("mCloudP2pFromUk:");
        builder.append(mCloudP2pFromUk);
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServerPath);
        dest.writeString(mDlink);
        dest.writeString(mTitle);
        dest.writeLong(mSize);
        dest.writeLong(mCloudP2pFromUk);
        dest.writeLong(mCloudP2pToUkOrGid);
        dest.writeLong(mCloudP2pMsgId);
        dest.writeLong(mCloudP2pFsId);
        dest.writeInt(mCloudP2pType);
    }

    /**
     * Parcels are rebuilt through CloudP2PVideoSourceCreator, which is not defined in this class.
     */
    public static final Parcelable.Creator<CloudP2PVideoSource> CREATOR = new CloudP2PVideoSourceCreator();

    /**
     * Handles the reply to getShareVideoDuration: it fills in the source and reports to the video
     * task callbacker.
     */
    static class GetVideoDlinkResultReceiver extends VideoAsynTaskResultReceiver<CloudP2PVideoSource> {

        private final Context context;

        GetVideoDlinkResultReceiver(CloudP2PVideoSource source, IVideoAsynTaskFinishCallbacker callbacker, Context context) {
            super(source, new Handler(), callbacker);
            this.context = context;
        }

        @Override
        protected void onResult(@NonNull CloudP2PVideoSource source, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:
                    // The class loader must be set before getParcelable, or the bean cannot be
                    // unmarshalled from the bundle.
                    resultData.setClassLoader(ShareFileInfoBean.class.getClassLoader());
                    ShareFileInfoBean shareFileInfoBean = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    // A success reply with no bean is reported as an online-play-info error with
                    // code 0, and the source is left unchanged.
                    if (shareFileInfoBean == null) {
                        if (getCallbacker() != null) {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_CLOUDP2P, VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR, 0, "null ShareFileInfoBean");
                        }
                        break;
                    } else {
                        // These values feed later calls: the play mode and duration drive the
                        // default quality, and the md5 is returned by getVideoMd5.
                        source.mDlink = shareFileInfoBean.mDlink;
                        source.mDuration = shareFileInfoBean.mDuration;
                        source.mPlayModle = shareFileInfoBean.mPlayModle;
                        source.mSize = shareFileInfoBean.mSize;
                        source.mMd5 = shareFileInfoBean.md5;

                        if (getCallbacker() != null) {
                            getCallbacker().onOnlineUrlFinish(source.mDlink);
                        }
                    }

                    break;
                // The error code defaults to 0 when the bundle lacks the key. Connectivity is
                // checked when the result arrives, to choose between NO_NETWORK and a server
                // error.
                case 2:

                    if (getCallbacker() != null) {
                        int errorCode = 0;
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        }
                        if (!NetWorkUtils.isConnected(context)) {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_CLOUDP2P, VideoPlayerConstants.VideoInfoError.NO_NETWORK,
                                    errorCode, "network err");
                        } else {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_CLOUDP2P,
                                    VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR, errorCode, "server err");
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Turns the result of a share transfer into toasts; doSaveOperation always uses TYPE_FILE.
     */
    static class TransferResultReceiver extends WeakRefResultReceiver<CloudP2PVideoSource> {
        static final int TYPE_FILE = 0;

        static final int TYPE_ALBUM = 1;

        private final int mType;

        TransferResultReceiver(CloudP2PVideoSource source, Handler handler, final int type) {
            super(source, handler);
            mType = type;
        }

        /**
         * Codes -8 and -30 both mean the target already exists, and -32 means no capacity; any
         * other code gets the generic failure toast.
         */
        private void handleErrorMsg(final int error) {
            switch (error) {
                case -8:
                case -30:
                    ToastHelper.showLongToast(R.string.cloudP2p_target_file_already_exist);
                    break;
                case -32:
                    ToastHelper.showLongToast(R.string.cloudP2p_no_available_capacity);
                    break;
                default:
                    ToastHelper.showLongToast(R.string.task_transfer_failed_tip);
                    break;
            }
        }

        /**
         * Result code 1 means the transfer started; every other code is treated as a failure.
         */
        private void handleResult(final int resultCode, final Bundle resultData) {
            if (resultCode == 1) {
                ToastHelper.showLongToast(R.string.task_transfer_started_tip);
            } else {
                // A network error shows its own toast and skips all error-code parsing.
                if (ServiceRequests.hasNetworkError(resultData)) {
                    ToastHelper.showLongToast(R.string.no_network);
                    return;
                } else {
                    RemoteExceptionInfo remoteExceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
                    // The account error handler gets the first chance; if it handles the error, no
                    // toast is shown here.
                    if (!accountErrorHandler.handleError(null, remoteExceptionInfo)) {
                        List<InfoResponse> responses;
                        // Album transfers read the RESULT list, while file transfers read
                        // RESULT_FAILED.
                        if (mType == TYPE_ALBUM) {
                            responses = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
                        } else {
                            responses = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT_FAILED");
                        }
                        int error = 0;
                        // With no list, the plain ERROR int is used; otherwise the first
                        // response's errno is used. For example, an errno of -32 shows the
                        // capacity toast.
                        if (responses == null) {
                            error = resultData.getInt("com.baidu.netdisA.ERROR");
                        } else {
                            error = responses.get(0).errno;
                        }
                        handleErrorMsg(error);
                    }
                }
            }
        }

        @Override
        protected void onResult(@NonNull CloudP2PVideoSource reference, final int resultCode, final Bundle resultData) {
            handleResult(resultCode, resultData);
        }
    }

}
