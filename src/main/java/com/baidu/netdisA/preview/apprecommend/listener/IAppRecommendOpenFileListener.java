/*
 * Callback contract for how an open attempt ended: a success call with no arguments, or a failure
 * carrying an AppRecommendHelper.OpenFileError.
 */
package com.baidu.netdisA.preview.apprecommend.listener;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;

public abstract interface IAppRecommendOpenFileListener
{
  public abstract void onOpenError(AppRecommendHelper.OpenFileError error);
  
  public abstract void onOpenSuccess();
}
