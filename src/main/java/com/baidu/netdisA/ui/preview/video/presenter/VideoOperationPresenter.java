/*
 * Backs the video page's buttons. Save, download and share delegate to the IVideoOperation, and
 * delete goes through an optional safe-box confirmation before the cloud delete. Casting runs as a
 * chain: startDlna enables DLNA if needed, setDlnaPlayUrl stores the URL and server path and loads
 * renderer names, showDeviceSelectDialog lets the user pick one, and openDlnaControler packs
 * device, URL, path, name and MIME type into a model for the controller activity. The
 * package-level fields are shared with the dialog listeners here, which read and write them
 * between these steps.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.mime.VideoMimeTypes;
import com.baidu.netdisA.preview.video.model.DlnaFileModel;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.video.DLNAControlerActivity;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.share.FileShareController;
import com.baidu.netdisA.ui.share.ShareData;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

/**
 * 负责视频播放页的按钮操作，包括保存、下载、分享、删除以及DLNA显示器投放
 */
public class VideoOperationPresenter {
    /**
     * 显示器列表中当前选择的设备ID
     */
    String selectedDeviceId = null;
    /**
     * 视频的在线播放链接
     */
    String videoUrl = null;
    /**
     * 视频名称
     */
    private String videoName = null;
    /**
     * 投放显示器列表
     */
    private List<String> deviceNames = new ArrayList<String>();
    /**
     * 视频的服务器路径
     */
    String serverPath = null;
    /**
     * DLNA服务是否已就绪
     */
    boolean dlnaReady = false;

    /**
     * loadDeviceList posts code 2 to it when renderer names were loaded and code 3 when none were
     * found.
     */
    private VideoOperationHandler handler;

    IVideoPlayerView playerView;

    private VideoMimeTypes mimeResolver;

    /**
     * Built once in the constructor, so every delete reports to the same receiver. Its Handler is
     * bound to the looper of the thread that builds the presenter, and results are delivered
     * there.
     */
    private VideoOperationPresenter.DeleteFileResultReceiver deleteResultReceiver;

    /**
     * 普通分享控制器
     */
    private FileShareController shareController;

    public VideoOperationPresenter(
            IVideoPlayerView playerView) {
        this.playerView = playerView;
        handler = new VideoOperationHandler(this);
        mimeResolver = new VideoMimeTypes();
        deleteResultReceiver = new VideoOperationPresenter.DeleteFileResultReceiver(this, new Handler());
    }

    /**
     * 显示显示器投放列表对话框
     */
    final void showDeviceSelectDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        String deviceNameList[] = deviceNames.toArray(new String[deviceNames
                .size()]);
        // Preselects the first device so that OK works without a tap. This requires at least one
        // loaded name, because index 0 of an empty array throws.
        selectedDeviceId = deviceNameList[0];

