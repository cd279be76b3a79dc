/*
 * Installs and runs plugins recorded in the plugin database, delegating the plugin-specific work
 * to the SubExecutor that each PluginInfo creates. install and autoInstall look up the row and
 * pass it to installPlugin; autoInstall does so only after the executor allows automatic install.
 * executePlugin looks up the row and calls the executor's execute. Outcomes reach the optional
 * listener as a result type (0 success, 1 failure) plus a code, 12xx for install and 13xx for
 * execution.
 */
package com.baidu.netdisA.dynamic.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.dynamic.base.exception.LocalDBException;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.File;

public class PluginExecutor {
    /**
     * The checks run in a fixed order and the first failure ends the method: an incompatible
     * mode/state or no executor gives 1203, an empty local path 1205, a missing file 1204, and an
     * MD5 mismatch 1206. A non-zero checkInstallable code is passed through as is, and a failed
     * doInstall gives 1207. A plugin that is already installed and not outdated reports success
     * without being reinstalled.
     */
    private void installPlugin(String id, @NonNull PluginInfo task, IInstallPluginListener listener) {
        PluginVersionController vc = new PluginVersionController();
        if (!vc.isCompatible(task)) {
            if (listener != null) {
                listener.onInstallResult(id, 1, 1203);
            }
            return;
        }

        SubExecutor subExecutor = task.createExecutor();
        if (subExecutor == null) {
            if (listener != null) {
                listener.onInstallResult(id, 1, 1203);
            }
            return;
        }

        if (subExecutor.isInstalled(task) && !subExecutor.isOutdated(task)) {
            if (listener != null) {
                listener.onInstallResult(id, 0, 0);
            }
            return;
        }

        String path = task.localPath;
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onInstallResult(id, 1, 1205);
            }
            return;
        }

        // action为2时不要求本地文件存在
        if (task.action == 2 || new File(path).exists()) {
            if (subExecutor.needMd5Check() && task.action == 1) {
                String md5 = EncodeUtil.getFileMd5(path);
                new StringBuilder(" DP DBG  isCheckMd5 md5:").append(md5)
                        .append(" cfg md5:").append(task.fileMd5);

                // An empty digest counts as a mismatch. The comparison ignores case, so "AB12..."
                // matches "ab12...".
                if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(task.fileMd5)) {
                    if (listener != null) {
                        listener.onInstallResult(id, 1, 1206);
                    }
                    return;
                }
            }

            // checkInstallable returns 0 when installing may go ahead; any other value is
            // forwarded to the listener as the failure code.
            int ret = subExecutor.checkInstallable();

            if (ret != 0) {
                if (listener != null) {
                    listener.onInstallResult(id, 1, ret);
                }
            } else {
                boolean installed = subExecutor.doInstall(task, path);
                if (listener != null) {
                    listener.onInstallResult(id, installed ? 0 : 1, installed ? 0 : 1207);
                }
            }
        } else {
            if (listener != null) {
                listener.onInstallResult(id, 1, 1204);
            }
        }
    }

    /**
     * 执行指定动态库。
     * 
     * <p>利用该方法可以对指定动态库进行启动。
     * 
     * @param activity 启动动态库的Activity。
     * @param intent 指定启动动态库的Intent。
     * @param id  动态库ID。
     * @param listener  执行监听器。
     */
    public void executePlugin(Activity activity, Intent intent, String id, IExecutePluginListener listener) {
        DynamicPluginDao dao = new DynamicPluginDao();
        PluginInfo task;
        try {
            // Failure codes are 1301 for a query exception, 1302 for no row, 1303 for no executor
            // or a non-executable one, and 1304 when execute returns false.
            task = dao.queryPlugin(id);
            if (task == null) {
                if (listener != null) {
                    listener.onExecuteResult(id, 1, 1302);
                }
                return;
            }
            SubExecutor subExecutor = task.createExecutor();
            if (subExecutor == null || !subExecutor.isExecutable()) {
                if (listener != null) {
                    listener.onExecuteResult(id, 1, 1303);
                }
                return;
            }
            boolean ret = subExecutor.execute(activity, intent, task);
            if (!ret) {
                if (listener != null) {
                    listener.onExecuteResult(id, 1, 1304);
                }
            } else {
                if (listener != null) {
                    listener.onExecuteResult(id, 0, 0);
                }
            }
        } catch (LocalDBException e) {
            if (listener != null) {
                 listener.onExecuteResult(id, 1, 1301);
            }
        }
    }

    /**
     * 自动安装。
     * <p>在数据库中找到对应的动态库，由其执行器判断是否允许自动安装，允许时进行安装。
     * @param id 动态库的ID
     * @param listener 安装监听器
     */
    public void autoInstall(String id, IInstallPluginListener listener) {
        DynamicPluginDao dao = new DynamicPluginDao();
        PluginInfo task;
        try {
            task = dao.queryPlugin(id);
            if (task == null) {
                if (listener != null) {
                    listener.onInstallResult(id, 1, 1202);
                }
                return;
            } else {
                SubExecutor subExecutor = task.createExecutor();
                // When the executor is missing or refuses automatic install, only a "false"
                // statistics event is logged and the listener is not called at all.
                if (subExecutor != null && subExecutor.isAutoInstallable(task)) {
                    installPlugin(id, task, listener);
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dynamic_plugin_auto_install",
                            id, "true");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dynamic_plugin_auto_install",
                            id, "false");
                }
            }
        } catch (LocalDBException e) {
            if (listener != null) {
                listener.onInstallResult(id, 1, 1201);
            }
        }
    }

    /**
     * 安装步骤。
     * <p>在数据库中找到对应的动态库并进行安装。
     * @param id 动态库的ID
     * @param listener 安装监听器
     */
    public void install(String id, IInstallPluginListener listener) {
        DynamicPluginDao dao = new DynamicPluginDao();
        PluginInfo task;
        try {
            task = dao.queryPlugin(id);
            if (task == null) {
                if (listener != null) {
                    listener.onInstallResult(id, 1, 1202);
                }
                return;
            } else {
                installPlugin(id, task, listener);
            }
        } catch (LocalDBException e) {
            if (listener != null) {
                listener.onInstallResult(id, 1, 1201);
            }
        }
    }

    /**
     * Plugin-specific behaviour. isInstalled and isOutdated drive both the download and install
     * decisions, while cleanup and isSystemPlugin are used when old plugins are removed.
     */
    public interface SubExecutor {
        boolean isAutoInstallable(PluginInfo info);
        boolean isSystemPlugin();
        boolean doInstall(PluginInfo task, String path);
        boolean execute(Activity activity, Intent intent, PluginInfo task);
        boolean isInstalled(PluginInfo info);
        boolean isOutdated(PluginInfo info);
        boolean cleanup(PluginInfo info);
        int checkInstallable();
        boolean needMd5Check();
        boolean isExecutable();
    }
}
