/*
 * Feed video source opened from the WAP home page, with its own parcel layout, download path and
 * operation list. Its nine fields go through a Parcel in one fixed order, with mSize as the only
 * long. A download builds a CloudFile from the stored link, title, size, decoded path and file id.
 * It then hands the file to DownloadTaskManager along with the generators and a WapProcessListener
 * that records the created task. The operations offered depend on whether the feed is the user's
 * own share, and no login check is asked for.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 从wap首页点击的资源
 * 
 */
public class WapVideoSource extends FeedVideoSource {

    /**
     * Declared as a creator of FeedVideoSource but produces WapVideoSource instances, so
     * unparcelling yields the subclass.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FeedVideoSource> CREATOR = new WapVideoSourceCreator();
    
    private static final String TAG = "WapVideoSource";

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing only one side
     * shifts every later field.
     */
    public WapVideoSource(Parcel source) {
        mServerPath = source.readString();
        mTitle = source.readString();
        mFsId = source.readString();
        mSize = source.readLong();
        mDlink = source.readString();
        mUk = source.readString();
        mShareId = source.readString();
        mAlbumId = source.readString();
        mSeKey = source.readString();
    }

    public WapVideoSource(String mServerPath, String mName, String mFsId, String mLInk, String mUK, String mShareId,
            String mAlbumID, long mSize, String mSekey) {
        super(mServerPath, mName, mFsId, mLInk, mUK, mShareId, mAlbumID, mSize, mSekey, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected boolean isAlbumVideo() {
        return false;
    }

    @Override
    public void doDownloadOperation(Context context, VideoPlayQuality quality) {
        // Without a network connection, the user sees a toast and no task is created.
        if (!NetWorkUtils.isConnected(context)) {
            ToastHelper.setAndShowLongToast(R.string.fast_video_no_network);
            return;
        }

        // A missing link, title, path, uk or file id ends the call silently; mFsId must also parse
        // as a long further down, or Long.valueOf throws.
        if (TextUtils.isEmpty(mDlink) || TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mServerPath)
                || TextUtils.isEmpty(mUk) || TextUtils.isEmpty(mTitle)
                || TextUtils.isEmpty(mFsId)) {
            return;
        }

        new StringBuilder(" RF_DBG video download Uri.decode(resource.getPath()):").append(Uri.decode(mServerPath));

        // Uri.decode turns escapes such as %20 into spaces, so the task's remote path is the
        // decoded form.
        String remotePath = Uri.decode(mServerPath);

        // Source type 1 is the default and SMOOTH quality switches it to 2; the same value goes to
        // both generators.
        int sourceType = 1;

        if (quality == VideoPlayQuality.SMOOTH) {
            sourceType = 2;//流畅下载
        }
        CloudFile file = new CloudFile();
        file.dlink = mDlink;
        file.filename = mTitle;
        file.size = mSize;
        file.path = remotePath;
        file.id = Long.valueOf(mFsId);

        DownloadFileInfoGenerator fileInfoGenerator = new DownloadFileInfoGenerator(context, mUk, mShareId,
                null, mDuration, sourceType, 3);

        CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(mUk, mShareId, null , sourceType);
        
        // The BDUSS value is passed to WapProcessListener as its user id, while
        // DownloadTaskManager gets both the BDUSS and the uid.
        String userName = AccountUtils.getInstance().getBduss();
        String userId = AccountUtils.getInstance().getUid();
        
        DownloadProcessorFactory factory = new DownloadProcessorFactory(fileInfoGenerator,taskGenerator, new WapProcessListener(this , userName , context),new FlowAlertAddTaskListener());
        
        DownloadTaskManager mgr = new DownloadTaskManager(userName, userId);
        mgr.startDownload(file, factory, null, 0);
        
        ToastHelper.showLongToast(R.string.wap_video_add_to_task);
    }

    @Override
    public IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo info) {
        // Your own shares offer only DLNA; shares from others also allow saving and downloading.
        if (isFeedByMyself()) { //来自自己的分享
            return new IVideoOperation.VideoOperationType[]{
                    IVideoOperation.VideoOperationType.DLNA
            };
        } else { // 来自他人的分享
            return new IVideoOperation.VideoOperationType[] {
                    IVideoOperation.VideoOperationType.SAVE,
                    IVideoOperation.VideoOperationType.DOWNLOAD,
                    IVideoOperation.VideoOperationType.DLNA
            };
        }
    }

    @Override
    public boolean getNeedCheckLogin(Context context) {
        return false;
    }

    @Override
    public String toString() {
        // Only the title, path and download link are included, e.g. "[WapVideoSource]
        // mTitle:a.mp4,mServerPath :/a.mp4,mDlink:null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[WapVideoSource] ");
        buffer.append("mTitle:").append(mTitle).append(",");
        buffer.append("mServerPath :").append(mServerPath).append(",");
        buffer.append("mDlink:").append(mDlink);
        return buffer.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: path, title, fs id, size, link, uk,
        // share id, album id, key.
        dest.writeString(mServerPath);
        dest.writeString(mTitle);
        dest.writeString(mFsId);
        dest.writeLong(mSize);
        dest.writeString(mDlink);
        dest.writeString(mUk);
        dest.writeString(mShareId);
        dest.writeString(mAlbumId);
        dest.writeString(mSeKey);
    }
}
