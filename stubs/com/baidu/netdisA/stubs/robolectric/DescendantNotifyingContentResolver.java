// Stands in for the phone's ContentResolver.notifyChange, which also reaches the observers of the URIs below the one notified (Robolectric's reaches only that URI's and those above it).
package com.baidu.netdisA.stubs.robolectric;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * A provider that notifies its whole table (an insert into content://a/list) reaches a screen
 * whose cursor watches a part of it (content://a/list/category/7) on a phone; under Robolectric
 * that screen kept its old rows. Named in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class DescendantNotifyingContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        String below = (uri.getPath() == null ? "" : uri.getPath()) + "/";
        List<?> entries = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers");
        for (Object entry : entries) {
            Uri watched = ReflectionHelpers.getField(entry, "uri");
            ContentObserver watcher = ReflectionHelpers.getField(entry, "observer");
            if (watcher != observer && uri.getScheme().equals(watched.getScheme())
                    && String.valueOf(uri.getAuthority()).equals(watched.getAuthority())
                    && watched.getPath() != null && watched.getPath().startsWith(below)) {
                watcher.dispatchChange(false, uri);
            }
        }
    }
}
