/*
 * Reads AddFollowActivity's search box when an editor action arrives, passes its trimmed text to
 * searchUser and reports the action as consumed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key searches for the typed user, as the search button does.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AddFollowActivity activity;

    SearchEditorActionListener(AddFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null when the action was not caused by a key. The enter key counts only on
        // ACTION_DOWN, so one press starts one search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.searchUser(activity.mSearchText.getText().toString().trim());
            return true;
        }
        // Other actions, and the enter key's ACTION_UP, go to the default handling.
        return false;
    }
}
