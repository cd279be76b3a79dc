/*
 * Callback contract with three outcomes: cancelled, no type available, or a selected type string.
 */
package com.baidu.netdisA.preview.apprecommend.listener;

public abstract interface IAppRecommendOpenTypeListener
{
  public abstract void onCancel();
  
  public abstract void onNoOpenType();
  
  public abstract void onOpenTypeSelected(String type);
}
