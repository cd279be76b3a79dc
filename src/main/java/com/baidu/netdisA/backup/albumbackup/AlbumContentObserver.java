/*
 * Watches a content URI and its descendants and turns change callbacks into one delayed Handler
 * message. A new message is queued only when none with the same what value is pending, so a burst
 * of changes within 2 seconds yields a single message.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.baidu.netdisA.BaseApplication;

class AlbumContentObserver extends ContentObserver {

    private int messageWhat = 0;

    private Uri contentUri;

    private Handler handler;

    AlbumContentObserver(Uri uri, Handler handler, int messageWhat) {
        super(null);
        this.messageWhat = messageWhat;
        contentUri = uri;
        this.handler = handler;
    }

    public void registerObserver() {
        BaseApplication.getAppContext()
                .getContentResolver()
                .registerContentObserver(contentUri, true, this);
    }

    boolean unregisterObserver() {
        BaseApplication.getAppContext().getContentResolver().unregisterContentObserver(this);
        // Always reports true; the resolver call returns nothing to check.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!handler.hasMessages(messageWhat)) {
            handler.sendEmptyMessageDelayed(messageWhat, 2000L);
        }
    }
}
