/*
 * Button handler for a buy-VIP dialog of PrivilegeBackgroundGuideActivity: cancel closes that
 * dialog, OK starts a VIP or SVIP purchase with source 12, and both send code 1.
 */
package com.baidu.netdisA.account.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class VipBuyDialogListener
  implements DialogCtrListener
{
  final PrivilegeBackgroundGuideActivity activity;
  final byte vipType;
  
  VipBuyDialogListener(PrivilegeBackgroundGuideActivity activity, byte vipType)
  {
    this.activity = activity;
    this.vipType = vipType;
  }
  
  @Override
  public void onCancelBtnClick()
  {
    if (this.activity.mBuyVipDialog != null) {
      this.activity.mBuyVipDialog.dismiss();
    }
    if (this.activity.mResultReceiver != null) {
      this.activity.mResultReceiver.send(1, null);
    }
  }
  
  @Override
  public void onOkBtnClick()
  {
    // vipType 1 buys VIP and 2 buys SVIP; any other value starts no purchase but still sends code
    // 1.
    if (this.vipType == 1) {
      this.activity.buyVip(12);
    } else if (this.vipType == 2) {
      this.activity.buySVip(12);
    }
    if (this.activity.mResultReceiver != null) {
      this.activity.mResultReceiver.send(1, null);
    }
  }
}
