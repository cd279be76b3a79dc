/*
 * Lets a long press on a member row switch the group detail screen into select mode. This works
 * only for the TYPE_ONE role and only while select mode is off.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;

class MemberItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupConversationDetailActivity activity;

    MemberItemLongClickListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.mRole == GroupPeopleUris.TYPE_ONE) {
            Adapter adapter = parent.getAdapter();
            Cursor cursor = (Cursor) adapter.getItem(position);
            int count = cursor.getCount();
            // The two trailing rows are buttons, so long presses on them are ignored.
            if (position == count - 1 || position == count - 2) {
                return false;
            } else {
                 if (!activity.mIsSelectMode) {
                    activity.setSelectMode(true);
                    // True, which consumes the long press, is returned only when select mode was
                    // just entered; every other path returns false.
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
