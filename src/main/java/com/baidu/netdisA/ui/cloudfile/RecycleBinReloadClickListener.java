/*
 * Reload button handler for the recycle-bin list: shows a loading dialog, then reloads from offset
 * 0 only if the network check passes.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;

class RecycleBinReloadClickListener implements View.OnClickListener {
    RecycleBinReloadClickListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog(R.string.common_loading);
        if (new NetworkStateChecker(fragment.getApplicationContext()).checkNetworkWithTips()) {
            fragment.mPresenter.loadFiles(0);
        }
    }
}
