/*
 * A cursor-backed suggestion adapter that shows the SearchedText column of each row in a
 * search_history_item layout. Filtering builds a LIKE clause from the typed text and asks
 * SearchOpenActivity for a new cursor. convertToString gives that column's text as the row's
 * string value.
 */
package com.baidu.netdisA.ui.open;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

class SearchHistoryAdapter extends CursorAdapter implements Filterable {
    /**
     * Resolved once, from the constructor's cursor, and stays 0 when that cursor is null; any
     * later cursor must keep the same column position.
     */
    private int columnIndex;
    final SearchOpenActivity activity;

    public SearchHistoryAdapter(SearchOpenActivity activity, Context context, Cursor cursor) {
        super(context, cursor);
        this.activity = activity;
        if (cursor != null) {
            columnIndex = cursor.getColumnIndexOrThrow("SearchedText");
        }
    }

    public String getSearchText(Cursor cursor) {
        return cursor.getString(columnIndex);
    }

    /**
     * Closes only the current cursor; the adapter must not read rows after this.
     */
    public void closeCursor() {
        if (getCursor() != null) {
            getCursor().close();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.history_text);
        textView.setText(cursor.getString(columnIndex));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return getSearchText(cursor);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (LinearLayout) inflater
                .inflate(R.layout.search_history_item, parent, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            // Escape single quotes so the typed text cannot break out of the SQL literal
            String whereClause = "SearchedText Like " + "'%"
                    + String.valueOf(constraint).replace("'", "''") + "%'";
            cursor = activity.querySearchHistory(whereClause);
        }
        return cursor;
    }
}
