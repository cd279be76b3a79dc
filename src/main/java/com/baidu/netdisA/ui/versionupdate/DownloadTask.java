/*
 * Downloads a new app version on a background thread and reports the outcome to a Handler as codes
 * that VersionUpdateHandler reads: 100 for failure, 101 for a network error, 102 for completion
 * and 103 when an IllegalArgumentException is caught. run calls download, then checks that the
 * returned file exists, shows an install notification and opens the system package installer on
 * it. The target directory is the presenter's downloadPath, which showUpdateDialog sets before its
 * dialog can start this task.
 */
package com.baidu.netdisA.ui.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.versionupdate.io.model.Version;
import com.baidu.netdisA.versionupdate.service.ApkDownloader;

import java.io.File;
import java.io.IOException;

/**
 * Built by VersionUpdatePresenter.startDownload and run on a new thread; every field is fixed at
 * construction.
 */
class DownloadTask implements Runnable
    {

        final Version version;
        final Handler handler;
        final UpdateNotifier notifier;
        final Context context;
        final VersionUpdatePresenter presenter;
        
        DownloadTask(VersionUpdatePresenter paresnter,
                       Version version, Handler handler
                , UpdateNotifier notifier, Context context)
        {
            this.presenter = paresnter;
            this.version = version;
            this.handler = handler;
            this.notifier = notifier;
            this.context = context;
        }
        
        /**
         * Returns the downloaded file path, or null on failure. An IOException ends the loop at
         * once after posting 101, so run then also posts 100 for the empty path. A RemoteException
         * retries: downloadTimes goes 1, 2, 3 over three failed attempts, and at 3 the loop stops
         * with null.
         */
        private String download(Version version, Handler handler) {
            ApkDownloader downloader = new ApkDownloader();
            String file = null;
            int downloadTimes = 0;
            
            // 远程出错，循环下载
            while(true)
            {
                try {
                    file = downloader.downloadTo(version.url, presenter.downloadPath, VersionUpdatePresenter.apkFileSuffix,
                            AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                    break;
                } catch (IOException e) {
                    // 网络错误
                    handler.sendEmptyMessage(101);
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "version_update_download_fail_detail", "download_fail_network_error", version.version);
                    file = null;
                    break;
                } catch (RemoteException e) {
                    //远程服务器出错
                    new StringBuilder("未下完整，重试第").append(downloadTimes).append("次");
                    downloadTimes++;
                    if (downloadTimes >= 3)
                    {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("version_update_download_fail_detail", "download_fail_file_incomplete", version.version);
                        //返回错误路径
                        file = null;
                        break;
                    }
                    continue;
                }
            }
            return file;
        }

        /**
         * Unlike sendEmptyMessage, this attaches the version as msg.obj, which
         * VersionUpdateHandler casts back to Version for codes 100 and 103 to build the failure
         * notification.
         */
        private void postStatus(Version version, int code)
        {
            Message msg = new Message();
            msg.what = code;
            msg.obj = version;
            handler.sendMessage(msg);
        }
        
        @Override
        public void run() {
            try {
                String path = download(version, handler);
                new StringBuilder("url=").append(version.url);
                // An empty or null path covers both the network error and the exhausted retries in
                // download.
                if (!TextUtils.isEmpty(path))
                { 
                    //判断下载升级包文件是否存在
                    if (new File(path).exists())
                    {                 
                        // The notification opens the installer on this file when tapped; the
                        // launch below opens it right away.
                        notifier.showInstallPrompt(context, version, path, R.string.version_update_complete);
                        //下载完成后，直接弹出安装界面
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Lets startActivity work from a context that is not an Activity, as this
                        // runs on the download thread.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        // 下载完成
                        handler.sendEmptyMessage(102);
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "version_update_download_success_times", version.version);
                    }else
                    {
                        // 下载失败
                        postStatus(version, 100);
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "version_update_download_fail_detail", "download_fail_local_file_not_exist", version.version);
                    }
                }
                else {//错误路径
                    postStatus(version, 100);
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "version_update_download_fail_detail", "download_fail_get_path_empty", version.version);
                }
            } catch (IllegalArgumentException e) {
                // 安装包无效
                postStatus(version, 103);
                // Reached when any step above throws IllegalArgumentException, such as the null
                // checks in UpdateNotifier.showInstallPrompt; code 103 has just been posted.
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "version_update_download_fail_detail", "download_fail_apk_invalid", version.version);
            }
        }
    }
