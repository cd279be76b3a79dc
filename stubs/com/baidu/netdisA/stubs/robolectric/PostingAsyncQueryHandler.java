// Stands in for the phone's AsyncQueryHandler, which answers later through the main looper (Robolectric's answers at once).
package com.baidu.netdisA.stubs.robolectric;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * Robolectric's AsyncQueryHandler answers inside startQuery, while on a phone the answer comes
 * later through the main looper. The file picker's photo tab starts its query before it has found
 * its empty view, which is fine on a phone; this hands the answer over through the main looper as
 * well. Named in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class PostingAsyncQueryHandler extends ShadowAsyncQueryHandler {

    @Implementation
    @Override
    protected void startQuery(final int token, final Object cookie, final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String orderBy) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PostingAsyncQueryHandler.super.startQuery(token, cookie, uri, projection, selection,
                        selectionArgs, orderBy);
            }
        });
    }
}
