/*
 * The class has two halves. The static request methods run on the caller's side: each reads the
 * current bduss and uid from AccountUtils and checks them with validateRequest. It then packs them
 * into a service intent tagged with a PIM action and a device uid, and starts the service, where
 * CalllogService turns the action into a task. The package-private fetch and restore methods are
 * used from inside those tasks; each builds a new PimNetdiskApi for one network call and returns
 * its result, so no state is shared between calls.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.network.api.PimNetdiskApi;
import com.baidu.netdisA.backup.pim.network.model.CloudContactCountBeanWrapper;
import com.baidu.netdisA.backup.pim.network.model.LocalContactCountBeanWrapper;
import com.baidu.netdisA.backup.pim.network.model.TimeMachineBeanWrapper;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 
 * 通话记录请求类
 */
public class CalllogRequestHelper extends ServiceHelper {

    /**
     * 创建Service调用的Intent
     * 
     * @param context
     * @param bduss
     * @param resultReceiver
     * @return 标识ResultReceiver和Bduss的Intent
     */
    protected static Intent createServiceIntent(Context context, String bduss, final String cuid,
            ResultReceiver resultReceiver) {
        // ServiceHelper.buildIntent supplies the bduss, uid and receiver extras, and the
        // service-type extra of 3 is added on top of those shared extras.
        Intent intent = ServiceHelper.buildIntent(context, bduss, cuid, resultReceiver);
        intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 3);
        return intent;
    }

    /**
     * 获取云端联系人数量
     * 
     * @param context
     * @param resultReceiver
     */
    public static void requestCloudContactCount(Context context, ResultReceiver resultReceiver) {
        // The account values are read fresh on every call, so each request carries the account
        // signed in at that moment.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        // Nothing is built and the service is not started unless validateRequest accepts the
        // context, receiver, bduss and uid.
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            // The device uid defaults to -1 when the uid is empty; otherwise the uid text is
            // parsed as a long, e.g. "12345" becomes 12345L. Text that is not a decimal number
            // makes Long.parseLong throw NumberFormatException out of this method.
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }
            // The action and DEVUID are set after the shared extras. A task such as
            // TimeMachineRestoreTask reads DEVUID back with getLongExtra, using the same -1
            // default.
            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.GET_CLOUD_CONTACT_COUNT");
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            // startService returns at once; the result arrives later through the ResultReceiver,
            // sent by the task the service schedules.
            context.startService(intent);
        }
    }

    /**
     * 请求时光机列表
     * 
     * @param context
     * @param resultReceiver
     * @param resId
     */
    public static void requestTimeMachineList(Context context, ResultReceiver resultReceiver, final String resId) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }
            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.GET_TIME_MACHINE_LIST");
            // The resId argument travels under the DATE extra key, so the receiving side must read
            // that key to get it back.
            intent.putExtra("com.baidu.netdisA.pim.extra.DATE", resId);
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }

    /**
     * 请求本地联系人数量
     * 
     * @param context
     * @param resultReceiver
     */
    public static void requestLocalContactCount(Context context, ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }
            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.GET_LOCAL_CONTACT_COUNT");
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }

    /**
     * 时光机还原
     * 
     * @param context
     * @param resultReceiver
     * @param backupId
     */
    public static void restoreTimeMachine(Context context, ResultReceiver resultReceiver, final String backupId) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }

            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE");
            // The backup id travels under BACKUP_ID, which TimeMachineRestoreTask reads before
            // calling restoreBackup.
            intent.putExtra("com.baidu.netdisA.pim.extra.BACKUP_ID", backupId);
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }
    
    /**
     * 获取云端短信彩信数量
     * @param context
     * @param resultReceiver
     */
    public static void requestCloudSmsCount(Context context, ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }

            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            // The SMS/MMS and call-log count requests differ from the contact count requests only
            // in their action string; all of them add the same DEVUID extra.
            intent.setAction("com.baidu.netdisA.pim.action.GET_CLOUD_SMSMMS_COUNT");
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }    
    /**
     * 获取本地的短信彩信数量
     * @param context
     * @param resultReceiver
     */
    public static void requestLocalSmsCount(Context context, ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }

            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.GET_LOCAL_SMSMMS_COUNT");
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }
    
    /**
     * 获取云端的通话记录的总数目
     * @param context
     * @param resultReceiver
     */
    
    public static void requestCloudCallLogCount(Context context, ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }

            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.GET_CLOUD_CALLLOG_COUNT");
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }
    
    /**
     * 获取本地的通话记录的数目
     * @param context
     * @param resultReceiver
     */
    public static void requestLocalCallLogCount(Context context, ResultReceiver resultReceiver){
        final String bduss = AccountUtils.getInstance().getBduss();
        final String cuid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, cuid)) {
            long dev_uid = -1;
            if (!TextUtils.isEmpty(cuid)) {
                dev_uid = Long.parseLong(cuid);
            }

            Intent intent = createServiceIntent(context, bduss, cuid, resultReceiver);
            intent.setAction("com.baidu.netdisA.pim.action.GET_LOCAL_CALLLOG_COUNT");
            intent.putExtra("com.baidu.netdisA.pim.extra.DEVUID", dev_uid);

            context.startService(intent);
        }
    }

    /**
     * 服务获取云端联系人数量
     * 
     * @param bduss
     * @return
     * @throws RemoteException
     * @throws IOException
     */
    CloudContactCountBeanWrapper fetchCloudContactCount(String bduss, long dev_uid) throws RemoteException, IOException {
        // Each fetch builds a new PimNetdiskApi bound to bduss, an SDK type and the device uid, so
        // no API object is reused across calls. Network and server failures reach the calling task
        // as IOException and RemoteException.
        return new PimNetdiskApi(bduss, PimNetdiskApi.InitSDKType.PIM_CONTACT_SDK, dev_uid).getCloudContactCount();
    }

    /**
     * 服务获取云端时光机列表
     * 
     * @param bduss
     * @param resId
     * @return
     * @throws RemoteException
     * @throws IOException
     */
    ArrayList<TimeMachineBeanWrapper> fetchTimeMachineList(String bduss, String resId, long dev_uid) throws RemoteException, IOException {
        // resId is passed straight through to the API; an empty or null value is forwarded as is.
        return new PimNetdiskApi(bduss, PimNetdiskApi.InitSDKType.PIM_CONTACT_SDK, dev_uid).getTimeMachineList(resId);
    }

    /**
     * 服务获取本地联系人数量
     * 
     * @param bduss
     * @return
     * @throws RemoteException
     * @throws IOException
     */
    LocalContactCountBeanWrapper fetchLocalContactCount(String bduss, long dev_uid) throws RemoteException, IOException {
        return new PimNetdiskApi(bduss, PimNetdiskApi.InitSDKType.PIM_CONTACT_SDK, dev_uid).getLocalContactCount();
    }

    /**
     * 服务提交还原请求
     * 
     * @param bduss
     * @param backupId
     * @return
     * @throws RemoteException
     * @throws IOException
     */
    boolean restoreBackup(String bduss, String backupId, long dev_uid) throws RemoteException, IOException {

        // TimeMachineRestoreTask turns the boolean from restoreTimeMachine into its 1000 result or
        // its 1001 error reply.
        return new PimNetdiskApi(bduss, PimNetdiskApi.InitSDKType.PIM_CONTACT_SDK, dev_uid).restoreTimeMachine(backupId);
    }
    
    /**
     * 请求云端短信彩信数量
     * @param bduss
     * @param dev_uid
     * @return
     * @throws RemoteException
     * @throws IOException
     */
    long fetchCloudSmsCount(String bduss, long dev_uid) throws RemoteException, IOException {
        // The cloud SMS count uses the SMS/MMS SDK type, unlike the contact methods above.
        return new PimNetdiskApi(bduss, PimNetdiskApi.InitSDKType.PIM_SMSMMS_SDK, dev_uid).getCloudSmsCount();
    }
    
    
    /**
     * 请求本地短信彩信数量
     * @param bduss
     * @param dev_uid
     * @return
     * @throws IOException
     */
    long fetchLocalSmsCount(String bduss, long dev_uid) throws RemoteException, IOException {
        // This method and the two call-log methods use the two-argument PimNetdiskApi constructor,
        // which takes no SDK type.
        return new PimNetdiskApi(bduss, dev_uid).getLocalSmsCount();
    }
    /**
     * 请求云端通话记录的个数
     * @param bduss
     * @param dev_uid
     * @return
     * @throws IOException
     */
    long fetchCloudCallLogCount(String bduss,long dev_uid) throws RemoteException, IOException {
        // -1 stays the return value when the API throws one of the key, keystore or JSON
        // exceptions caught below, so -1 marks a failed count, distinct from a real count of 0.
        // IOException and RemoteException still propagate.
        long cloudTotalNumber = -1;
        try {
            cloudTotalNumber = new PimNetdiskApi(bduss,dev_uid).getCloudCallLogCount();
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return cloudTotalNumber;     

    }
    /**
     * 请求本地通话记录的个数
     * @param bduss
     * @param dev_uid
     * @return
     * @throws IOException
     */
    long fetchLocalCallLogCount(String bduss,long dev_uid) throws RemoteException, IOException {
        // Exceptions from the API propagate to the caller unchanged; there is no -1 fallback here
        // as there is for the cloud count.
        return new PimNetdiskApi(bduss,dev_uid).getLocalCallLogCount();
    }
    
}
