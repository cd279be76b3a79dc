/*
 * Sends clicks on the recycle-bin restore button to the fragment's onRestoreButtonClick; the
 * listener itself holds no logic.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class RecycleBinRestoreClickListener implements View.OnClickListener {
    RecycleBinRestoreClickListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.onRestoreButtonClick();
    }
}
