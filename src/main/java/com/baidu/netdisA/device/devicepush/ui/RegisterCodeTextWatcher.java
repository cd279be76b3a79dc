package com.baidu.netdisA.device.devicepush.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Lets the activate button be pressed only while a register code is typed in.
 */
class RegisterCodeTextWatcher implements TextWatcher {

    final RegisterCodeToRelateActivity activity;

    RegisterCodeTextWatcher(RegisterCodeToRelateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is added before the button is looked up, so it may not be there yet.
        if (activity.mActivateBtn != null) {
            activity.mActivateBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }
    }
}
