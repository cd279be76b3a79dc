/*
 * Client-side Binder proxy for ICallback. Each call packs its arguments into a Parcel and sends it
 * to the remote binder under the matching transaction code. It then rethrows any exception the
 * remote side reported. The write order here must match what CallbackStub.onTransact reads.
 */
package com.baidu.netdisA.open;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class CallbackProxy implements ICallback {
	private IBinder remote;

	CallbackProxy(IBinder remoteObj) {
		this.remote = remoteObj;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	public void onFilesReady(String parentPath, String source,
			List<FileInfo> fileInfos) throws RemoteException {
		// Parcels come from a pool; the finally block returns both even when transact throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token lets the receiving stub's enforceInterface reject a parcel meant for
			// another interface.
			data.writeInterfaceToken("com.baidu.netdisA.open.ICallback");
			data.writeString(parentPath);
			data.writeString(source);
			data.writeTypedList(fileInfos);
			// Flags 0 makes this a blocking two-way call, so reply is filled before readException
			// runs.
			this.remote.transact(CallbackStub.TRANSACTION_onFilesReady, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onFileError(String source, int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.baidu.netdisA.open.ICallback");
			data.writeString(source);
			data.writeInt(code);
			// Uses the second transaction code; swapping codes with onFilesReady would make the
			// stub read a string and int list as the wrong arguments.
			this.remote.transact(CallbackStub.TRANSACTION_onFileError, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
