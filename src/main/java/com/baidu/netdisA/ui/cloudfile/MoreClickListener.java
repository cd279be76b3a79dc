/*
 * Click listener that opens the fragment's "more" actions popup, using the clicked view as the
 * anchor.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final MyNetdiskFragment fragment;

    MoreClickListener(MyNetdiskFragment myNetdiskFragment) {
        fragment = myNetdiskFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMoreAction(v);
    }
}
