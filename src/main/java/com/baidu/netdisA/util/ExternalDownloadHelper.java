/*
 * Acts on external links and downloads. Before another app is launched, a URL and intent URI are
 * checked against the domain and scheme policy in DomainConfig. It also asks for confirmation
 * before a download, queues normal and ad downloads, and finds an APK already downloaded so it can
 * be installed. openExternalUrl runs isUrlPermitted and then launchIntentUri.
 * showConfirmDownloadDialog gives the dialog a DownloadConfirmCallback, which calls back into
 * startAdDownload on OK. Each download call builds its generators and executor from scratch and
 * shows a toast once the task is handed over.
 */
package com.baidu.netdisA.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.transfer.AdDownloadExecutor;
import com.baidu.netdisA.advertise.transfer.download.AdDownloadProcessorFactory;
import com.baidu.netdisA.advertise.transfer.download.AdDownloadTaskGenerator;
import com.baidu.netdisA.advertise.transfer.download.DownloadInfo;
import com.baidu.netdisA.base.storage.config.DomainConfig;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.transfer.base.generator.DefaultFileInfoGenerator;
import com.baidu.netdisA.transfer.base.generator.DownloadTaskGenerator;
import com.baidu.netdisA.transfer.base.generator.TransferParams;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;

import java.io.File;
import java.net.URL;
import java.util.Locale;

public class ExternalDownloadHelper {

