/*
 * Syncs the local plugin table with the server's plugin list. doRun reads every stored plugin,
 * sends their ids through OnlinePluginListRequest, and on errno 0 turns the reply into one batch
 * of ContentProviderOperations. The batch holds inserts for new or newer plugins, local_state
 * updates requested by version controllers, and local_state updates for dropped ids. It then saves
 * modifyTime, which the next request sends as querytime, and reports 1 or 2 to the receiver, or an
 * error result when an exception is caught.
 */
package com.baidu.netdisA.dynamic.base.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.dynamic.base.PluginVersionController;
import com.baidu.netdisA.dynamic.base.exception.LocalDBException;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.network.request.OnlinePluginListRequest;
import com.baidu.netdisA.dynamic.base.network.response.OnlinePluginListResponse;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 插件同步类
 */
public class OnlinePluginSyncTask extends PluginSyncTask {
    private final String userId;
    private final String sessionToken;

    public OnlinePluginSyncTask(String tag,
            Context context,
            Intent intent,
            ResultReceiver receiver,
            String userId,
            String sessionToken) {
        super(tag, context, intent, receiver);

        this.userId = userId;
        this.sessionToken = sessionToken;
    }

    /**
     * Joins ids with commas, skipping null records and empty ids. A comma follows every kept id
     * except one in the list's last slot, so if that slot is skipped a trailing comma remains and
     * is trimmed: ids a, b, null give "a,b," and then "a,b". A null or empty list gives an empty
     * string.
     */
    private String joinPluginIds(List<PluginInfo> localPluginList) {

        String queryString = "";
        if (localPluginList != null) {
            int i = 0;
            for (; i < localPluginList.size(); i++) {
                PluginInfo temp = localPluginList.get(i);
                if (temp == null || TextUtils.isEmpty(temp.pluginId)) {
                    continue;
                }
                queryString += temp.pluginId;
                if (i == (localPluginList.size() - 1)) {
                    continue;
                } else {
                    queryString += ",";
                }
            }
            if (queryString.endsWith(",")) {
                queryString = queryString.substring(0, queryString.length() - 1);
            }
        }

        return queryString;
    }

    /**
     * Adds one update per dropped id that sets local_state to 5.
     */
    private void addDropOperations(@NonNull List<String> dropList,
            @NonNull ArrayList<ContentProviderOperation> operations) {
        DynamicPluginDao dao = new DynamicPluginDao();
        // 更新droplist中插件的本地状态
        for (String dropId : dropList) {
            operations.add(dao.buildPluginUpdate(dropId,
                    new String[]{"local_state"},
                    new Object[]{5}));
        }
    }

    /**
     * Matches online records to stored ones by plugin id and changes the online objects before
     * building inserts. A match with a higher online version keeps the stored mode, path and extra
     * and is inserted with action 1. A match with an equal or lower version adds nothing. An id
     * with no stored record is inserted with action 1 and mode 1. For example, online version 3
     * against stored version 2 yields an insert, while 2 against 2 yields nothing.
     */
    private void addUpdateOperations(@NonNull List<PluginInfo> onlineList,
            @NonNull List<PluginInfo> localList,
            @NonNull ArrayList<ContentProviderOperation> operations) {
        DynamicPluginDao dao = new DynamicPluginDao();
        for (PluginInfo online : onlineList) {
            boolean addNew = true;
            for (PluginInfo local : localList) {
                if (!local.pluginId.equals(online.pluginId)) {
                    continue;
                }
                addNew = false;
                if (online.version > local.version) {
                    // 保留本地的mode、路径和附加信息
                    online.action = 1;
                    online.mode = local.mode;
                    online.localPath = local.localPath;
                    online.extra = local.extra;
                    operations.add(dao.buildPluginInsert(online));

                    /*
                     * 由插件类型对应的版本控制类判断是否需要更新本地插件的状态
                     */
                    PluginVersionController.SubVersionController controller = online.createVersionController();

                    // The controller is null for types other than 2, 3 and 4, and then the stored
                    // local_state is left alone; otherwise the update is queued after the insert
                    // for the same id.
                    if (controller != null
                            && controller.compareVersion(online, local)) {
                        operations.add(dao.buildPluginUpdate(local.pluginId,
                                new String[]{"local_state"},
                                new Object[]{2}));
                    }

                }
                // Stops at the first stored record with the same id, so any later duplicates are
                // never compared.
                break;
            }
            if (addNew) {
                online.action = 1;
                online.mode = 1;
                operations.add(dao.buildPluginInsert(online));
            }
        }
    }

    /**
     * Turns key-store and JSON failures into a null result, which doRun reports as code 2;
     * RemoteException and IOException pass through to doRun's handlers.
     */
    OnlinePluginListResponse fetchResponse(String ids) throws RemoteException, IOException {
        OnlinePluginListResponse rpsonse = null;
        try {
            OnlinePluginListRequest request = new OnlinePluginListRequest(userId, sessionToken);
            rpsonse = request.fetchOnlinePlugins(ids);
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        }

        return rpsonse;
    }

    @Override
    protected void doRun() {
        try {
            DynamicPluginDao dao = new DynamicPluginDao();
            ArrayList<PluginInfo> allppsInDB = dao.queryAllPlugins();

            OnlinePluginListResponse rpsonse = this.fetchResponse(joinPluginIds(allppsInDB));
            if (rpsonse != null) {
                if ((rpsonse.errno) == 0) {

                    // With nothing to insert or drop, no batch is applied, but the sync time is
                    // still saved below.
                    if ((((rpsonse.dropList == null) || (rpsonse.dropList.isEmpty()))
                            && ((rpsonse.plugins == null) || (rpsonse.plugins.isEmpty())))) {
                        ;// 什么都不用做，提交更新最新同步时间即可。
                    } else {

                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                        // 添加
                        if (rpsonse.plugins != null) {
                            addUpdateOperations(rpsonse.plugins, allppsInDB, operations);
                        }

                        // droplist
                        if (rpsonse.dropList != null) {
                            addDropOperations(rpsonse.dropList, operations);
                        }

                        dao.applyBatch(context, operations);
                    }

                    // Saved only for errno 0 replies, so a failed sync keeps the old querytime and
                    // the next request uses it again.
                    ConfigStore.getInstance().putLong("key_last_sync_online_plugin_time", rpsonse.modifyTime);
                    ConfigStore.getInstance().putString("key_last_sync_inside_plugin_app_verison", AppBuildInfo.versionName);
                    ConfigStore.getInstance().commit();
                }
            }

            // A null response, left when fetchResponse swallows an exception, is reported as
            // failure code 2 with no bundle.
            if (receiver != null) {
                if (rpsonse == null || (rpsonse.errno != 0)) {
                    receiver.send(2, null);
                } else {
                    receiver.send(1, null);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            e.getMessage();
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            e.getMessage();
        } catch (LocalDBException e) {
            // LocalDBException is checked, so one of the DAO calls above must declare it; it is
            // reported through sendDbError.
            PluginSyncLauncher.sendDbError(receiver);
            e.getMessage();
        } catch (Exception e) {
            // Any other exception ends the task without a result being sent to the receiver.
            e.getMessage();
        }

    }
}
