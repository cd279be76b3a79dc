/*
 * Binder base for IRemoteService. Subclasses supply reconnect, isConnected and setAutoRestart, and
 * onTransact unpacks incoming transactions 1, 2 and 3 into those calls. Results are written in the
 * layout RemoteServiceProxy reads, and asInterface gives callers either the local object or a
 * proxy.
 */
package com.melnerio.android.pushclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder
    implements IRemoteService
{

    public RemoteServiceStub()
    {
        attachInterface(this, "com.melnerio.android.pushclient.IRemoteService");
    }

    /**
     * Returns null for a null binder. When the binder is a stub in the same process,
     * queryLocalInterface finds the object the constructor attached, and that object is returned
     * directly without any parceling. Otherwise the binder is wrapped in a RemoteServiceProxy.
     */
    public static IRemoteService asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.melnerio.android.pushclient.IRemoteService");
        if (localInterface != null && (localInterface instanceof IRemoteService))
        {
            return (IRemoteService)localInterface;
        } else
        {
            return new RemoteServiceProxy(binder);
        }
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code)
        {
        default:
            return super.onTransact(code, data, reply, flags);

        // Answers a descriptor query with the interface name and nothing else, and writes no
        // exception marker.
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.melnerio.android.pushclient.IRemoteService");
            return true;

        case 1:
            // Throws SecurityException when the data parcel's interface token is not this descriptor.
            data.enforceInterface("com.melnerio.android.pushclient.IRemoteService");
            reconnect();
            reply.writeNoException();
            return true;

        case 2:
            data.enforceInterface("com.melnerio.android.pushclient.IRemoteService");
            boolean connected = isConnected();
            reply.writeNoException();
            // The no-exception marker must come before the int, because the proxy calls
            // readException before readInt.
            reply.writeInt(connected ? 1 : 0);
            return true;

        case 3:
            data.enforceInterface("com.melnerio.android.pushclient.IRemoteService");
            boolean autoRestart;
            if (data.readInt() != 0)
                autoRestart = true;
            else
                autoRestart = false;
            setAutoRestart(autoRestart);
            reply.writeNoException();
            return true;
        }
    }
}
