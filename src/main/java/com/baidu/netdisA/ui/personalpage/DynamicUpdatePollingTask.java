/*
 * Polls the dynamic feed through its manager, then reposts itself on the manager's handler only
 * while the account is logged in, so polling stops after logout.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.account.AccountUtils;

class DynamicUpdatePollingTask implements Runnable {
  DynamicUpdatePollingTask(DynamicUpdatePollingManager manager) {
      this.manager = manager;
  }

  final DynamicUpdatePollingManager manager;

  @Override
  public void run() {
      manager.pollDynamicFeed();
      if (AccountUtils.getInstance().isLogin()) {
        // poll again in 10 minutes
        manager.handler.postDelayed(this, 600000L);
      }
  }
}
