/*
 * Static entry points that wrap safe box operations in jobs for the scheduler manager of the
 * params' context. Every schedule method first checks isValid(params) and does nothing when it
 * fails. Init, unlock, file list and lock go through submit, while refresh goes through schedule.
 * cancelIfBusy is separate: it checks a path's stored state and tells the caller to cancel.
 */
package com.baidu.netdisA.safebox.network;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.safebox.network.job.GetDirectoryFileListSafeBoxJob;
import com.baidu.netdisA.safebox.network.job.InitSafeBoxJob;
import com.baidu.netdisA.safebox.network.job.LockSafeBoxJob;
import com.baidu.netdisA.safebox.network.job.QuerySafeBoxJob;
import com.baidu.netdisA.safebox.network.job.UnlockSafeBoxJob;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;

public class SafeBoxScheduler extends ServiceHelper {

    /**
     * Queues InitSafeBoxJob with the given password.
     */
    public static void scheduleInit(ServiceParams params, String password) {
        if (isValid(params)) {
            getSchedulerManager(params.getContext()).submit(new InitSafeBoxJob(params, password));
        }
    }

    public static void scheduleUnlock(ServiceParams params, String password,
            String vCodeInput, String vCodeStr) {
        if (isValid(params)) {
            getSchedulerManager(params.getContext())
                    .submit(new UnlockSafeBoxJob(params, password, vCodeInput, vCodeStr));
        }
    }

    /**
     * Returns true when the DAO state for the path counts as enabled under isEnabledState. In that
     * case a non-null callback gets code 3 with RESULT set to the delete action. Otherwise it
     * returns false and sends nothing.
     */
    public static boolean cancelIfBusy(Context context, ResultReceiver callback,
            String path, SafeBoxFileDao dao) {
        if (SafeBoxFileDao.isEnabledState(dao.getState(context, path))) {
            if (callback != null) {
                Bundle info = new Bundle();
                info.putString("com.baidu.netdisA.RESULT",
                        "com.baidu.netdisA.ACTION_DELETE");
                callback.send(3, info);
            }
            // 正在被操作，本次刷新取消
            return true;
        }
        return false;
    }

    /**
     * Used on login by the safebox AccountChangeListener, and the only method here that calls
     * schedule rather than submit.
     */
    public static void scheduleRefresh(ServiceParams params) {
        if (isValid(params)) {
            getSchedulerManager(params.getContext()).schedule(new QuerySafeBoxJob(params));
        }
    }

    /**
     * Queues a listing of the given safe box directory.
     */
    public static void scheduleFileList(ServiceParams params, String path) {
        if (isValid(params)) {
            getSchedulerManager(params.getContext())
                    .submit(new GetDirectoryFileListSafeBoxJob(params, path));
        }
    }
    
    public static void scheduleLock(ServiceParams params) {
        if (isValid(params)) {
            getSchedulerManager(params.getContext()).submit(new LockSafeBoxJob(params));
        }
    }
    
}
