package com.baidu.netdisA.ui.open;

import android.database.Cursor;
import android.view.View;

import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskAdapter;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import java.util.ArrayList;

/**
 * File list of an open request. The flag comes from NetdiskOpenFragment.setListAdapter: 0 lets
 * files be selected several at a time, 1 (preview) and 2 (single link) open one file on tap, so
 * rows have no selection button and a long press does not enter edit mode.
 */
class NetdiskOpenAdapter extends MyNetdiskAdapter {

    static final int FLAG_MULTIPLE = 0;

    private final int mFlag;

    NetdiskOpenAdapter(NetdiskOpenFragment fragment, PullWidgetListView listView,
            ArrayList<Integer> categories, int flag) {
        super(fragment, listView);
        mFlag = flag;
    }

    /**
     * Only files can be selected (NetdiskOpenFragment.selectItem ignores folders), and only when
     * several may be chosen.
     */
    boolean canEnterEdit(int position) {
        if (mFlag != FLAG_MULTIPLE || position < 0 || position >= getCount()) {
            return false;
        }
        Cursor cursor = getItem(position);
        return !CloudFileContract.isDirectory(cursor.getInt(3));
    }

    @Override
    protected void bindListView(View view, Cursor cursor) {
        super.bindListView(view, cursor);
        View actionButton = view.findViewById(android.R.id.button1);
        if (actionButton != null && (mFlag != FLAG_MULTIPLE
                || CloudFileContract.isDirectory(cursor.getInt(3)))) {
            actionButton.setVisibility(View.GONE);
        }
    }
}
