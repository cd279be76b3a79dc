package com.baidu.netdisA.p2pshare.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener for the inbox fragment.
 */
class InBoxDialogClickListener implements DialogInterface.OnClickListener {
    final BaseInBoxFragment fragment;

    InBoxDialogClickListener(BaseInBoxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // No branch acts on the dialog or the fragment. Positive clicks and list positions fall
        // through to default.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                new StringBuilder().append("onclick::").append(which).append(":BUTTON_NEGATIVE:");
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                new StringBuilder().append("onclick::").append(which).append(":BUTTON_NEUTRAL:");
                break;
            default:
                break;
        }

    }
}
