/*
 * Kills the app's process when the dialog it is attached to is dismissed, by calling
 * AuthenticatorActivity.killMyself with the stored activity.
 */
package com.baidu.netdisA.ui.launch;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnDismissListener implements DialogInterface.OnDismissListener {

    final Activity activity;

    ExitOnDismissListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        AuthenticatorActivity.killMyself(activity);
    }
}
