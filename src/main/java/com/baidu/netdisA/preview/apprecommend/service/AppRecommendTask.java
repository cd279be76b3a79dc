/*
 * Common base job for the recommendation tasks; it holds the context, the triggering intent and a
 * possibly null result receiver, which subclasses read in doRun, and passes the name to BaseJob.
 */
package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;

abstract class AppRecommendTask
  extends BaseJob
{
  protected final Context context;
  protected final Intent intent;
  protected final ResultReceiver receiver;
  
  public AppRecommendTask(String name, Context context, Intent intent, ResultReceiver receiver)
  {
    super(name);
    this.context = context;
    this.intent = intent;
    this.receiver = receiver;
  }
}
