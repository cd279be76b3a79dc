/*
 * Holds one content operation as a URI, an integer type code and its values, with a bracketed text
 * form.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.content.ContentValues;
import android.net.Uri;

final class ContentOperation {
    final Uri uri;
    final int type;
    final ContentValues values;

    private ContentOperation(Uri uri, int type, ContentValues values) {
        this.uri = uri;
        this.type = type;
        this.values = values;
    }

    ContentOperation(Uri uri, int type, ContentValues values, byte unused) {
        this(uri, type, values);
    }

    /**
     * Produces text like "[uri=...,type=2,values=...]" from the fields' own string forms.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[uri=").append(uri);
        builder.append(",type=").append(type);
        builder.append(",values=").append(values);
        builder.append("]");
        return builder.toString();
    }

}
