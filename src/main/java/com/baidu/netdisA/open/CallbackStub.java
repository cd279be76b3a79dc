/*
 * Server-side base for ICallback. Subclasses implement the two callbacks. onTransact unpacks
 * incoming Parcels in the same order CallbackProxy writes them, then calls those methods.
 * asInterface chooses between the local object and a proxy, so in-process callers skip Parcel
 * marshalling.
 */
package com.baidu.netdisA.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class CallbackStub extends Binder implements ICallback {
	private static final String DESCRIPTOR = "com.baidu.netdisA.open.ICallback";

	public CallbackStub() {
		// Registering under DESCRIPTOR is what lets queryLocalInterface find this object in
		// asInterface.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static ICallback asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		// A same-process binder yields the stub itself, so calls go straight to it; otherwise a
		// proxy marshals them.
		if (iin != null && iin instanceof ICallback) {
			return ((ICallback) iin);
		}
		return new CallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// INTERFACE_TRANSACTION is the framework's descriptor query; answering it identifies this
		// interface to callers.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onFilesReady: {
			data.enforceInterface(DESCRIPTOR);
			String parentPath = data.readString();
			String source = data.readString();
			// Reads the list written by writeTypedList, rebuilding each element through
			// FileInfo.CREATOR.
			List<FileInfo> fileInfos = data.createTypedArrayList(FileInfo.CREATOR);
			this.onFilesReady(parentPath, source, fileInfos);
			// Marks success so the proxy's readException returns normally.
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onFileError: {
			data.enforceInterface(DESCRIPTOR);
			String source = data.readString();
			int errorCode = data.readInt();
			this.onFileError(source, errorCode);
			reply.writeNoException();
			return true;
		}
		}
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * These codes are shared with CallbackProxy; both sides must number the calls identically.
	 */
	static final int TRANSACTION_onFilesReady = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onFileError = IBinder.FIRST_CALL_TRANSACTION + 1;
}
