/*
 * Routes the dialog's button presses to the owning builder's listeners and then dismisses the
 * dialog. Cancel reports BUTTON_NEGATIVE; OK reports BUTTON_POSITIVE together with the checkbox's
 * state at the moment of the press.
 */
package com.baidu.netdisA.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class CheckBoxDialogListener implements DialogCtrListener {
    final CheckBoxDialogBuilder owner;
    final Dialog dialog;

    CheckBoxDialogListener(CheckBoxDialogBuilder builder, Dialog dialog) {
        this.owner=builder;
        this.dialog=dialog;
    }

    @Override
    public void onCancelBtnClick() {

        owner.cancelListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);

        // Dismissal comes after the callback, so the callback still sees the dialog open.
        dialog.dismiss();
    }

    @Override
    public void onOkBtnClick() {
        owner.multiChoiceListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE,owner.checkBox.isChecked());
        dialog.dismiss();
    }
}
