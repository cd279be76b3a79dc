package com.baidu.netdisA.ui.cloudp2p;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while the search box holds text, and matches the typed digits
 * against the phone contacts (AddFollowActivity.findContacts) as the user types.
 */
class SearchTextWatcher implements TextWatcher {
    final AddFollowActivity activity;

    SearchTextWatcher(AddFollowActivity activity) {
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
        final boolean empty = TextUtils.isEmpty(s);
        activity.mCleanBtn.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.findContacts(empty ? "" : s);
    }
}
