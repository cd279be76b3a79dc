/*
 * Forwards each change on the watched transfer content to closeStaleResponses, running on the
 * handler's thread given at construction.
 */
package com.baidu.netdisA.p2pshare.transmit.httpserver;

import android.database.ContentObserver;
import android.os.Handler;

class ShareChangeObserver extends ContentObserver {

	final P2pFileServer owner;

	public ShareChangeObserver(P2pFileServer owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public void onChange(boolean selfChange) {
		this.owner.closeStaleResponses();
	}
}
