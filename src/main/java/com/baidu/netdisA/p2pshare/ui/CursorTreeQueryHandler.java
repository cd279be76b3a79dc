/*
 * Routes finished asynchronous content-resolver queries to a CursorTreeAdapter by token. Token 0
 * carries the group cursor; token 1 carries a child cursor whose group position travels as an
 * Integer cookie.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.widget.CursorTreeAdapter;

final class CursorTreeQueryHandler extends AsyncQueryHandler {

    private CursorTreeAdapter adapter;

    public CursorTreeQueryHandler(Context context, CursorTreeAdapter adapter) {
        super(context.getContentResolver());
        this.adapter = adapter;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Any other token is ignored, and its cursor is never given to the adapter.
        switch (token) {
            case 0:
                adapter.setGroupCursor(cursor);
                break;
            case 1:
                int groupPosition = (Integer) cookie;
                adapter.setChildrenCursor(groupPosition, cursor);
                break;
            default:
                break;
        }
    }

}
