/*
 * Click handler whose only action is to call onCopyPathSelect on the batch transfer copy-by-user
 * fragment.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class CopyPathClickListener implements View.OnClickListener {
    final BatchTransferCopyByUserFragment fragment;

    CopyPathClickListener(BatchTransferCopyByUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onCopyPathSelect();
    }
}
