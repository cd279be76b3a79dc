/*
 * Decides whether to guide the user after privileges change, and opens the VIP screen from that
 * guide. checkPrivilegeGuide picks the change types and starts a privilege sync through
 * AccountService. When the sync answers, ExerciseWhenPrivilegeChanged hands those types to the UI
 * callback, using a Handler created on the calling thread. showGuideIfNeeded is a separate
 * synchronous path that calls the callback for type 52 depending on the upload privilege. The two
 * start methods differ only in the value 131 or 132 passed to getStartIntent.
 */
package com.baidu.netdisA.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.vip.VipActivity;

import java.util.HashSet;

/**
 * 帮助用户在收到会员权益失效后进行引导和提示
 */
public class PrivilegeChangedGuideHelper {

    /**
     * 开通会员
     *
     * @param activity    发起该授权活动的activity
     */
    public void startVipActivity(@Nullable Activity activity, int type) {
        // Does nothing for a null or finishing activity, or when no intent comes back. The result
        // returns to the activity under request code 105.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = VipActivity.getStartIntent(NetDiskApplication.getAppContext(),
                    type,
                    131);

            if (intent != null) {
                activity.startActivityForResult(intent, 105);
            }
        }
    }

    /**
     * 检查是否有需要引导的权益变化，有则同步一次权益信息后再通知UI展示引导。
     * @param callback UI层处理引导页面的callback
     */
    public boolean checkPrivilegeGuide(IPrivilegeChangedGuideCallback callback) {

        // Returns false without syncing when the backup guide was already shown or there is no
        // callback to notify.
        if (BackupGuideUtil.isBackupGuideShown() || callback == null) {
            return false;
        }

        HashSet<Byte> needGuideTypes;
        // In the no-check case the saved change settings decide the types; otherwise only the
        // types found lost are used.
        if (BackupGuideUtil.isShowGuideWithoutCheck()) {
            needGuideTypes = BackupPrivilegeUtils.loadPrivilegeChangeSettings();
        } else {
            needGuideTypes = BackupPrivilegeUtils.getPrivilegeLostTypes();
        }

        // A null or empty set means nothing to guide, so no sync is started.
        if (needGuideTypes == null || needGuideTypes.isEmpty()) {
            return false;
        }

        // 同步权益信息，完成后在回调中通知UI
        Context context = NetDiskApplication.getAppContext().getApplicationContext();
        // Returns true once the sync is started. The callback runs later from the receiver, not
        // from this method.
        AccountService.syncExercise(context, new ExerciseWhenPrivilegeChanged(this,
                new Handler(),
                callback,
                needGuideTypes));
        return true;

    }


    /**
     * @return true/false 有/没有引导提示
     */
    public boolean showGuideIfNeeded(HashSet<Byte> needGuideTypes, boolean isFromRegularCheck, IPrivilegeChangedGuideCallback callback) {
        boolean hasSpecialGuide = false;

        if (needGuideTypes == null) {
            return false;
        }

        ConfigUpload backupPrivilege = (ConfigUpload) AccountUtils.getInstance().getPrivilege("upload");

        // Only type 52 can trigger a guide here, and only with a callback and with either video
        // off in the upload privilege or a regular check. For example, video on with
        // isFromRegularCheck false returns false.
        if (needGuideTypes.contains(Byte.valueOf((byte) 52))) {
            if ((!backupPrivilege.video || isFromRegularCheck) && callback != null) {
                hasSpecialGuide = true;
                callback.onShowGuide(needGuideTypes);
            }
        }

        return hasSpecialGuide;

    }

    /**
     * 开通会员
     * @param activity
     */
    public void startAlternateVipActivity(@Nullable Activity activity, int type) {
        // Same checks and request code as startVipActivity, but it passes 132 to getStartIntent.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = VipActivity.getStartIntent(NetDiskApplication.getAppContext(),
                    type,
                    132);

            if (intent != null) {
                activity.startActivityForResult(intent, 105);
            }
        }
    }

    /**
     * Keeps the callback and the type set in final fields. onResult ignores the result code and
     * bundle and always passes the same set to the callback.
     */
    static class ExerciseWhenPrivilegeChanged extends WeakRefResultReceiver<PrivilegeChangedGuideHelper> {

        private final IPrivilegeChangedGuideCallback mCallback;

        private final HashSet<Byte> mNeedGuideTypes;

        public ExerciseWhenPrivilegeChanged(PrivilegeChangedGuideHelper privilegeChangedGuideHelper,
                                            Handler handler,
                                            IPrivilegeChangedGuideCallback callback,
                                            HashSet<Byte> needGuideTypes) {
            super(privilegeChangedGuideHelper, handler);
            this.mCallback = callback;
            this.mNeedGuideTypes = needGuideTypes;
        }

        @Override
        protected void onResult(@NonNull PrivilegeChangedGuideHelper helper, int i, Bundle bundle) {
            new StringBuilder(" DBG showBackupGuide onResult needGuideTypes:").append(mNeedGuideTypes);

            mCallback.onShowGuide(mNeedGuideTypes);

        }
    }
}
