/*
 * Turns a checkbox toggle in a multi-choice dialog into a fragment multi-operate call. Checking an
 * item passes 106 and unchecking passes 105, whatever the item index.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.DialogInterface;

class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {

    final TransferListFragment fragment;

    MultiChoiceClickListener(TransferListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

        StringBuilder sb = new StringBuilder("multiClickwhich::");
        sb.append(which).append(":isChecked:").append(isChecked);
        if (isChecked) {
            fragment.startMultiOperate(106);
        } else {
            fragment.startMultiOperate(105);
        }
    }

}
