package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

public class AppRecommendServiceLauncher
  extends ServiceHelper
{
  protected static Intent buildServiceIntent(Context paramContext, String paramString1, String paramString2, ResultReceiver paramResultReceiver)
  {
    // Every intent from this launcher carries service type 16.
    return buildIntent(paramContext, paramString1, paramString2, paramResultReceiver).putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 16);
  }
  
  /**
   * Cleaning needs no account, so null credentials are passed. The package name selects which
   * download to remove.
   */
  public static void startCleanRecommendInfo(Context paramContext, String paramString, ResultReceiver paramResultReceiver)
  {
    paramContext.startService(buildServiceIntent(paramContext, null, null, paramResultReceiver).setAction("com.baidu.netdisA.app_recommend.action.ACTION_CLEAN_RECOMMEND_APP_LIST_INFO").putExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_PACKAGE_NAME", paramString));
  }
  
  public static void startGetRecommendAppList(Context paramContext, boolean paramBoolean, ResultReceiver paramResultReceiver)
  {
    String str1 = AccountUtils.getInstance().getBduss();
    String str2 = AccountUtils.getInstance().getUid();
    // Nothing is started when validateRequest rejects the request.
    if (validateRequest(paramContext, paramResultReceiver, str1, str2)) {
      paramContext.startService(buildServiceIntent(paramContext, str1, str2, paramResultReceiver).setAction("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST").putExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_IS_FORCE", paramBoolean));
    }
  }
}
