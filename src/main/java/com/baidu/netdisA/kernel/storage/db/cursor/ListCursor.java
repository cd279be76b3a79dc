/*
 * Wraps a cursor and, when loadItems is called, stores the list that the given ICursorList builds
 * from this wrapper. close releases the cursor and empties that list.
 */
package com.baidu.netdisA.kernel.storage.db.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * list cursor
 * 
 */
public class ListCursor<T> extends CursorWrapper {

    /**
     * Stays an empty list until loadItems replaces it.
     */
    public List<T> items = new ArrayList<T>();
    private ICursorList listFactory;

    public void loadItems() {
        items = listFactory.listFormCursor(this);
    }

    public ListCursor(Cursor cursor, ICursorList listFactory) {
        super(cursor);
        this.listFactory = listFactory;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void close() {
        super.close();
        // The list is emptied after the cursor is closed, so getItems then returns an empty list.
        items.clear();
    }
}
