/*
 * Forwards a click to the recycle-bin fragment's showAction, passing the clicked view along
 * unchanged.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class RecycleBinActionClickListener implements View.OnClickListener {
    RecycleBinActionClickListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.showAction(view);
    }
}
