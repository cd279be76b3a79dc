package com.baidu.netdisA.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the typed text of the pick screen's address box and keeps the box hint in step with it.
 */
class AddressTextWatcher implements TextWatcher {

    private final ContactsPickActivity activity;

    AddressTextWatcher(final ContactsPickActivity activity) {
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
        activity.checkAndUpdateRiceRightButtonState();
    }
}
