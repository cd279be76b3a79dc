package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * Routes the two app-recommend actions to jobs on the shared priority scheduler.
 */
public class AppRecommendActionHandler
  extends BaseSchedulerHandler
{
  public AppRecommendActionHandler(PriorityJobScheduler paramPriorityJobScheduler)
  {
    super(paramPriorityJobScheduler);
  }
  
  protected void execute(Intent paramIntent, String paramString1, String paramString2, String paramString3, ResultReceiver paramResultReceiver, Context paramContext)
  {
    // Only the fetch task receives the account strings. Any other action falls through and is
    // ignored.
    if ("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST".equals(paramString3)) {
      this.job.addConcurrentJob(new AppRecommendFetchTask(paramString3, paramContext, paramIntent, paramResultReceiver, paramString1, paramString2));
    } else if ("com.baidu.netdisA.app_recommend.action.ACTION_CLEAN_RECOMMEND_APP_LIST_INFO".equals(paramString3)) {
      this.job.addConcurrentJob(new AppRecommendCleanTask(paramString3, paramContext, paramIntent, paramResultReceiver));
    }
  }
  
  /**
   * Must accept exactly the actions that execute handles.
   */
  protected boolean isActionAllowed(String paramString)
  {
    return ("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST".equals(paramString)) || ("com.baidu.netdisA.app_recommend.action.ACTION_CLEAN_RECOMMEND_APP_LIST_INFO".equals(paramString));
  }
}
