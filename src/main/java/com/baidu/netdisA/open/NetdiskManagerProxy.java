/*
 * Client proxy for INetdiskManager. registerCallback sends the callback's binder and the token to
 * the remote side under TRANSACTION_registerCallback, then rethrows any remote exception.
 */
package com.baidu.netdisA.open;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NetdiskManagerProxy implements INetdiskManager {
	private IBinder remote;

	NetdiskManagerProxy(IBinder remoteObj) {
		this.remote = remoteObj;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public void registerCallback(ICallback callback, String token)
			throws RemoteException {
		// Both pooled parcels are recycled in finally, even if transact throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.baidu.netdisA.open.INetdiskManager");
			// Only the binder travels. A null callback is sent as a null binder, which the stub's
			// asInterface turns back into null.
			data.writeStrongBinder((callback != null) ? callback.asBinder()
					: null);
			data.writeString(token);
			this.remote.transact(NetdiskManagerStub.TRANSACTION_registerCallback, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
