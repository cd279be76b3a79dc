/*
 * When a dialog is cancelled, this dismisses the buy-VIP dialog held by the owning
 * PrivilegeBackgroundGuideActivity, and does nothing when that field is null.
 */
package com.baidu.netdisA.account.ui;

import android.content.DialogInterface;

class BuyVipCancelListener
  implements DialogInterface.OnCancelListener
{
  final PrivilegeBackgroundGuideActivity activity;
  
  BuyVipCancelListener(PrivilegeBackgroundGuideActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    if (this.activity.mBuyVipDialog != null) {
      this.activity.mBuyVipDialog.dismiss();
    }
  }
}
