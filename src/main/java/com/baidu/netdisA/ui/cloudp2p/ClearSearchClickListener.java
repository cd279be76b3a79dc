package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * Empties the search box of AddFollowActivity; SearchTextWatcher then hides this button.
 */
class ClearSearchClickListener implements View.OnClickListener {
    final AddFollowActivity activity;

    ClearSearchClickListener(AddFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mSearchText.setText("");
    }
}
