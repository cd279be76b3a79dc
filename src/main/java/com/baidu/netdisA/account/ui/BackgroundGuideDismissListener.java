/*
 * Forwards a dialog's dismiss to its PrivilegeBackgroundGuideActivity, whose
 * finishWhenDialogDismiss decides whether the activity closes.
 */
package com.baidu.netdisA.account.ui;

import android.content.DialogInterface;

class BackgroundGuideDismissListener
  implements DialogInterface.OnDismissListener
{
  final PrivilegeBackgroundGuideActivity activity;
  
  BackgroundGuideDismissListener(PrivilegeBackgroundGuideActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.activity.finishWhenDialogDismiss();
  }
}
