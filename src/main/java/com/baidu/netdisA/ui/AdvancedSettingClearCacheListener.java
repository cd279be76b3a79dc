/*
 * Confirmation callback for clearing the cache: OK hands the work to the fragment's
 * handleClearCache, and cancel does nothing, leaving the cache untouched.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AdvancedSettingClearCacheListener implements DialogCtrListener {
    final AdvancedSettingFragment fragment;
    AdvancedSettingClearCacheListener(AdvancedSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkBtnClick() {
        fragment.handleClearCache();
    }

    @Override
    public void onCancelBtnClick() {
    }
}
