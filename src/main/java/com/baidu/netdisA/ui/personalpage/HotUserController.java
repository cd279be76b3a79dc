/*
 * Lets a category-select taker attach to and detach from the hot-user screen, and flags whether
 * the source screen needs a refresh.
 */
package com.baidu.netdisA.ui.personalpage;

public interface HotUserController
{
  public abstract void registerActionTaker(HotUserActivity.HotUserCategorySelectTaker taker);

  public abstract void setIsSourceActivityNeedRefresh(boolean needRefresh);

  public abstract void unregisterActionTaker();
}
