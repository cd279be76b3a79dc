/*
 * Starts a search in SearchOpenActivity whenever any row is clicked, ignoring which row, view or
 * id was chosen.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchOpenActivity activity;

    SearchItemClickListener(SearchOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startQuery();
    }
}
