/*
 * Decides which plugins need a download and starts each one through the transfer framework.
 * downloadById and downloadPlugins feed each PluginInfo into startDownload. startDownload asks
 * isPluginReady, which combines a database lookup with executor checks, and then either calls
 * addDownloadTask or reports success at once. addDownloadTask checks the network and the URL,
 * builds a processor from a task generator and factory, and attaches a DownloadProcessListener
 * that runs the transfer once the processor starts. The remaining methods read download state and
 * compute or delete the plugin folder under the temporary directory.
 */
package com.baidu.netdisA.dynamic.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.dynamic.DynamicPluginConstant;
import com.baidu.netdisA.dynamic.base.exception.LocalDBException;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.dynamic.base.transfer.download.PluginDownloadProcessorFactory;
import com.baidu.netdisA.dynamic.base.transfer.download.PluginDownloadTaskGenerator;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.base.Processor;

import java.io.File;
import java.util.List;

/**
 * 动态库下载类。
 * 
 * <p>该类提供对数据库中动态库进行下载的一系列操作。 
 * <p>通过{@link #downloadById}方法或者{@link #downloadPlugins}方法启动对于动态库的下载。
 */
public class PluginDownloader {

    /**
     * Failures here are reported with a null plugin id and type 1: 1107 when there is no network
     * and 1106 when the download URL is empty. When the factory returns null, nothing is started
     * and the listener gets no callback.
     */
    private final void addDownloadTask(PluginInfo task, IDownloadPluginListener listener) {
        new StringBuilder(" DP DBG addDownloadTask  downloadable:").append(task.downloadUrl).append(" id:")
                .append(task.pluginId);

        if (!new NetworkStateChecker(BaseApplication.getAppContext()).isNetworkAvailable()) {
            if (listener != null) {
                listener.onDownloadError(null, 1, 1107);
            }
            return;
        }

        if (TextUtils.isEmpty(task.downloadUrl)) {
            if (listener != null) {
                listener.onDownloadError(null, 1, 1106);
            }
            return;
        }
        PluginDownloadTaskGenerator gen = new PluginDownloadTaskGenerator(task.pluginId, listener);
        PluginDownloadProcessorFactory factory = new PluginDownloadProcessorFactory(gen, listener);

        Processor processor = factory.createProcessor(task);

        if (processor != null) {
            // The listener is attached before process() runs, so the start callback reaches
            // DownloadProcessListener, which launches the transfer.
            processor.setProcessListener(new DownloadProcessListener(this, listener, task));
            processor.process();
        }
    }

    /**
     * A plugin goes to addDownloadTask only when isPluginReady accepts it. The other branch
     * reports type 0, code 0 with the plugin id.
     */
    private final void startDownload(@NonNull PluginInfo task, IDownloadPluginListener listener) {
        if (isPluginReady(task.pluginId)) {
            addDownloadTask(task, listener);
        } else {
            // 无需下载，直接回调无错误结果
            if (listener != null) {
                listener.onDownloadError(task.pluginId, 0, 0);
            }
        }
    }

