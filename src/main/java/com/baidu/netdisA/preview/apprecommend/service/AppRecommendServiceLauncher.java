package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

public class AppRecommendServiceLauncher
  extends ServiceHelper
{
  /**
   * Sets the service-type extra to 16 on the base intent from buildIntent.
   */
  protected static Intent buildServiceIntent(Context context, String bduss, String uid, ResultReceiver receiver)
  {
    return buildIntent(context, bduss, uid, receiver).putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 16);
  }
  
  /**
   * Needs no account, so bduss and uid are null; the package name travels in the extra that
   * AppRecommendCleanTask reads.
   */
  public static void startCleanRecommendInfo(Context context, String packageName, ResultReceiver receiver)
  {
    context.startService(buildServiceIntent(context, null, null, receiver).setAction("com.baidu.netdisA.app_recommend.action.ACTION_CLEAN_RECOMMEND_APP_LIST_INFO").putExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_PACKAGE_NAME", packageName));
  }
  
  /**
   * Reads the current account's bduss and uid and starts the service only if validateRequest
   * accepts them with the receiver; otherwise no service is started.
   */
  public static void startGetRecommendAppList(Context context, boolean isForce, ResultReceiver receiver)
  {
    String bduss = AccountUtils.getInstance().getBduss();
    String uid = AccountUtils.getInstance().getUid();
    if (validateRequest(context, receiver, bduss, uid)) {
      context.startService(buildServiceIntent(context, bduss, uid, receiver).setAction("com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST").putExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_IS_FORCE", isForce));
    }
  }
}
