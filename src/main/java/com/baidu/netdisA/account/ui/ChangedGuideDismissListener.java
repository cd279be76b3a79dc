/*
 * Passes each dismiss of a guide dialog to PrivilegeChangedGuideActivity.finishWhenDialogDismiss,
 * which closes the activity only once none of its dialogs is showing.
 */
package com.baidu.netdisA.account.ui;

import android.content.DialogInterface;

class ChangedGuideDismissListener
  implements DialogInterface.OnDismissListener
{
  final PrivilegeChangedGuideActivity activity;
  
  ChangedGuideDismissListener(PrivilegeChangedGuideActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.activity.finishWhenDialogDismiss();
  }
}