    /**
     * 启动数据库中所有动态库的下载任务。
     * 
     * <p>isAuto为true时仅在WiFi下进行，并由各动态库的下载器决定是否下载。
     */
    public final void downloadPlugins(IDownloadPluginListener listener, boolean isAuto) {
        // Auto mode stops silently when not on Wi-Fi. A null list from getPluginList, meaning a
        // failed query, also ends the method without any callback.
        if (isAuto && !NetWorkUtils.isWifi(BaseApplication.getAppContext())) {
            return;
        }

        List<PluginInfo> array = new PluginVersionController().getPluginList();
        if (array == null) {
            return;
        }

        for (PluginInfo info : array) {
            // In auto mode each plugin's own SubDownloader decides, and a statistics event records
            // true or false per plugin id; manual mode downloads every listed plugin. The event
            // says true even when startDownload then finds nothing to download.
            if (isAuto) {
                SubDownloader downloader = info.createDownloader();
                if (downloader != null && downloader.shouldDownload(info)) {
                    startDownload(info, listener);
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dynamic_plugin_auto_download",
                            info.pluginId, "true");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dynamic_plugin_auto_download",
                            info.pluginId, "false");
                }
            } else {
                startDownload(info, listener);
            }
        }
    }

    /**
     * 取消指定动态库的下载。
     * 
     * <p>利用该方法将不会删除数据库中指定动态库项，仅更新其状态。
     * 
     * @param id 指定下载的动态库id。 
     */
    public final void cancelDownload(String id) {
        DynamicPluginDao dao = new DynamicPluginDao();
        dao.updateDownloadState(id, new int[] {104}, 105, 0);
    }

    /**
     * 根据动态库ID启动下载任务。
     * 
     * @param id 动态库的ID。
     */
    public final void downloadById(String id, IDownloadPluginListener listener) {
        DynamicPluginDao dao = new DynamicPluginDao();
        PluginInfo info = null;
        try {
            // Codes here are 1102 when no plugin row exists and 1101 when the query throws, both
            // sent with a null id and type 1.
            info = dao.queryPlugin(id);

            if (info != null) {
                startDownload(info, listener);
            } else {
                if (listener != null) {
                    listener.onDownloadError(null, 1, 1102);
                }
            }
        } catch (LocalDBException e) {
             if (listener != null) {
                 listener.onDownloadError(null, 1, 1101);
             }
             e.getMessage();
        }
    }

    /**
     * 检测指定动态库是否未安装或已过期，且动作为1。
     */
    public boolean isReadyToRun(@NonNull PluginInfo info) {
        // Example: an installed, current executor with action 1 gives (false || false || false) &&
        // true = false, so no download happens. A missing executor with action 1 gives true, and
        // any action other than 1 gives false.
        PluginExecutor.SubExecutor subExecutor = info.createExecutor();
        return (subExecutor == null || !subExecutor.isInstalled(info) || subExecutor.isOutdated(info))
                && info.action == 1;
    }

    /**
     * 检测指定动态库的状态是否为105。
     * 
     * @param id 动态库id。
     */
    public final boolean isDownloaded(String id) {
        DynamicPluginDao dao = new DynamicPluginDao();
        int mode = dao.queryState(id);

        return mode == 105;
    }

    /**
     * 查询指定动态库，并通过{@link #isReadyToRun(PluginInfo)}进行检测。
     * 
     * @param id 动态库id。
     * @return 动态库不存在时返回false。
     */
    public boolean isPluginReady(String id) {
        // Outcomes: a query exception returns true, a missing row returns false, and otherwise
        // isReadyToRun decides.
        DynamicPluginDao dao = new DynamicPluginDao();
        PluginInfo task = null;
        try {
            task = dao.queryPlugin(id);
        } catch (LocalDBException e) {
            e.getMessage();
            return true;
        }
        return task != null ? isReadyToRun(task) : false;
    }

    /**
     * 获取动态库的存放路径，目录不存在时创建。
     * 
     * @param id 动态库的ID。
     * @return  动态库的存放路径。
     */
    public String getPluginDir(String id) {
        // Example: id "abc" gives tempDirectory + "/abc/" where the separator is '/'. The trailing
        // separator lets callers append a file name directly.
        String cacheDir = DynamicPluginConstant.tempDirectory + File.separatorChar + id + File.separatorChar;
        File cacheFile = new File(cacheDir);
        
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 删除动态库的存放目录。
     * 
     * @param id 动态库id。
     */
    public void deletePluginFiles(String id) {
        // Uses a fresh PluginDownloader instance. Resolving the path through getPluginDir may
        // create the folder just before it is deleted here.
        PluginDownloader pm = new PluginDownloader();
        String dir = pm.getPluginDir(id);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File pluginFile = new File(dir);
        if (pluginFile != null && pluginFile.exists()) {
            FileUtils.deleteDirectory(pluginFile);
        }
    }

    /**
     * Per-plugin download policy obtained from PluginInfo.createDownloader. Only shouldDownload is
     * consulted in this class, and only in auto mode.
     */
    public interface SubDownloader {
        boolean shouldDownload(PluginInfo info);
        boolean isAvailable();
    }
}
