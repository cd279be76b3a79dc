/*
 * Opens the personal page of the user in a tapped follow-list row, passing that row's uk column as
 * the param_uk extra.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class FollowListItemClickListener implements AdapterView.OnItemClickListener {
    final FollowListActivity activity;

    FollowListItemClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast requires a cursor-backed adapter; a null item skips the navigation, so the tap
        // does nothing.
        Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
        if (cursor != null) {
            Intent actIntent = new Intent(activity.getContext(), PersonalPageActivity.class);
            actIntent.putExtra("param_uk", cursor.getString(cursor.getColumnIndex("uk")));
            activity.startActivity(actIntent);
        }
    }
}
