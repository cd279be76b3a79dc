/*
 * Routes recommendation service intents to background jobs on the inherited scheduler.
 * isActionAllowed accepts exactly two action strings. execute queues a fetch task, which carries
 * the bduss and uid, for the list action. For the clean action it queues a clean task, which
 * carries neither.
 */
package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class AppRecommendActionHandler
  extends BaseSchedulerHandler
{
  public AppRecommendActionHandler(PriorityJobScheduler scheduler)
  {
    super(scheduler);
  }
  
  protected void execute(Intent intent, String bduss, String uid, String action, ResultReceiver receiver, Context context)
  {
    if ("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST".equals(action)) {
      this.job.addConcurrentJob(new AppRecommendFetchTask(action, context, intent, receiver, bduss, uid));
    } else if ("com.baidu.netdisA.app_recommend.action.ACTION_CLEAN_RECOMMEND_APP_LIST_INFO".equals(action)) {
      // Any other action string queues nothing.
      this.job.addConcurrentJob(new AppRecommendCleanTask(action, context, intent, receiver));
    }
  }
  
  protected boolean isActionAllowed(String action)
  {
    return ("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST".equals(action)) || ("com.baidu.netdisA.app_recommend.action.ACTION_CLEAN_RECOMMEND_APP_LIST_INFO".equals(action));
  }
}
