package com.baidu.netdisA.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.ISyncOnlinePluginResultReceiver;
import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.PluginExecutor;
import com.baidu.netdisA.dynamic.base.PluginVersionController;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the plug-in flows: launch (download when needed, after the user agreed; install; execute),
 * and the list sync with its automatic downloads and installs. Each step is reported to the
 * registered launch listeners. The flows run one after another on PluginTaskRunner's thread.
 */
public class DynamicPluginManager {
    private static final List<LaunchPluginListener> listeners = new CopyOnWriteArrayList<LaunchPluginListener>();

    private final PluginTaskRunner runner = new PluginTaskRunner();

    /**
     * Reports a step (a SyncMessage) with its state (0 success, 1 failure) and code.
     */
    public static void dispatchMessage(int what, int state, int code, String pluginId) {
        for (LaunchPluginListener listener : listeners) {
            listener.post(what, state, code, pluginId);
        }
    }

    /**
     * Reports a download's progress: the plug-in's size, the bytes downloaded and the rate, in the
     * order PluginDownloadStatusCallback gives them (whatever its listeners name them).
     */
    public static void notifyDownloadRate(String pluginId, long totalSize, long currentSize, long rate) {
        for (LaunchPluginListener listener : listeners) {
            listener.post(DynamicPluginConstant.SyncMessage.DOWNLOAD_RATE, 0, 0, pluginId,
                    totalSize, currentSize, rate);
        }
    }

    /**
     * Asks the listeners to have the user agree to a download; they go on with
     * launchPluginWithCode and the retry count.
     */
    public static void notifyDownloadConfirm(String pluginId, int retryCount) {
        dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_NEED_CONFIRM, 0, retryCount, pluginId);
    }

    public static void removeLaunchListener(LaunchPluginListener listener) {
        listeners.remove(listener);
    }

    private static void addLaunchListener(LaunchPluginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Launches the plug-in with the intent.
     */
    public void launchPlugin(Activity activity, Intent intent, String pluginId, LaunchPluginListener listener) {
        addLaunchListener(listener);
        dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_START, 0, 0, pluginId);
        runner.execute(new LaunchTask(this, activity, intent, pluginId, listener));
    }

    /**
     * Goes on with a launch after the user agreed to download, with the retry count reported.
     */
    public void launchPluginWithCode(Activity activity, Intent intent, String pluginId,
            LaunchPluginListener listener, int retryTimes) {
        addLaunchListener(listener);
        runner.execute(new RetryLaunchTask(this, activity, intent, pluginId, retryTimes, listener));
    }

    public void cancelDownload(String pluginId) {
        new PluginDownloader().cancelDownload(pluginId);
    }

    /**
     * Syncs the plug-in list with the server, then downloads the plug-ins (on Wi-Fi only when
     * isAuto) and installs those that may install themselves.
     */
    public void syncPlugins(final SyncPluginListener listener, final boolean isAuto) {
        final Context context = BaseApplication.getAppContext();
        final ISyncOnlinePluginResultReceiver receiver = new SyncResultReceiver(this, listener, isAuto);
        runner.execute(new Runnable() {
            @Override
            public void run() {
                new PluginVersionController().syncOnline(context, receiver);
            }
        });
    }

    /**
     * One step of a launch: a plug-in that needs a download first asks the user (first attempt)
     * or downloads (retries); a downloaded one is installed, which then executes it.
     */
    final void executeLaunch(Activity activity, Intent intent, String pluginId, int retryCount) {
        if (!new PluginVersionController().isPluginCompatible(pluginId)) {
            dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH, 1, 1203, pluginId);
            return;
        }
        // isPluginReady: the plug-in is not installed (or outdated) and comes as a file, which
        // still needs downloading unless its download task is done (state 110).
        if (new PluginDownloader().isPluginReady(pluginId) && new DynamicPluginDao().queryState(pluginId) != 110) {
            if (retryCount == 0) {
                notifyDownloadConfirm(pluginId, retryCount);
            } else {
                downloadPlugin(activity, intent, pluginId, retryCount);
            }
            return;
        }
        dispatchMessage(DynamicPluginConstant.SyncMessage.INSTALL_START, 0, 0, pluginId);
        new PluginExecutor().install(pluginId, new InstallAndLaunchListener(this, activity, intent, retryCount));
    }

    final void downloadPlugin(Activity activity, Intent intent, String pluginId, int retryCount) {
        dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_START, 0, 0, pluginId);
        new PluginDownloader().downloadById(pluginId,
                new DownloadAndLaunchListener(this, activity, intent, retryCount));
    }

    /**
     * Executes the installed plug-in.
     */
    final void checkPlugin(Activity activity, Intent intent, String pluginId) {
        dispatchMessage(DynamicPluginConstant.SyncMessage.LAUNCH_START, 0, 0, pluginId);
        new PluginExecutor().executePlugin(activity, intent, pluginId, new ExecuteListener(this));
    }

    /**
     * Install failures a new download can repair: no file (1204), no path (1205), wrong MD5
     * (1206).
     */
    final boolean isNetworkError(int code) {
        return code == 1204 || code == 1205 || code == 1206;
    }

    /**
     * Removes the plug-ins the server dropped before versions are compared again.
     */
    final void checkPluginVersions() {
        new PluginVersionController().cleanOldPlugins();
    }

    /**
     * A plug-in downloaded by the sync installs itself when its executor allows it.
     */
    final void processPlugin(String pluginId) {
        new PluginExecutor().autoInstall(pluginId, new InstallListener(this));
    }

    private static class SyncResultReceiver extends ISyncOnlinePluginResultReceiver {
        private final SyncPluginListener listener;
        private final boolean isAuto;

        SyncResultReceiver(DynamicPluginManager manager, SyncPluginListener listener, boolean isAuto) {
            super(manager, new Handler(Looper.getMainLooper()));
            this.listener = listener;
            this.isAuto = isAuto;
        }

        @Override
        public void onFinish(int type, int code) {
            if (type == 0) {
                final DynamicPluginManager manager = new DynamicPluginManager();
                manager.runner.execute(new Runnable() {
                    @Override
                    public void run() {
                        new PluginDownloader().downloadPlugins(new PluginDownloadListener(manager), isAuto);
                    }
                });
            }
            if (listener != null) {
                listener.onSyncFinish(type, code);
            }
        }
    }
}
