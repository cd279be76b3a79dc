/*
 * Handles the VIP-overdue dialog: cancel only logs a statistics event, while OK opens the Navigate
 * screen and finishes PrivilegeBackgroundGuideActivity.
 */
package com.baidu.netdisA.account.ui;

import android.content.Intent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class VipOverdueDialogListener
  implements DialogCtrListener
{
  final PrivilegeBackgroundGuideActivity activity;
  
  VipOverdueDialogListener(PrivilegeBackgroundGuideActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancelBtnClick()
  {
    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_vip_overdue_dialog_cancel");
  }
  
  @Override
  public void onOkBtnClick()
  {
    Intent intent = new Intent();
    intent.setClass(this.activity, Navigate.class);
    // setFlags replaces, rather than adds to, any flags the intent already had.
    intent.setFlags(335544320);
    this.activity.startActivity(intent);
    // The activity finishes right after Navigate is started, so it does not stay on the back
    // stack.
    this.activity.finish();
  }
}
