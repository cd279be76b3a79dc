package com.baidu.netdisA.ui.personalpage;

/**
 * The receiver of category selections that HotUserActivity forwards from takeAction. Only one can
 * be registered at a time.
 */
public interface HotUserActivity$HotUserCategorySelectTaker
{
  public abstract void performCategorySelect(int category);
}
