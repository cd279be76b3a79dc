/*
 * Maintains the plugin table's records. It seeds the table from the built-in plugin list, removes
 * records of old plugins, and filters plugins by mode and state against two constant allow-lists.
 * syncOnline runs the local seeding before starting the online sync, whose result arrives later at
 * the given receiver. getPluginList passes the same two lists to the database query that
 * isCompatible checks in memory.
 */
package com.baidu.netdisA.dynamic.base;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.dynamic.DynamicPluginConstant;
import com.baidu.netdisA.dynamic.base.exception.LocalDBException;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.service.PluginSyncLauncher;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.util.ArrayList;
import java.util.List;

public class PluginVersionController {
    /**
     * 清理老版本插件。
     * 
     * <p>对模式为5的插件（系统插件除外）执行清理，删除插件的存放目录，
     * 再删除对应的下载任务与插件记录。
     */
    public void cleanOldPlugins() {
        DynamicPluginDao dao = new DynamicPluginDao();
        try {
            // The value 5 selects the plugins to remove. System plugins are skipped; the others
            // get executor cleanup when an executor exists, then their folder, download tasks and
            // plugin row are deleted in that order. A database exception stops the loop, so
            // plugins after the failing one remain.
            int[] modes = {5};
            List<PluginInfo> array = dao.queryPluginsByStates(modes, null);
            for (PluginInfo task : array) {
                PluginExecutor.SubExecutor subExecutor = task.createExecutor();
                if (subExecutor != null && subExecutor.isSystemPlugin()) {
                    continue;
                }

                if (subExecutor != null) {
                    subExecutor.cleanup(task);
                }
                PluginDownloader pm = new PluginDownloader();
                
                pm.deletePluginFiles(task.pluginId);
                dao.deleteDownloadTasksByPlugin(task.pluginId);
                dao.deletePlugin(task.pluginId);
                task.createVersionController();
            }
        } catch (LocalDBException e) {
            e.getMessage();
        }
    }

    /**
     * 在线检测。
     * <p>先同步内建插件，再启动在线插件同步。
     */
    public final void syncOnline(Context context, ISyncOnlinePluginResultReceiver receiver) {
        syncLocalPlugins(context, false);
        PluginSyncLauncher.onlineAllCanMigPlugin(false, context, receiver);
    }

    /**
     * 用内建插件更新数据库中不存在或版本较旧的插件记录。
     * <p>ignoreOldVersion为false时，仅在记录的APP版本与当前版本不同时进行。
     */
    public void syncLocalPlugins(Context context, boolean ignoreOldVersion) {
        // Runs when forced, or when the stored version name under this key differs from the app's
        // current versionName. An absent key reads as an empty string.
        if (ignoreOldVersion || !ConfigStore.getInstance()
                .getString("key_last_sync_inside_plugin_app_verison", "").equals(AppBuildInfo.versionName)) {
            DynamicPluginDao dao = new DynamicPluginDao();
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                List<PluginInfo> oldPluginInfo = dao.queryAllPlugins();
                
                for (PluginInfo inside : DynamicPluginConstant.plugins) {
                    // 数据库中不存在时也视为较新
                    boolean newer = true;
                    
                    for (PluginInfo old : oldPluginInfo) {
                        if (inside.pluginId.equals(old.pluginId)) {
                            // Example: a built-in version 3 against a stored 2 gives true, and the
                            // record is rewritten. An equal version 3 gives false, and the stored
                            // row is kept.
                            newer = inside.version > old.version;
                            break;
                        }
                    }

                    if (newer) {
                        // Inserted built-in records get mode 1, and the assignment changes the
                        // shared constant objects themselves.
                        inside.mode = 1;
                        ops.add(dao.buildPluginInsert(inside));
                    }
                }

                // All inserts go in one batch; when no built-in plugin is newer, the list is
                // empty.
                dao.applyBatch(context, ops);
            } catch (LocalDBException e) {
                e.getMessage();
            }
        }
    }

    public interface SubVersionController {
        boolean compareVersion(PluginInfo t1, PluginInfo t2);
    }

    /**
     * 检测插件的mode与state是否都在允许的范围内。
     * @return true表示可用，false表示不可用。
     */
    public boolean isCompatible(@NonNull PluginInfo task) {
        boolean ret = false;
        // Example: mode 2 with state 0 is compatible only if 2 is in allTypes and 0 is in
        // defaultTypes. A match in only one list gives false.
        for (int i : DynamicPluginConstant.allTypes) {
            if (i == task.mode) {
                ret = true;
                break;
            }
        }
        boolean retTest = false;
        for (int i : DynamicPluginConstant.defaultTypes) {
            if (i == task.state) {
                retTest = true;
                break;
            }
        }
        return ret && retTest;
    }

    public boolean isPluginCompatible(String id) {
        DynamicPluginDao dao = new DynamicPluginDao();
        PluginInfo task = null;
        try {
            task = dao.queryPlugin(id);
        } catch (LocalDBException e) {
            e.getMessage();
        }
        // A failed query leaves task null, so a database error and a missing plugin both return
        // false.
        boolean ret = task == null ? false : true;
        if (ret) {
            ret = isCompatible(task);
        }
        return ret;
    }

    /**
     * 获取mode与state都在允许范围内的动态库信息列表。
     * 
     * @return 查询失败时返回null。
     */
    public List<PluginInfo> getPluginList() {
        DynamicPluginDao dao = new DynamicPluginDao();
        List<PluginInfo> tasks = null;

        try {
            // A failed query returns null rather than an empty list, and downloadPlugins treats
            // that as nothing to do.
            tasks = dao.queryPluginsByStates(DynamicPluginConstant.allTypes, DynamicPluginConstant.defaultTypes);
        } catch (LocalDBException e) {
            e.getMessage();
        }
        return tasks;
    }
}
