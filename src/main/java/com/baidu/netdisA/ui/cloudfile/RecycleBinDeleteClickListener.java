/*
 * Sends clicks on the recycle-bin delete button to the fragment's onDeleteButtonClick; the
 * listener itself holds no logic.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class RecycleBinDeleteClickListener implements View.OnClickListener {
    RecycleBinDeleteClickListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.onDeleteButtonClick();
    }
}
