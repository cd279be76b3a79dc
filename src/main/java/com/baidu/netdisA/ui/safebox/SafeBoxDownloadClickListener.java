/*
 * Click handler that forwards a download button tap to the owning safe box fragment.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SafeBoxDownloadClickListener implements View.OnClickListener {
    final MySafeBoxFragment fragment;

    SafeBoxDownloadClickListener(MySafeBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onButtonDownloadClick();
    }
}