        // Checked position 0 matches the preselected device. The item listener replaces the
        // selection as rows are tapped.
        dialogHelper.createListDialog(playerView.getActivity(), R.string.dlna_choose_device
                , R.string.dialog_button_ok, R.string.dialog_button_cancel, deviceNameList
                , 0, new DlnaDeviceItemClickListener(this, deviceNameList));
        // The button listener's OK checks the shared fields and opens the controller; its cancel
        // clears selectedDeviceId.
        dialogHelper.setListener(new DlnaEnableDialogListener(this));
    }

    /**
     * 删除视频文件
     * @param activity      宿主
     * @param serverPath    视频的服务器路径
     */
    final void deleteVideoFile(Activity activity, String serverPath) {
        // A null or empty path is skipped, so no result ever reaches the receiver for it.
        if (!TextUtils.isEmpty(serverPath)) {
            ArrayList<String> selected = new ArrayList<>();
            selected.add(serverPath);
            // The outcome comes back through deleteResultReceiver as result code 1 or 2.
            CloudFileOperator.deleteFiles(activity, deleteResultReceiver, selected);
        }
    }

    /**
     * 打开DLNA推送界面
     */
    final void openDlnaControler() {
        DlnaFileModel model = new DlnaFileModel();
        model.setDeviceId(selectedDeviceId);
        // The stored online URL is passed through CmsParams.buildDownlinkUrl to form the model's
        // downlink URL.
        model.setDownlinkUrl(CmsParams.buildDownlinkUrl(videoUrl));
        model.setServerPath(serverPath);
        model.setVideoName(TextUtils.isEmpty(videoName) ? "" : videoName);
        // The MIME type is resolved from the file name, not the URL, so a missing name gives an
        // empty type. An empty type still counts as non-HLS for the 714 retry in
        // PlayControlCallbackImpl.
        model.setVideoMimeType(TextUtils.isEmpty(videoName) ? ""
                : mimeResolver.getMimeType(videoName));

        // 打开dlna的activity
        Intent intent = new Intent(playerView.getActivity(), DLNAControlerActivity.class);
        intent.putExtra("dlna_model", model);
        playerView.getActivity().startActivity(intent);
    }

    /**
     * 获取渲染设备列表
     */
    private void loadDeviceList() {
        if (null != deviceNames) {
            // Clearing first stops a reload from appending the same names again.
            deviceNames.clear();
        }
        Map<String, String> devices = DLNAServiceManager.getInstance(
                NetDiskApplication.getAppContext()).getRendererDevices();
        if (null == devices || 0 == devices.size()) {
            handler.sendEmptyMessage(3);
        } else {
            // Only the map values are kept and the keys are dropped, so two devices with the same
            // value both appear.
            for (Map.Entry<String, String> entry : devices.entrySet()) {
                String value = entry.getValue();
                deviceNames.add(value);
            }
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 进行分享操作
     * @param activity      宿主
     * @param opt           视频操作
     */
    public void share(Activity activity, IVideoOperation opt) {
        ShareData option = opt.getShareFileOption(activity);
        if (option != null) {
            // The controller is kept in a field while its dialog is shown. A null option shares
            // nothing.
            shareController = new FileShareController(activity, option, null);
            shareController.showShareDialog();
        }
    }

    /**
     * 下载视频
     * @param activity      宿主
     * @param opt           视频操作
     * @param curQuality    当前播放清晰度
     */
    public void download(Activity activity, IVideoOperation opt
            , VideoPlayerConstants.VideoPlayQuality curQuality) {
        opt.doDownloadOperation(activity, curQuality);
    }

    /**
     * 删除视频
     * @param activity          宿主参数
     * @param opt               视频操作
     * @param isInSafeBox       是否是保险箱
     */
    public void delete(Activity activity, IVideoOperation opt, boolean isInSafeBox) {
        NetdiskStatisticsLog.logEvent("video_click_delete");
        String serverPath = opt.getVideoServerPath();
        // Safe-box files need a confirming dialog whose OK reaches deleteVideoFile through
        // DeleteConfirmListener. Other files are deleted at once, with no prompt.
        if (isInSafeBox) {
            SafeBoxPresenter presenter = new SafeBoxPresenter(activity);
            boolean isPwdVerifyed = presenter.verifyPassword(serverPath);
            DeleteConfirmListener listener = new DeleteConfirmListener(
                    this, activity, serverPath);
            // A verified password gets the plain confirm dialog. Otherwise, paths starting with
            // /apps get the delete dialog and all other paths get the VIP guide. All three dialogs
            // share the same listener.
            if (isPwdVerifyed) {
                NetdiskFilePresenter.showConfirmDialog(activity, listener);
            } else if (serverPath.startsWith("/apps")) {
                NetdiskFilePresenter.showDeleteDialog(activity, listener);
            } else {
                NetdiskFilePresenter.showDeleteVipGuide(activity, listener);
            }
        } else {
            deleteVideoFile(activity, serverPath);
        }
    }

    /**
     * DLNA显示器投放
     * @param opt
     */
    public void startDlna(IVideoOperation opt) {
        String dlnaUrls[] = opt.getVideoDLNAOnlineUrls();
        // Returns with no feedback unless the array is non-null, its first entry is non-empty and
        // it has at least two entries.
        if (dlnaUrls == null || TextUtils.isEmpty(dlnaUrls[0]) ||(dlnaUrls.length<2)) {
            return;
        }

        DLNAServiceManager manager = DLNAServiceManager
                .getInstance(playerView.getActivity());
        if (manager.isReady()) {
            dlnaReady = true;
            // DLNA is already enabled, so the page goes straight to loading devices, with
            // dlnaUrls[0] as the play URL and dlnaUrls[1] as the server path.
            setDlnaPlayUrl(dlnaUrls[0], dlnaUrls[1], true);
        } else {
            playerView.showDlnaEnableLoading();
            // Otherwise a loading state is shown and enabling starts with a DlnaEnableCallback,
            // which is given this presenter and the URL array.
            manager.enableDLNA(new DlnaEnableCallback(this, dlnaUrls));
        }
    }

    /**
     * 设置视频名称
     * @param videoName
     */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * dlna开关启动后回调函数
     * @param url 视频的在线播放链接
     * @param dlIntentUrl 视频的服务器路径
     */
    public void setDlnaPlayUrl(String url, String dlIntentUrl, boolean hideLoading) {
        // While dlnaReady is false, nothing is stored and only the not-ready toast appears.
        if (!dlnaReady) {
            ToastHelper.showLongToast(R.string.dlna_not_ready);
        } else {
            videoUrl = url;
            serverPath = dlIntentUrl;

            // When hideLoading is true, the loading indicator is shown before the device list is
            // read.
            if (hideLoading) {
                playerView.showDlnaEnableLoading();
            }
            loadDeviceList();
        }
    }

    /**
     * 转存操作
     * @param activity      宿主
     * @param opt           视频操作
     */
    public void save(Activity activity, IVideoOperation opt) {
        opt.doSaveOperation(activity);
    }

    /**
     * Maps delete results back to the presenter. Code 1 reports success and broadcasts 1090. Code
     * 2 reads the error number and remote info from the bundle and reports failure only if neither
     * account-error check handles it. Other codes are ignored.
     */
    static class DeleteFileResultReceiver extends WeakRefResultReceiver<VideoOperationPresenter> {

            DeleteFileResultReceiver(VideoOperationPresenter presenter, Handler handler) {
                super(presenter, handler);
            }

            @Override
            protected void onResult(@NonNull VideoOperationPresenter client
                    , int resultCode, Bundle resultData) {
                new StringBuilder().append("DelFile::onResult:::").append("resultData:")
                        .append(resultData).append(":resultCode:").append(resultCode).toString();
                switch (resultCode) {
                    case 1:
                        client.playerView.onVideoDelete(true);
                        HandlerBroadcaster.broadcastFull(1090, 0, 0, null, null);
                        break;
                    case 2:
                        // Code 2 needs a non-null resultData. getInt returns 0 when the key is
                        // missing.
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo exceptionInfo = resultData.getParcelable(
                                "com.baidu.netdisA.ERROR_INFO");
                        // Short-circuit evaluation means the error-code check runs only if the
                        // remote-info check declined, and onVideoDelete(false) runs only when both
                        // declined.
                        if (!new AccountErrorHandler().handleRemoteError(client.playerView.getActivity(),
                                exceptionInfo) && !new AccountErrorHandler().handleErrorCode(client.playerView
                                .getActivity(), errorCode, 351)) {
                            client.playerView.onVideoDelete(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
}
