/*
 * Supplies a cloud-drive video to the player: title, local playback path, online download link,
 * smooth-transcode paths, MD5, share data and the allowed player actions. Construction copies
 * path, name, id and size out of a FileWrapper. When that wrapper is absent, getFileWrapper loads
 * it from the content provider by server path and caches it. getOnlineVideoInfo starts an
 * asynchronous request, and GetVideoDlinkResultReceiver fills mFile from the answer. Default
 * quality, DLNA URLs and the MD5 read mFile, so they give fuller answers after that request
 * succeeds. Parcelling writes just the FileWrapper, so the offline path, mFile and mSmoothFormat
 * are not carried across.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.utils.TFVideoUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.controller.VideoAsynTaskResultReceiver;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.source.IVideoSource;
import com.baidu.netdisA.preview.video.statistics.VideoPlayStats;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.transmitter.RecordEditor;
import com.baidu.netdisA.ui.preview.video.helper.VideoPluginUtils;
import com.baidu.netdisA.ui.share.ShareBuilder;
import com.baidu.netdisA.ui.share.ShareData;

import java.io.File;
import java.util.ArrayList;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import java.util.List;

public class NormalVideoSource implements IVideoSource, IVideoOperation {

    private static final String TAG = "NormalVideoSource";

    /**
     * Server-side path of the video. It is the key for the database lookup, the transfer-directory
     * lookup and the online link and smooth-path requests.
     */
    String mServerPath = null;

    protected String mTitle = null;

    String mFsId = null;

    protected long mSize = 0;

    /**
     * Local path of a downloaded or transferred copy. Nothing in this class assigns it;
     * TransmitVideoSource sets it through its constructors.
     */
    String mOfflineOriginalPath = null;

    /**
     * Set as a side effect of getOnlineSmoothPath, so getSmoothFormat returns null until that
     * method has run with a server path.
     */
    protected String mSmoothFormat;

    /**
     * Created on the first getOnlineVideoInfo call and reused after that, so later calls still
     * report to the callbacker and context passed the first time.
     */
    private VideoAsynTaskResultReceiver mGetVideoDlinkResultReceiver = null;

    private FileWrapper mFileWrapper = null;
    /**
     * Online play metadata (dlink, play model, duration, size, md5). It stays null until a
     * successful link result arrives, and each later success replaces it with a new object.
     */
    CloudFile mFile = null;

    private void getTitleByFileWrapper(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        VideoTitleLoadTask task = new VideoTitleLoadTask(this, context, callbacker);
        task.execute();
    }

    NormalVideoSource(){}

    /**
     * Reads the single FileWrapper that writeToParcel writes, then derives the other fields from
     * it just as the public constructor does.
     */
    NormalVideoSource( Parcel in) {
        mFileWrapper = in.readParcelable(FileWrapper.class.getClassLoader());
        initByFileWrapper();
    }

    public NormalVideoSource( FileWrapper fileWrapper) {
        mFileWrapper = fileWrapper;
        initByFileWrapper();
    }

    /**
     * Leaves the fields at their defaults when the wrapper is null. The numeric file id becomes a
     * string, for example 123 becomes "123".
     */
    private void initByFileWrapper() {
        if (mFileWrapper != null) {
            mServerPath = mFileWrapper.getFilePath();
            mTitle = mFileWrapper.getName();
            mFsId = String.valueOf(mFileWrapper.getFileID());
            mSize = mFileWrapper.getSize();
        }
    }

    @Override
    public void getVideoTitle(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        // Title lookup order: the cached title; then the file name of an existing offline file;
        // then an asynchronous task. Only the first two paths call back synchronously.
        if (!TextUtils.isEmpty(mTitle)) {
            if (callbacker != null) {
                callbacker.onVideoTitleFinish(mTitle);
            }
            return;
        }
        if (!TextUtils.isEmpty(mOfflineOriginalPath)) {

            File file = new File(mOfflineOriginalPath);
            if (file.exists()) {

                String title =FileUtils.getFileName(mOfflineOriginalPath);
                if (!TextUtils.isEmpty(title)){
                    // Drops one leading dot, so a local name ".movie.mp4" yields the title
                    // "movie.mp4".
                    if (title.startsWith(".")){
                        mTitle = title.substring(1);
                    }else {
                        mTitle = title;
                    }

                    if (callbacker != null) {
                        callbacker.onVideoTitleFinish(mTitle);
                    }
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(mTitle)) {
            getTitleByFileWrapper(context,callbacker);
        }
    }

    @Override
    public void getOfflineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        // A known local path is reported at once; otherwise a task resolves one from the server
        // path. When both paths are empty, the callbacker is not called.
        if (!TextUtils.isEmpty(mOfflineOriginalPath)) {
            if (callbacker != null) {
                callbacker.onVideoPathFinish(mOfflineOriginalPath);
            }
        } else if (!TextUtils.isEmpty(mServerPath)) {
            LocalPathLoadTask task = new LocalPathLoadTask(this, context, callbacker);
            task.execute();
        }
    }

    @Override
    public void getOnlineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        if (null== mGetVideoDlinkResultReceiver){
            mGetVideoDlinkResultReceiver = new NormalVideoSource.GetVideoDlinkResultReceiver(this,callbacker, context);
        }
        if (!TextUtils.isEmpty(mServerPath)) {
            ArrayList<String> pathList = new ArrayList<String>();
            pathList.add(mServerPath);
            // Asks for play info for a one-element path list. The outcome arrives in
            // GetVideoDlinkResultReceiver.onResult, which fills mFile and reports the dlink or an
            // error.
            CloudFileOperator.getVideoPcsResolution(context, mGetVideoDlinkResultReceiver, pathList);
        }else {
            if (callbacker!=null) {
                // Error number 0 here marks a local failure, not a server error code.
                callbacker.onError(VideoPlayerConstants.VideoType.TYPE_NORMAL, VideoPlayerConstants.VideoInfoError.NO_SERVER_PATH,0,"online play but no server path");
            }
        }
    }

    @Override
    public boolean checkOfflineFileExistByQuality(Context context ,String path,VideoPlayerConstants.VideoPlayQuality quality) {
        boolean result = false;
        // ORIGINAL checks the given path, and SMOOTH checks for a recorded smooth-file path (not
        // that the file exists). Any other quality counts as absent.
        switch (quality) {
            case ORIGINAL:
                result =  VideoPluginUtils.isFileExists(path);
                break;
            case SMOOTH:
                result = (getOfflineSmoothPath(context) != null);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public VideoPlayerConstants.VideoPlayQuality getOnlinePlayDefaultQuality(Context context) {
        // Before online info arrives there is no play model, so ORIGINAL is the fallback. Play
        // model 0 forces SMOOTH, and 1 forces ORIGINAL.
        if (mFile == null) {
            return VideoPlayerConstants.VideoPlayQuality.ORIGINAL;
        }

        if (mFile.playModel == 0){
            return VideoPlayerConstants.VideoPlayQuality.SMOOTH;
        }else if (1==mFile.playModel){
            return VideoPlayerConstants.VideoPlayQuality.ORIGINAL;
        }else {
            SystemLimitConfig systemLimitConfig = SystemLimitConfig.getInstance();
            // Threshold for the transcode decision: 800 unless the config holds a positive
            // tfValue, so tfValue 0 keeps 800 while 1200 replaces it.
            int targetValue = 800;
            if (systemLimitConfig.tfValue > 0){
                targetValue =  systemLimitConfig.tfValue;
            }
            boolean needTF = TFVideoUtils.needTFVideo(mFile.size,mFile.duration,targetValue);
            if (needTF){
                return VideoPlayerConstants.VideoPlayQuality.SMOOTH;
            }else {
                // Records that a video was played untranscoded because the size and duration check
                // said transcoding wasn't needed.
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_not_tf");
                return VideoPlayerConstants.VideoPlayQuality.ORIGINAL;
            }
        }
    }

    @Override
    public String getOfflineSmoothPath(Context context) {
        //考虑去下载目录获取
        if (!TextUtils.isEmpty(mServerPath)) {
            // First source: the transfer directory derived from the storage root plus the server
            // path. Its "config" record may hold the smooth file's path.
            String transferDir = TransferFileChecker.TransferDirs(StoragePaths.rootDir + mServerPath);

            if (!TextUtils.isEmpty(transferDir)) {
                File dirFile = new File(transferDir);
                if (dirFile.isDirectory()) {
                    RecordEditor editor = new RecordEditor(transferDir
                            + "/" + "config");
                    String smoothPath = editor.getString("smooth_video_playpath","");
                    if (!TextUtils.isEmpty(smoothPath)){
                        return smoothPath;
                    }
                }
            }
        }

        // Second source: the offline path, used only when it is a directory holding the same
        // "config" record. Null means neither place recorded a smooth path.
        String path = mOfflineOriginalPath;
        if (!TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(path)) {

                File dirFile = new File(path);
                if (dirFile.isDirectory()) {
                    RecordEditor editor = new RecordEditor(path
                            + "/" + "config");
                    String smoothPath = editor.getString("smooth_video_playpath","");
                    if (!TextUtils.isEmpty(smoothPath)){
                        return smoothPath;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public String getOnlineSmoothPath(Context context) {

        String onlineSmoothPath = null;
        // The format is fetched again on every call and stored for getSmoothFormat. The path is
        // built from the current account's BDUSS, the server path and that format.
        if (mServerPath != null) {
            mSmoothFormat = CmsParams.getSmoothFormat(true);
            onlineSmoothPath = CmsParams.getSmoothPlayPath(AccountUtils.getInstance().getBduss(), mServerPath, mSmoothFormat);
        }

        return onlineSmoothPath;
    }

    @Override
    public String getSmoothFormat() {
        return mSmoothFormat;
    }

    @Override
    public String getVideoServerPath() {
        return mServerPath;
    }

    @Override
    public String getServerPath() {
        return mServerPath;
    }

    @Override
    public boolean getNeedCheckLogin(Context context) {
        return true;
    }

    @Override
    public String getVideoMd5(Context context) {
        String md5 = null;
        // Prefers the md5 from online play info, then the FileWrapper's server MD5, loading the
        // wrapper from the database if needed. The result is null when neither has one.
        if (mFile != null && !TextUtils.isEmpty(mFile.md5)) {
            md5 = mFile.md5;
            return md5;
        }
        if (mFileWrapper == null) {
            getFileWrapper(context);
        }

        if (mFileWrapper != null && !TextUtils.isEmpty(mFileWrapper.getServerMD5())) {
            md5 = mFileWrapper.getServerMD5();
        }

        return md5;
    }

    @Override
    public boolean getShowActionBar() {
        return true;
    }

    /**
     * Returns the cached wrapper if there is one. Otherwise it queries the cloud-file provider by
     * server path and account BDUSS and takes the first row. A query exception yields null.
     */
    final FileWrapper getFileWrapper(Context context) {
        FileWrapper fileWrapper = null;
        if (mFileWrapper != null) {
            fileWrapper = mFileWrapper;
            return fileWrapper;
        }

        if (TextUtils.isEmpty(mServerPath)) {
            return fileWrapper;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CloudFiles.buildServerPathUri(mServerPath, AccountUtils.getInstance()
                            .getBduss()), CloudFileContract.Query.PROJECTION, null, null, null);

            if (cursor != null) {
                ObjectCursor<FileWrapper> objectCursor = new ObjectCursor<FileWrapper>(cursor,
                        FileWrapper.FACTORY);

                // The loop exits after the first row, so duplicate rows for one path are ignored.
                while (objectCursor.moveToNext()) {
                    fileWrapper = objectCursor.create();
                    break;
                }
            }
        } catch (Exception e) {
            fileWrapper = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A null result is cached as null too, so the next call queries again.
        mFileWrapper = fileWrapper;
        return fileWrapper;
    }

    @Override
    public IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo playInfo) {
        // Offline playback offers share and delete. Online playback, or a null playInfo, also
        // offers DLNA casting.
        if (playInfo != null && !playInfo.isOnline()){
            return new IVideoOperation.VideoOperationType[] {IVideoOperation.VideoOperationType.SHARE,
                    IVideoOperation.VideoOperationType.DELETE};
        }else{

            return new IVideoOperation.VideoOperationType[] {IVideoOperation.VideoOperationType.SHARE,
                    IVideoOperation.VideoOperationType.DELETE,IVideoOperation.VideoOperationType.DLNA};
        }
    }

    @Override
    public void doDownloadOperation(Context context, VideoPlayerConstants.VideoPlayQuality quality) {
        // Do nothing
    }

    @Override
    public void doSaveOperation(Context context) {
        // Do nothing
    }

    @Override
    public String[] getVideoDLNAOnlineUrls() {
        if (mFile != null){
            // Index 0 is the original dlink (null before online info arrives) and index 1 the
            // smooth URL. Building the smooth URL also updates mSmoothFormat.
            return new String[]{mFile.dlink, getOnlineSmoothPath(null)};
        }else {
            return new String[]{null, getOnlineSmoothPath(null)};
        }
    }

    @Override
    public void getVideoPlayHistory(Context context, String videoPath, IVideoAsynTaskFinishCallbacker callbacker) {
        // Runs a SubtitleLoadTask for the given video path and hands it this source and the
        // callbacker.
        SubtitleLoadTask task = new SubtitleLoadTask(this, context, videoPath,callbacker);
        task.execute();

    }

    public static final Parcelable.Creator<NormalVideoSource> CREATOR = new NormalVideoSourceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i) {
        parcel.writeParcelable(mFileWrapper, i);
    }

    @Override
    public VideoPlayStats getVideoStatistics() {
        VideoPlayStats videoPlayStats = new VideoPlayStats();
        videoPlayStats.fsId = getFsId();
        return videoPlayStats;
    }

    public String getFsId() {
        // Fills mFsId lazily from the wrapper's file id when it is empty and a wrapper is present.
        // It returns the cached value otherwise, which may be null.
        if (TextUtils.isEmpty(mFsId) && mFileWrapper != null) {
            mFsId = String.valueOf(mFileWrapper.getFileID());
            if (TextUtils.isEmpty(mFsId) && mFile!=null) {
                mFsId = String.valueOf(mFile.id);
            }
        }
        return mFsId;
    }

    @Override
    public ShareData getShareFileOption(Context context) {

        // Loads the wrapper first because share data needs it. With no wrapper the result is null.
        if (mFileWrapper == null) {
            getFileWrapper(context);
        }

        ShareData shareData = null;
        if (mFileWrapper != null) {
            ArrayList<FileWrapper> fileWrappers = new ArrayList<FileWrapper>();
            // One selection flag that lines up with the single-file list, initially unselected.
            boolean[] selections = {false};
            fileWrappers.add(mFileWrapper);
            shareData = new ShareBuilder(context).addItemType6().addItemType2().addItemType4IfAllowed()
                    .addAsyncCheckItem().addItemType3().setFiles(fileWrappers).setSelected(selections).build();

        }

        return shareData;
    }

    @Override
    public String getOwnerUk(Context context) {
        // The owner is always the logged-in account's uk, because these files belong to that
        // user's drive.
        return String.valueOf(AccountUtils.getInstance().getUk());
    }

    @Override
    public int getP2pWebType() {
        return 1;
    }

    @Override
    public String toString() {
        return "[NormalVideoSource] mFsId:" + mFsId + ",mServerPath :" + mServerPath;
    }

    /**
     * Keeps a Context so that, on failure, it can tell a lost connection apart from a server
     * error.
     */
    static class GetVideoDlinkResultReceiver extends VideoAsynTaskResultReceiver<NormalVideoSource> {
        private final Context mContext;

        GetVideoDlinkResultReceiver(NormalVideoSource source ,IVideoAsynTaskFinishCallbacker callbacker, Context context){
            // new Handler() binds to the calling thread's Looper, so the receiver must be built on
            // a thread that has one.
            super(source, new Handler(),callbacker);
            mContext =context;
        }

        @Override
        protected void onResult(@NonNull  NormalVideoSource videoSource , int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Failure: the error number comes from the bundle when present (else 0). It is
                // reported as NO_NETWORK if the device is offline, otherwise as a server error.
                case 2:
                    if (getCallbacker() != null) {

                        int errorNumber = 0;
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            errorNumber = resultData.getInt("com.baidu.netdisA.ERROR");
                        }
                        if (!NetWorkUtils.isConnected(mContext)){
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_NORMAL, VideoPlayerConstants.VideoInfoError.NO_NETWORK,errorNumber,"network err");
                        }else {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_NORMAL, VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,errorNumber,"server err");
                        }

                    }
                    break;
                case 1:
                    // The bundle needs this class loader to unparcel the VideoDurationMetas list.
                    resultData.setClassLoader(VideoDurationMetas.class.getClassLoader());
                    List<VideoDurationMetas> metasList = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");

                    if (null!=metasList&&metasList.size()!=0){
                        // Only the first entry is used, matching the one-path request. A null
                        // entry is reported as an error and leaves mFile untouched.
                        VideoDurationMetas dlinkMetas = metasList.get(0);
                        if (dlinkMetas == null) {
                            if (getCallbacker() != null) {
                                getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_NORMAL, VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,0,"null VideoDurationMetas");
                            }
                            break;
                        }
                        videoSource.mFile = new CloudFile();
                        videoSource.mFile.dlink = dlinkMetas.dlink;
                        videoSource.mFile.playModel = dlinkMetas.playModel;
                        try {
                            // Duration parsing: empty gives 0, all digits parse directly, and
                            // other text is parsed as a double and rounded. For example "12.6"
                            // gives 13, and "abc" gives 0.
                            if (TextUtils.isEmpty(dlinkMetas.duration)){
                                videoSource.mFile.duration=0;
                            }else {
                                try {
                                    if (TextUtils.isDigitsOnly(dlinkMetas.duration)){
                                        videoSource.mFile.duration = Long.valueOf(dlinkMetas.duration);
                                    }else {
                                        //时长有浮点的进行特殊处理
                                        new StringBuilder("时长为浮点型:").append(dlinkMetas.duration);
                                        double durationDouble = Double.valueOf(dlinkMetas.duration);
                                        videoSource.mFile.duration = Math.round(durationDouble);
                                    }
                                }catch (NumberFormatException e){
                                    videoSource.mFile.duration=0;
                                }
                            }



                            if (TextUtils.isEmpty(dlinkMetas.size)){
                                videoSource.mFile.size=0;
                            }else {
                                // If this parse fails, the outer catch swallows it. md5 is still
                                // copied and the success callback still fires.
                                videoSource.mFile.size = Long.valueOf(dlinkMetas.size);
                            }
                        }
                        catch(NumberFormatException e){
                            // an unparsable size is left unset
                        }

                        videoSource.mFile.md5 = dlinkMetas.md5;
                        if (getCallbacker() != null) {
                            // Reports the raw dlink as the online URL; quality choice happens
                            // later through getOnlinePlayDefaultQuality.
                            getCallbacker().onOnlineUrlFinish(dlinkMetas.dlink);
                        }
                    }else {
                        // A null or empty result list counts as a play-info error with number 0.
                        // Result codes other than 1 and 2 are ignored.
                        if (getCallbacker() != null) {
                            getCallbacker().onError(VideoPlayerConstants.VideoType.TYPE_NORMAL, VideoPlayerConstants.VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,0,"null result");
                        }
                    }
                    break;
            }
        }
    }
}
