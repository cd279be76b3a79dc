/*
 * Finds the newest downloaded installer package in browser download folders on external storage
 * and reports its name through a ResultReceiver. It first asks the config service for the folder
 * list, and it falls back to DOWNLOAD_DIR_NAMES only when that request throws IOException. Each
 * folder is scanned with BaiduYunApkFilter. Result code 1 carries the file name under the RESULT
 * key; code 2 means there was no folder list or no match. Every matching file found is deleted
 * along the way, the reported one included.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.config.io.ConfigFetcher;
import com.baidu.netdisA.config.io.response.ConfigResponse;
import com.baidu.netdisA.io.model.filesystem.ConfigAndroidPath;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 获取安装后下载任务的任务类
 * 
 */
class GetDownloadTaskAfterInstallJob extends BaseJob {

    /**
     * Fallback folder paths, each taken relative to the external storage root; used only when the
     * config fetch throws IOException.
     */
    public static final String[] DOWNLOAD_DIR_NAMES = new String[] {
            "/download/",
            "/downloads/",
            "/ucdownloads/",
            "/qqbrowser/download/",
            "/baidu/flyflow/downloads/",
            "/baidu/searchbox/downloads/", "/DolphinBrowserCN/download/",
            "/UCDLFiles/", "/QCDownload/", "/Download/", "/LXDOWNLOAD\\/DOWNLOAD/",
            "/apc/ApcBrowser/downloads/",
            "/MxBrowser/Downloads/",
            "/TTDownload/installapk/",
            "/QQBrowser/安装包/",
            "/Download/APK/" };

    private final Context context;

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String bduss;

    private final String uid;

    public GetDownloadTaskAfterInstallJob(Context context, Intent intent,
        ResultReceiver receiver, String bduss, String uid) {
        super("GetDownloadTaskAfterInstallJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        // Stays null if the config reply is empty or if any caught exception other than
        // IOException and RemoteException occurs, which leads to result code 2 below.
        String[] dlDirNames = null;
        HashMap<String, String> queryParam = new HashMap<String, String>(1);
        queryParam.put("public_android_path", "0");

        /*
         * 先到服务器拿download目录, 服务器获取目录失败时,使用无服务器参数下载目录
         */
        try {
            ConfigFetcher fetcher = new ConfigFetcher(bduss, uid);
            List<ConfigResponse> configs = fetcher.fetchConfigs(queryParam);
            // Only the first config entry is used; ConfigAndroidPath parses its value into the
            // folder list.
            if (configs != null && !configs.isEmpty() && configs.get(0) != null) {
                String valueStr = configs.get(0).value;
                dlDirNames = new ConfigAndroidPath(valueStr).browserDownloadUrl;
            }
        } catch (IOException e) {
            dlDirNames = DOWNLOAD_DIR_NAMES;
        } catch (RemoteException e) {
            // A server error ends the job here, after it is reported, and the fallback folders are
            // not scanned.
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        } catch (KeyManagementException e) {
        }

        // With no receiver there is nowhere to report, so the scan and its deletions are skipped.
        if (receiver == null) {
            return;
        }

        if (dlDirNames == null) {
            receiver.send(2, Bundle.EMPTY);
            return;
        }

        File apk = null;
        BaiduYunApkFilter apkFilter = new BaiduYunApkFilter(this);
        for (final String dirName : dlDirNames) {
            // Each name is appended to the external storage root; for example "/download/" gives
            // <root>/download/.
            final File downloadDir = new File(Environment.getExternalStorageDirectory(), dirName);
            if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                continue;
            }
            final File[] apks = downloadDir.listFiles(apkFilter);
            if (apks == null || apks.length == 0) {
                continue;
            }
            // Keeps the most recently modified file seen so far across all folders and deletes
            // every other match. When a newer file appears the previous pick is deleted; otherwise
            // the current file is deleted. Example: files modified at 100, 300 and 200 leave the
            // 300 file; 100 is deleted when 300 arrives, and 200 is deleted on its turn. On equal
            // times the file seen first is kept.
            for (final File file : apks) {
                if (apk == null || file.lastModified() > apk.lastModified()) {
                    if (apk != null) {
                        apk.delete();
                    }
                    apk = file;
                } else {
                    file.delete();
                }
            }
        }
        if (apk == null) {
            receiver.send(2, Bundle.EMPTY);
        } else {
            final Bundle data = new Bundle();
            data.putString("com.baidu.netdisA.RESULT", apk.getName());
            receiver.send(1, data);
            // The chosen file is deleted after its name is sent, so only the name outlives the
            // job.
            apk.delete();
        }
    }
}
