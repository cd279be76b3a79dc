/*
 * Closes the authenticator screen through AuthenticatorActivity.killMyself whenever the attached
 * dialog is dismissed.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnDismissListener {

    final Activity activity;

    AlertDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AuthenticatorActivity.killMyself(activity);
    }
}
