/*
 * Turns clicks in the VIP guide dialog built by PrivilegeChangedGuideActivity into buyVip or
 * buySVip calls with the stored source.
 */
package com.baidu.netdisA.account.ui;

import com.baidu.netdisA.ui.manager.ExpandDialogCtrListener;

class VipGuideDialogListener
  implements ExpandDialogCtrListener
{
  final PrivilegeChangedGuideActivity activity;
  final boolean autoBuy;
  final boolean isSvip;
  final int vipType;
  
  VipGuideDialogListener(PrivilegeChangedGuideActivity activity, boolean isSvip, boolean autoBuy, int vipType)
  {
    this.activity = activity;
    this.isSvip = isSvip;
    this.autoBuy = autoBuy;
    this.vipType = vipType;
  }
  
  @Override
  public void onCancelBtnClick() {}
  
  @Override
  public void onExtraBtnClick()
  {
    // The extra button buys a plain VIP only when both flags are set; otherwise it does nothing.
    if ((this.isSvip) && (this.autoBuy)) {
      this.activity.buyVip(this.vipType);
    }
  }
  
  @Override
  public void onOkBtnClick()
  {
    if (this.isSvip) {
      this.activity.buySVip(this.vipType);
    } else {
      this.activity.buyVip(this.vipType);
    }
  }
}
