/*
 * Server base for INetdiskManager. onTransact reads a callback binder and a token in the order the
 * proxy writes them, then hands both to the subclass's registerCallback. asInterface returns the
 * local object in-process or wraps a remote binder in NetdiskManagerProxy.
 */
package com.baidu.netdisA.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NetdiskManagerStub extends Binder implements
		INetdiskManager {
	private static final String DESCRIPTOR = "com.baidu.netdisA.open.INetdiskManager";

	public NetdiskManagerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static INetdiskManager asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof INetdiskManager) {
			return ((INetdiskManager) iin);
		}
		return new NetdiskManagerProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_registerCallback: {
			data.enforceInterface(DESCRIPTOR);
			// CallbackStub.asInterface turns the binder into a direct object in-process or a
			// CallbackProxy otherwise, ready for later calls back.
			ICallback callback = CallbackStub.asInterface(data.readStrongBinder());
			String token = data.readString();
			this.registerCallback(callback, token);
			// Written after registerCallback returns, so the caller's readException sees success.
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Must equal the code the proxy sends; this interface has only this one call.
	 */
	static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
}
