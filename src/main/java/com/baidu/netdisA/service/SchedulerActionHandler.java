/*
 * Sends service intents by action to background jobs queued on a PriorityJobScheduler.
 * handleIntent reads the bduss, uid and result receiver from the intent extras. It drops the
 * request when the bduss differs from the current account's, or when no user is logged in, unless
 * the action is the post-install download lookup. Otherwise it picks the job class and priority
 * for the action. Unknown actions throw IllegalArgumentException.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.cloudfile.job.IsFilePathExistJob;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * 本地Job调度，任务管理类
 * 
 */
class SchedulerActionHandler implements ISchedulerService {
    /**
     * The one queue that receives every job created here; the owner supplies it at construction.
     */
    private PriorityJobScheduler jobManager;

    /**
     * 构造方法
     * 
     * @param jobManager
     */
    SchedulerActionHandler(PriorityJobScheduler jobManager) {
        this.jobManager = jobManager;
    }

    /**
     * 启动安装完成之后任务
     * 
     * @param action
     * @return
     */
    private boolean isInstallTaskAction(String action) {
        // Compared with the bare action string, which has no package prefix, unlike the other
        // actions.
        return "ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL".equals(action);
    }

    @Override
    public void handleIntent(Intent intent, Context context) {
        String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        String action = intent.getAction();
        // True only when the intent carries a bduss that is not the current one; an intent without
        // a bduss is never treated as stale. Example: a request queued before the user switched
        // accounts carries the old bduss and is dropped.
        boolean isOldBduss =
            bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());
        ResultReceiver receiver =
            (ResultReceiver) intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        // The post-install lookup may run while logged out, but every other action needs a login.
        // A cancelled request returns without sending anything to the receiver.
        if (isOldBduss || (!AccountUtils.getInstance().isLogin() && !isInstallTaskAction(action))) {
            StringBuilder builder =
                new StringBuilder().append(action).append(" cancel");
            return;
        }
        String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
        if ("com.baidu.netdisA.ACTION_RETRY_INSTALL_VIDEO_PLUGIN".equals(action)) {
            // No receiver argument is passed here; the retry intent built in ServiceRequests
            // carries its receiver under a separate video player plugin extra.
            jobManager.addLowPriorityJob(new RetryInstallVideoPluginJob(context, intent));
        } else if ("ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL".equals(action)) {
            jobManager.addConcurrentJob(new GetDownloadTaskAfterInstallJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_BIND_BANKCARD".equals(action)) {
            // Jobs named BindBankcardTaskJob are removed before the new one is queued at high
            // priority.
            jobManager.removeJobs("BindBankcardTaskJob");
            jobManager.addHighPriorityJob(new BindBankcardTask(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GET_SHARED_SINFO".equals(action)) {
            jobManager.addMiddlePriorityJob(new GetSharedSInfoJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GETPUSH_MESSAGE_LIST".equals(action)) {
            jobManager.addConcurrentJob(new GetNoticePushMessageListJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GETPUSH_MESSAGE_MARKREAD".equals(action)) {
            jobManager.addConcurrentJob(new GetNoticePushMarkreadJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GET_VIDEO_SUBTITLE".equals(action)) {
            jobManager.addConcurrentJob(new GetSubtitleListInfoJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_VIDEO_SUBTITLE_FEEDBACK".equals(action)) {
            // Gets a null receiver, which matches requestSubtitleFeedback, since that method
            // builds its intent without one.
            jobManager.addLowPriorityJob(new GetSubtitleFeedbackJob(context, intent, null, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_FILE_PATH_EXISTS".equals(action)) {
            jobManager.addHighPriorityJob(new IsFilePathExistJob(context, intent, receiver, bduss,
                uid));
        } else {
            // Reached for any action not listed above, including a null action.
            throw new IllegalArgumentException(action + " unhandled");
        }

    }
}
