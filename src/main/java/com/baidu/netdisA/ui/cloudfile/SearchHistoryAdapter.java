/*
 * Cursor adapter for past search texts. Each row inflates the history item layout and shows the
 * SearchedText column. convertToString returns the same text when an item is picked from a
 * filtered list. Filtering uses the filter query provider if one is set; otherwise it builds a
 * LIKE selection and runs it through the activity's querySearchHistory.
 */
package com.baidu.netdisA.ui.cloudfile;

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
    final SearchActivity activity;
    /**
     * Resolved once, in the constructor. If the adapter is built with a null cursor, this stays 0.
     */
    private int searchTextColumn;

    public SearchHistoryAdapter(SearchActivity activity, Context context, Cursor c) {
        super(context, c);
        this.activity = activity;
        if (c != null) {
            this.searchTextColumn = c.getColumnIndexOrThrow("SearchedText");
        }
    }

    public String getSearchText(Cursor cursor) {
        return cursor.getString(this.searchTextColumn);
    }

    /**
     * Closes the current cursor but keeps it set on the adapter.
     */
    public void closeCursor() {
        if (this.getCursor() != null) {
            this.getCursor().close();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.text)).setText(cursor.getString(this.searchTextColumn));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return this.getSearchText(cursor);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false inflates the row with the parent's layout params but does not attach it.
        // The adapter attaches it.
        return (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_search_history_item, parent, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor ret;
        // A configured filter provider takes precedence over the built-in LIKE query.
        if (this.getFilterQueryProvider() != null) {
            ret = this.getFilterQueryProvider().runQuery(constraint);
        } else {
            // escape single quotes so the text cannot break out of the SQL literal
            String escaped = String.valueOf(constraint).replace("'", "''");
            // For example, the constraint it's becomes "SearchedText Like '%it''s%'", which
            // matches the text anywhere in the column.
            String selection = "SearchedText Like '%" + escaped + "%'";
            ret = this.activity.querySearchHistory(selection);
        }
        return ret;
    }
}
