/*
 * Process-wide holder of the current user's display name and header image paths. Construction
 * records the device model, the expected self-header file and the default header path, then starts
 * a thread that writes the default image if needed. fetchHeaderPath returns the path known now and
 * starts a loader that reuses the cached self-header file or asks the cloud P2P service for self
 * info and downloads the avatar; the outcome reaches the caller's Handler as what 100 with the
 * path, or 101 on failure. customHeaderPath is written by those background steps.
 */
package com.baidu.netdisA.p2pshare.info;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;

import java.io.File;

public class InfoGetHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static InfoGetHelper instance;
    private String userName; // 用户名
    File selfHeaderFile;
    private String deviceModel;
    private String defaultHeaderPath; // 默认头像地址
    String customHeaderPath; // 自定义头像地址

    private InfoGetHelper() {
        init();
    }

    /**
     * 单例
     *
     * @return InfoGetHelper
     */
    public static InfoGetHelper getInstance() {
        if (instance == null) {
            synchronized (InfoGetHelper.class) {
                if (instance == null) {
                    instance = new InfoGetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * what 100 marks a ready header image; the other senders report failure as what 101.
     */
    Message createResultMessage(String imgPath) {
        Message msg = new Message();
        msg.obj = imgPath;
        msg.what = 100;
        return msg;
    }

    /**
     * A logged-in user triggers a self-info request whose receiver later starts the avatar
     * download; otherwise the handler gets a message with what 0 and no path.
     */
    void requestSelfInfo(Handler handler) {
        if (AccountUtils.getInstance().isLogin()) {
            HeaderDownloadTask downloadTask = new HeaderDownloadTask(this, handler);
            GetSelfInfoResultReceiver resultReceiver =
                    new GetSelfInfoResultReceiver(this, handler, downloadTask);
            CloudP2pServiceLauncher.getSelfInfo(
                    NetDiskApplication.getAppContext(), resultReceiver, false);
        } else if (handler != null) {
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * 获取用户的头像地址
     *
     * @param cloudID 用户的云id
     * @return 头像地址
     */
    public String getUserHeaderPath(String cloudID) {
        // e.g. cloudID "42" maps to "<thumbnail dir>/42_userheader.png"; account index 1 is fixed
        // here.
        return TransmitDirs.getThumbnailDir(1).getAbsolutePath()
                + File.separator + cloudID + "_userheader.png";
    }

    /**
     * 删除图片
     */
    public void deleteSelfHeader() {
        if (selfHeaderFile != null) {
            selfHeaderFile.delete();
        }
    }

    private void init() {
        refreshUserName();
        deviceModel = Build.MODEL;
        String uid = AccountUtils.getInstance().getUid();
        selfHeaderFile = new File(TransmitDirs.getThumbnailDir(1)
                .getAbsolutePath() + File.separator + uid + "_header.png");
        defaultHeaderPath = TransmitDirs.getThumbnailDir(1)
                .getAbsolutePath() + File.separator + "p2p_share_defalut_header.png";
        new Thread(new DefaultHeaderLoader(this)).start();
    }

    private String getHeaderPath() {
        // An empty custom path falls back to the default, so callers see the default until a
        // custom header is found.
        return !TextUtils.isEmpty(customHeaderPath) ? customHeaderPath : defaultHeaderPath;
    }

    final void ensureDefaultHeader() {
        // The image is rebuilt from the bundled drawable only when no path is set or the file is
        // gone; the path then becomes whatever writeBytesToDirectory returns.
        if (TextUtils.isEmpty(defaultHeaderPath) || !new File(defaultHeaderPath).exists()) {
            Resources resources = NetDiskApplication.getAppContext().getResources();
            Drawable defaultUserHead = resources.getDrawable(R.drawable.cloud_p2p_default_header);
            byte[] userHeads = BitmapUtils.drawableToPngBytes(defaultUserHead);
            File dir = TransmitDirs.getThumbnailDir(1);
            defaultHeaderPath = BitmapUtils.writeBytesToDirectory(
                    "p2p_share_defalut_header.png", userHeads, dir);
        }
    }

    private void refreshUserName() {
        userName = AccountUtils.getInstance().getDisplayNameOrCloud();
    }

    /**
     * 获取头像地址
     *
     * @param handler 主线程的Handler
     * @return 头像地址
     */
    public String fetchHeaderPath(final Handler handler) {
        // The returned path is read before the loader thread updates it, so it may still be the
        // default; any newer path arrives through the handler.
        new Thread(new SelfHeaderLoader(this, handler)).start();
        return getHeaderPath();
    }

    /**
     * 获取设备头像的下载路径
     *
     * @return 设备头像的下载路径
     */
    public String getHeaderServerUrl() {
        // Passing null still starts a loader thread, which refreshes customHeaderPath without
        // notifying anyone.
        return HttpServerHolder.getInstance().toHttpUrl(fetchHeaderPath(null));
    }

    /**
     * 获取展示设备和用户显示的名称
     *
     * @return 展示设备和用户显示的名称.
     */
    public String getDisplayName() {
        refreshUserName();
        // The name is re-read on every call; an empty name falls back to the device model.
        return !TextUtils.isEmpty(userName) ? userName : deviceModel;
    }

    /**
     * 清空实例
     */
    public void clearInstance() {
        // The next getInstance builds a new helper and reruns init, including its background
        // thread.
        instance = null;
    }

    static class GetSelfInfoResultReceiver extends WeakRefResultReceiver<InfoGetHelper> {
        private HeaderDownloadTask mTask;
        private Handler mHandler;

        public GetSelfInfoResultReceiver(InfoGetHelper helper, Handler handler,
                                         HeaderDownloadTask downloadTask) {
            super(helper, handler);
            mHandler = handler;
            mTask = downloadTask;
        }

        @Override
        protected void onResult(@NonNull InfoGetHelper helper, int resultCode, Bundle data) {
            // Result code 1 starts the avatar download into "<uid>_header.png", the same file init
            // tracks as selfHeaderFile; any other code, or a missing task, sends what 101.
            if (resultCode == 1 && mTask != null) {
                mTask.execute(AccountUtils.getInstance().getAvatarUrl(),
                        TransmitDirs.getThumbnailDir(1).getAbsolutePath(),
                        TransmitDirs.getThumbnailDir(1).getAbsolutePath()
                                + File.separator + AccountUtils.getInstance().getUid() + "_header.png");
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(101);
            }
        }
    }

}
