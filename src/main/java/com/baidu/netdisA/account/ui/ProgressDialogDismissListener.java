/*
 * Forwards the progress dialog's dismiss to finishWhenDialogDismiss, so the activity closes after
 * the VIP sync ends if no other dialog is showing.
 */
package com.baidu.netdisA.account.ui;

import android.content.DialogInterface;

class ProgressDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final PrivilegeChangedGuideActivity activity;
  
  ProgressDialogDismissListener(PrivilegeChangedGuideActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.activity.finishWhenDialogDismiss();
  }
}
