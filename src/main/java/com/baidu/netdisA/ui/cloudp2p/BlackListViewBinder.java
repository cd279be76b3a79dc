/*
 * Binds blacklist cursor rows to views by view id. The activity's mDeletingItems map, keyed by row
 * id, decides which of the delete button and the blocking view is visible. A row with a pending
 * deletion hides its delete button and shows the blocking view instead.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.imageloader.AvatarCache;

class BlackListViewBinder implements SimpleCursorAdapter.ViewBinder {
    final BlackListActivity activity;

    BlackListViewBinder(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch (view.getId()) {
        case R.id.delete:
            long id1 = cursor.getLong(columnIndex);
            // An id missing from the map counts as not deleting; the null check keeps the Boolean
            // from being unboxed while null.
            if (activity.mDeletingItems.get(id1) != null && activity.mDeletingItems.get(id1)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            // set delete handler
            String username = cursor.getString(cursor.getColumnIndex("name"));
            // A new listener is attached on every bind, so a recycled row always carries the
            // current row's id and name.
            view.setOnClickListener(new BlackItemDeleteClickListener(this, id1, username));
            break;

        case R.id.blocking: {
            long id = cursor.getLong(columnIndex);
            if (activity.mDeletingItems.get(id) != null && activity.mDeletingItems.get(id)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            break;
        }

        case R.id.name:
            String name = cursor.getString(columnIndex);
            ((TextView) view).setText(name);
            break;

        case R.id.avatar:
            String avatar = cursor.getString(columnIndex);
            AvatarCache.getInstance().displayImage(avatar, R.drawable.cloud_p2p_bg_avatar, (ImageView) view);
            break;
        }

        // Returning true for every view, including ids not matched above, tells
        // SimpleCursorAdapter to skip its own default binding.
        return true;
    }
}
