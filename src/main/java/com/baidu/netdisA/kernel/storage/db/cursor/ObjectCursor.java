/*
 * Wraps a cursor so the row at its current position can be turned into an object by the supplied
 * ICursorCreator.
 */
package com.baidu.netdisA.kernel.storage.db.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * wrap object
 */
public class ObjectCursor<T> extends CursorWrapper {
    private final ICursorCreator creator;

    public ObjectCursor(Cursor cursor, ICursorCreator creator) {
        super(cursor);
        this.creator = creator;
    }

    public T create() {
        // Reads the wrapper's current position, so the caller must first move to a valid row. The
        // result is cast unchecked to T.
        return (T) creator.createFormCursor(this);
    }

}
