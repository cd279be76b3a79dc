/*
 * Opens the tapped fan's personal page: the adapter item at the clicked position is read as a
 * Cursor, and its uk column goes to PersonalPageActivity as the param_uk extra.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class FansListItemClickListener implements AdapterView.OnItemClickListener {
    final FansListActivity activity;

    FansListItemClickListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        // A null item has no row to read, so the click does nothing.
        if (cursor != null) {
            Intent intent = new Intent(activity.getContext(),
                    PersonalPageActivity.class);
            intent.putExtra("param_uk", cursor.getString(cursor
                    .getColumnIndex("uk")));
            activity.startActivity(intent);
        }
    }
}
