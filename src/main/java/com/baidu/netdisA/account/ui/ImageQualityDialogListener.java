/*
 * Handles the buttons of the image-quality picker: OK saves the chosen quality, sends result code
 * 1 to the caller and closes the picker, while cancel does nothing.
 */
package com.baidu.netdisA.account.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ImageQualityDialogListener
  implements DialogCtrListener
{
  final PrivilegeChangedGuideActivity activity;
  
  ImageQualityDialogListener(PrivilegeChangedGuideActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancelBtnClick() {}
  
  @Override
  public void onOkBtnClick()
  {
    // Quality is saved only when the requested types include 51, the type that makes initView
    // build this picker.
    if (this.activity.mTypes.contains(Byte.valueOf((byte)51))) {
      this.activity.saveImageQuality(this.activity.mFrom);
    }
    if (this.activity.mResultReceiver != null) {
      this.activity.mResultReceiver.send(1, null);
    }
    if (this.activity.mSelectDialog != null) {
      this.activity.mSelectDialog.dismiss();
    }
  }
}
