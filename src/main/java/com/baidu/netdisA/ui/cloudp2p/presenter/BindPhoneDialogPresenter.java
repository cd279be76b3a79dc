/*
 * Shows a bind-phone confirmation dialog, but only for one server error number. The dialog's right
 * button dismisses it and opens the bind-phone screen, and the left button only dismisses it.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

public class BindPhoneDialogPresenter {
    Activity activity;

    public BindPhoneDialogPresenter(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns true only when the dialog was actually shown, so the caller can tell whether the
     * error was consumed here or needs handling of its own.
     */
    public boolean showBindPhoneDialog(int errNo){
        switch (errNo) {
            // Error number 621 is the only case that builds a dialog; every other value returns
            // false at once.
            case 621:
                Dialog dialog = new DialogHelper().createConfirmDialogFromRes(
                        activity, R.string.bind_phone_dialog_title, R.string.bind_phone_dialog_message,
                        R.string.bind_phone_dialog_bind, R.string.bind_phone_dialog_cancel);
                Button confirmBtn = (Button) dialog.findViewById(R.id.right_btn);
                Button cancelBtn = (Button) dialog.findViewById(R.id.left_btn);
                confirmBtn.setOnClickListener(new ConfirmBindPhoneClickListener(this, dialog));
                cancelBtn.setOnClickListener(new DismissDialogClickListener(this, dialog));
                // The dialog and its listeners are built first, but a null or finishing activity
                // returns false before show is called.
                if (activity == null || activity.isFinishing()) {
                    return false;
                }
                dialog.show();
                return true;
            default:
                return false;
        }
    }
}
