/*
 * Static entry points that check the account and network, pack an action and its arguments into an
 * intent and start a service; RestTaskService maps these actions to jobs. Two more helpers read
 * parcelable responses out of result bundles. presentOfflinePrivilege, listRestTasks,
 * getPushFileMetaInsertDb and deleteRestTasks check the account with validateRequest. The other
 * starters call checkNetwork and then return without calling the receiver when bduss or uid is
 * empty. The extra keys set here must match the keys the jobs read, such as
 * EXTRA_LIST_REST_TASK_LIMIT in ListRestTaskJob.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.share.io.model.AddRestTaskResponse;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;

/**
 * Launch {@link RestTaskService}
 * 
 */
public class RestTaskLauncher extends ServiceHelper {

    /**
     * Every action in this class is sent with service type 12 added to the extras from
     * ServiceHelper.buildIntent.
     */
    protected static Intent createIntent(Context context, String bduss, String uid, ResultReceiver receiver) {
        return ServiceHelper.buildIntent(context, bduss, uid, receiver).putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 12);
    }

    public static void presentOfflinePrivilege(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        
        if(!validateRequest(context, receiver, bduss, uid)){
            return;
        }
        
        // This is the flag PresentOfflinePrivilegeJob stores. Once it is set the receiver gets 1
        // here and no service is started.
        boolean isPresent = PersonalConfigStore.getInstance().getBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        if(isPresent){
            if(receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
            return ;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE");
        context.startService(intent);
    }
    
    /**
     * List rest tasks.
     * 
     * @param context   context
     * @param receiver  result receiver
     * @param limit     每条拉去个数
     * @param asc       升序还是降序
     * @param status    rest task status
     *
     */
    public static void listRestTasks(Context context, ResultReceiver receiver, int limit, int asc, ArrayList<Integer> status) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        
        if(!validateRequest(context, receiver, bduss, uid)){
            return;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_REST_TASK");
        // ListRestTaskJob reads these three extras and defaults limit to 20 and asc to 0. status
        // must be non-null, because the job calls toArray on it.
        intent.putExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_LIMIT", limit);
        intent.putExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_ASC", asc);
        intent.putExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_STATUS", status);
        context.startService(intent);
    }
    
    public static void addRestTask(Context context, ResultReceiver receiver, RestTaskInfo restTaskInfo) {
        if(!checkNetwork(context, receiver)){
            return ;
        }
        // The BT statistics event is logged after the network check but before the account checks,
        // so it is recorded even when the request stops for an empty bduss or uid.
        if (restTaskInfo.isBT()) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("OFFLINE_ADD_BT");
        }

        String bduss = AccountUtils.getInstance().getBduss();
        
        // An empty bduss or uid ends the call with no message to the receiver.
        if(TextUtils.isEmpty(bduss)) {
            return ;
        }
        
        String uid = AccountUtils.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            return ;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        intent.putExtra("com.baidu.netdisA.EXTRA_REST_TASK_INFO", restTaskInfo);
        context.startService(intent);
    }
    
    public static void cancelRestTask(Context context, ResultReceiver receiver, String taskId) {
        if(!checkNetwork(context, receiver)) {
            return ;
        }
        
        String bduss = AccountUtils.getInstance().getBduss();
        
        if(TextUtils.isEmpty(bduss)) {
            return ;
        }
        
        String uid = AccountUtils.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            return ;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_CANCEL_REST_TASK");
        intent.putExtra("com.baidu.netdisA.EXTRA_REST_TASK_ID", taskId);
        context.startService(intent);
    }
    
    public static void queryRestTasks(Context context, ResultReceiver receiver, ArrayList<String> taskId) {
        if(!checkNetwork(context, receiver)) {
            return ;
        }
        
        String bduss = AccountUtils.getInstance().getBduss();
        
        if(TextUtils.isEmpty(bduss)) {
            return ;
        }
        
        String uid = AccountUtils.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            return ;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_QUERY_REST_TASKS");
        intent.putStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS", taskId);
        context.startService(intent);
    }

    public static void queryMagnetInfo(Context context, String magnetUrl, ResultReceiver receiver) {
        if(!checkNetwork(context, receiver)) {
            return ;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if(TextUtils.isEmpty(bduss)) {
            return ;
        }

        String uid = AccountUtils.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            return ;
        }

        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_QUERY_MAGNET_INFO");
        intent.putExtra("com.baidu.netdisA.EXTRA_MAGNET_INFO_SOURCE_URL", magnetUrl);
        context.startService(intent);
    }

    public static AddRestTaskResponse getAddRestTaskResponse(Bundle bundle) {
        // The class loader is set first so the bundle can unparcel the AddRestTaskResponse type.
        // The result is null when the key is absent.
        bundle.setClassLoader(AddRestTaskResponse.class.getClassLoader());
        return (AddRestTaskResponse) bundle.getParcelable("com.baidu.netdisA.EXTRA_ADD_REST_TASK_RESPONSE");
    }

    public static void queryRestTasksProgress(Context context,
            ResultReceiver receiver, ArrayList<String> taskIds) {
        if(!checkNetwork(context, receiver)) {
            return ;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if(TextUtils.isEmpty(bduss)) {
            return ;
        }

        String uid = AccountUtils.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            return ;
        }

        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_QUERY_REST_TASKS_PROGRESS");
        // Uses the same EXTRA_REST_TASK_IDS key as queryRestTasks; only the action tells which job
        // reads it.
        intent.putStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS", taskIds);
        context.startService(intent);
    }
    
    public static QueryRestTaskListResponse getQueryRestTaskListResponse(Bundle bundle) {
        return (QueryRestTaskListResponse) bundle.getParcelable("com.baidu.netdisA.EXTRA_QUERY_REST_TASK_INFO_RESPONSE");
    }

    public static void getPushFileMetaInsertDb(Context context, ResultReceiver receiver, ArrayList<RestTaskProgressInfo> taskProgressInfoes) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        
        if(!validateRequest(context, receiver, bduss, uid)){
            return;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_PUSH_FILE_META_INSERT_DB");
        // An ArrayList has no putExtra overload of its own, so this list is stored as a
        // Serializable extra.
        intent.putExtra("com.baidu.netdisA.EXTRA_REST_TASK_PROGRESS_INFOES", taskProgressInfoes);
        context.startService(intent);
    }
    
    public static void deleteRestTasks(Context context, ResultReceiver receiver, ArrayList<String> restTaskIdList) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        
        if(!validateRequest(context, receiver, bduss, uid)){
            return;
        }
        
        Intent intent = createIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisA.ACTION_DELETE_REST_TASK");
        // Goes in through putExtra as a Serializable, not through putStringArrayListExtra as in
        // queryRestTasks.
        intent.putExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS", restTaskIdList);
        context.startService(intent);
    }
}
