/*
 * Click listener for the netdisk tab's Share button. It calls the fragment's shareFile, which
 * builds and sends the selection.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {
    final NetdiskFileFragment fragment;

    ShareButtonClickListener(NetdiskFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.shareFile();
    }
}
