/*
 * Maps a multi-choice dialog toggle to one of two multi-operation modes on the transfer list
 * fragment: 101 when the item becomes checked and 100 when it is unchecked.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.DialogInterface;

class MultiOperateChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final BaseTransferListFragment fragment;

    MultiOperateChoiceListener(BaseTransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        new StringBuilder().append("multiClickwhich::").append(which).append(":isChecked:").append(isChecked);
        if (isChecked) {
            fragment.startMultiOperate(101);
        } else {
            fragment.startMultiOperate(100);
        }
    }
}
