/*
 * Handles a dialog button press by branching on the DialogInterface button constant in which. Only
 * BUTTON_NEGATIVE and BUTTON_NEUTRAL have a case, so a positive press matches none.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.DialogInterface;

class DialogButtonClickListener implements DialogInterface.OnClickListener {

    final TransferListFragment fragment;

    DialogButtonClickListener(TransferListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StringBuilder sb;
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                sb = new StringBuilder("onclick::");
                // For the negative button, whose constant is -2, the text becomes
                // "onclick::-2:BUTTON_NEGATIVE:".
                sb.append(which).append(":BUTTON_NEGATIVE:");

                break;
            case DialogInterface.BUTTON_NEUTRAL:
                sb = new StringBuilder("onclick::");
                sb.append(which).append(":BUTTON_NEUTRAL:");
                break;
        }
    }

}
