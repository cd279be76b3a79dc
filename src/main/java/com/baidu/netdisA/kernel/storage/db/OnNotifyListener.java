/*
 * Callback receiving the URI of a data change, plus the values for inserts and updates.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.content.ContentValues;
import android.net.Uri;

public interface OnNotifyListener {

    void onInsert(Uri uri, ContentValues values);

    void onUpdate(Uri uri, ContentValues values);

    void onDelete(Uri uri);
}