    /**
     * 按服务端配置校验 url 的域名与 uri 的 scheme 是否允许拉起外部应用
     */
    private boolean isUrlPermitted(String url, String uri) {
        // Starts as false, so a disabled config, an empty url or uri, an unknown level, or any
        // parsing exception all deny.
        boolean permission = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(uri)) {
            StringBuilder sbe = new StringBuilder();
            sbe.append("url = ").append(url).append(", uri = ").append(uri);
            DomainConfig config = new DomainConfig(
                    ServerConfigKey.getKey(ServerConfigKey.ConfigType.LAUNCH_APP_PERMISSION));

            if (config.enabled) {
                // 级别为 0 时直接允许
                if (config.level == 0) {
                    permission = true;
                } else {
                    try {
                        Uri data = Uri.parse(uri);
                        String scheme = data.getScheme();

                        boolean schemePermission = false;
                        if (!TextUtils.isEmpty(scheme) && CollectionUtils.isNotEmpty(config.schemeList)) {
                            for (String schemeItem : config.schemeList) {
                                if (schemeItem.equalsIgnoreCase(scheme)) {
                                    schemePermission = true;
                                    break;
                                }
                            }
                        }

                        // new URL throws MalformedURLException for a string without a known
                        // protocol; the catch swallows it and permission stays false.
                        URL urlObj = new URL(url);
                        String domain = urlObj.getHost();

                        boolean domainPermission = false;
                        if (!TextUtils.isEmpty(domain) && CollectionUtils.isNotEmpty(config.domainList)) {
                            for (String domainItem : config.domainList) {
                                if (isHostInDomain(domain, domainItem)) {
                                    domainPermission = true;
                                    break;
                                }
                            }
                        }

                        StringBuilder sbp = new StringBuilder();
                        sbp.append("schemePermission = ").append(schemePermission);
                        sbp.append(", domainPermission = ").append(domainPermission);

                        // 1：满足任一即可；2：两者都需满足
                        switch (config.level) {
                            case 1:
                                permission = schemePermission || domainPermission;
                                break;
                            case 2:
                                permission = schemePermission && domainPermission;
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return permission;
    }

    /**
     * Example: host "a.example.com" with domain ".example.com" drops the leading dot to
     * "example.com", then matches through endsWith(".example.com").
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // Requiring the dot before d means "badexample.com" does not match "example.com"; a domain
        // of just "." becomes empty and never matches.
        return !TextUtils.isEmpty(d) && (h.equals(d) || h.endsWith("." + d));
    }

    /**
     * 弹出确认下载提示框
     */
    public void showConfirmDownloadDialog(Activity activity, @NonNull final String url, @Nullable String title,
                                          @NonNull final String name, final long size, @Nullable final String mimeType,
                                          String referer,
                                          @Nullable final ConfirmDownloadListener listener) {
        // Returns without showing a dialog, and without calling the listener, when the activity is
        // missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialog(activity, activity.getString(R.string.safebox_dialog_confirm_title),
                activity.getString(R.string.confirm_network_exception_download_dialog_content, TextUtils.isEmpty(title)
                        ? activity.getString(R.string.default_apk_name) : title), activity.getString(R.string.give_up),
                activity.getString(R.string.label_continue));

        // The callback keeps this helper and the arguments until a button is pressed; the listener
        // is never called on cancel.
        dialogHelper.setListener(new DownloadConfirmCallback(this, url, name, size, mimeType, referer, listener));
    }

    public void startDownloadTask(@NonNull String url, long size, @Nullable String name) {
        // Negative sizes are clamped to 0 before reaching both the task generator and
        // TransferParams.
        if (size < 0) {
            size = 0;
        }

        if (TextUtils.isEmpty(name)) {
            name = "unknown";
        }

        DefaultFileInfoGenerator fileInfoGenerator = new DefaultFileInfoGenerator();
        DownloadTaskGenerator transferTaskGenerator = new DownloadTaskGenerator(url, size);
        FlowAlertAddTaskListener transferTaskListener = new FlowAlertAddTaskListener();
        // The file-info generator, task generator and FlowAlertAddTaskListener are combined into
        // one factory that DownloadTaskManager uses to build the task.
        DownloadProcessorFactory transferTaskRequest = new DownloadProcessorFactory(fileInfoGenerator, transferTaskGenerator,
                null, transferTaskListener);

        TransferParams transferParams = new TransferParams(url, name, size);
        // A new manager is made on each call, bound to the signed-in account's bduss and uid.
        DownloadTaskManager mDownloadTaskManager = new DownloadTaskManager(AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid());
        mDownloadTaskManager.startDownload(transferParams, transferTaskRequest, null, 1);
        ToastHelper.showLongToast(R.string.new_task);
    }

    public void startAdDownload(@NonNull String title, @NonNull String url, long size, @Nullable String mimeType,
                                String referer) {
        // Same clamping as in startDownloadTask.
        if (size < 0) {
            size = 0;
        }

        // The name passed to DownloadInfo is taken from mimeType, with "unknown" when that is
        // empty.
        String name = mimeType;
        if (TextUtils.isEmpty(name)) {
            name = "unknown";
        }

        AdDownloadProcessorFactory factory = new AdDownloadProcessorFactory(new AdDownloadTaskGenerator(url, size));
        DownloadInfo downloadInfo = new DownloadInfo(title, referer, url, name, size);
        AdDownloadExecutor downloadExecutor = new AdDownloadExecutor();
        downloadExecutor.download(downloadInfo, factory, null);
        ToastHelper.showLongToast(R.string.add_download_task_success);
    }

    public boolean openExternalUrl(Activity activity, String url, String packageName, String uri) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // The policy check comes first, so a denied url/uri pair returns false before any intent
        // is parsed.
        if (!isUrlPermitted(url, uri)) {
            return false;
        }

        return launchIntentUri(activity, packageName, uri);
    }

    public boolean isFileAlreadyDownloaded(@NonNull Context context, final String url, final long size,
                                           @NonNull Uri transferUri) {
        boolean downloadedSuccess = false;
        String[] urls = new String[1];
        urls[0] = url;

        Cursor cursor = null;
        try {
            // url is bound as a query argument while size and the state value are written into the
            // selection text; only the first matching row is read.
            cursor = context.getContentResolver().query(transferUri, new String[] {"local_url"},
                    "remote_url IN (?) AND size=" + size + " AND state=110", urls, null);

            if (cursor != null && cursor.moveToFirst()) {
                String localPath = cursor.getString(cursor.getColumnIndex("local_url"));
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);

                    // 要下载的文件是apk，且已经下载好；同时文件大小和将要下载的文件大小一致；则安装apk
                    if (FileType.isApk(localPath) && (size == file.length())) {
                        if (PackageUtils.installApk(context, localPath)) {
                            downloadedSuccess = true;
                            // Returning inside try still runs the finally block, so the cursor is
                            // closed on this path too.
                            return downloadedSuccess;
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadedSuccess;
    }

    public boolean launchIntentUri(Context context, @Nullable String packageName, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }

        boolean success = false;
        try {
            Intent intent = null;
            // parseUri throws on a malformed string; that, and a startActivity failure such as no
            // matching activity, is caught and gives false.
            intent = Intent.parseUri(uri, 0);
            // With CATEGORY_BROWSABLE added and component and selector cleared, only activities
            // accepting browsable intents can match, whatever the URI string named.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // A non-empty packageName limits resolution to that package; otherwise any app may
            // handle the intent.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            // NEW_TASK lets a non-activity Context start the activity; CLEAR_TOP finishes
            // activities above an existing instance of the target in its task.
            int launchFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(launchFlag);
            context.startActivity(intent);
            success = true;
        } catch (Exception ex) {
        }
        return success;
    }

    /**
     * Called after the user confirms and the download has been started.
     */
    public interface ConfirmDownloadListener {
        void onDownloadConfirmed();
    }
}
