/*
 * Callback contract with one method that hands an integer check result to its implementer.
 */
package com.baidu.netdisA.preview.apprecommend.listener;

public abstract interface IAppRecommendCheckInstalledListener
{
  public abstract void onCheckResult(int result);
}
