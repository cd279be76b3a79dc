package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * Searches for the user typed in the box (a uk, a name or a phone number).
 */
class SearchButtonClickListener implements View.OnClickListener {
    final AddFollowActivity activity;

    SearchButtonClickListener(AddFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchUser(activity.mSearchText.getText().toString().trim());
    }
}
