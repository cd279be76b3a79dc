/*
 * On every focus change, gained or lost, shows the search history unless the title bar is in
 * selection mode.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final SearchActivity activity;

    SearchFocusChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (!activity.mTitleBar.isSelectedMode()) {
            activity.showHistory();
        }
    }
}
