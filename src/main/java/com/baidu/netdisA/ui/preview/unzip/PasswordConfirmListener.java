/*
 * Confirm handler for the archive password dialog: it stores the typed password, closes the dialog
 * and starts processing again.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.view.View;

class PasswordConfirmListener implements View.OnClickListener {
    final UnzipShowDialogActivity activity;

    PasswordConfirmListener(UnzipShowDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The password is stored before beginProcess so that the restarted run reads the new
        // value; an empty field is stored as "".
        this.activity.mPassword = this.activity.mPwdEditText.getText().toString();
        this.activity.mPasswordDialog.dismiss();
        this.activity.beginProcess();
    }
}
