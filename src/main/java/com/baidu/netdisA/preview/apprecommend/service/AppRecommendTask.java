package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;

/**
 * Base job holding the context, the triggering intent and a receiver that may be null.
 */
abstract class AppRecommendTask
  extends BaseJob
{
  protected final Context context;
  protected final Intent intent;
  protected final ResultReceiver receiver;
  
  public AppRecommendTask(String paramString, Context paramContext, Intent paramIntent, ResultReceiver paramResultReceiver)
  {
    super(paramString);
    this.context = paramContext;
    this.intent = paramIntent;
    this.receiver = paramResultReceiver;
  }
}
