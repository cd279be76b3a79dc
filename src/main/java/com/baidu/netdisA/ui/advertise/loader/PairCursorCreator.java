/*
 * Turns a cursor row into a string pair, which AdvertiseScheduleLoader.loadContents groups into an
 * advertise's content map.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.database.Cursor;
import android.util.Pair;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;

public class PairCursorCreator implements ICursorCreator {

    public Pair<String, String> createPair(Cursor cursor) {
        // Column indexes 2 and 3 become the pair's first and second, which loadContents uses as
        // map key and list value.
        String secondString = cursor.getString(2);
        String thirdString = cursor.getString(3);
        return new Pair<String, String>(secondString, thirdString);
    }

    @Override
    public Object createFormCursor(Cursor cursor) {
        return createPair(cursor);
    }
}
