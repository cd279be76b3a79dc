/*
 * Callback contract with two outcomes: a link string is passed on success, or an
 * AppRecommendHelper.OpenFileError is passed on failure.
 */
package com.baidu.netdisA.preview.apprecommend.listener;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;

public abstract interface IAppRecommendOpenDlinkListener
{
  public abstract void onDlinkUrl(String dlink);
  
  public abstract void onOpenError(AppRecommendHelper.OpenFileError error);
}
