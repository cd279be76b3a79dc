/*
 * Client-side IRemoteService that turns each call into a binder transaction on the wrapped
 * IBinder. Codes 1, 2 and 3 carry reconnect, isConnected and setAutoRestart, the same codes
 * RemoteServiceStub.onTransact dispatches on. Each call writes the interface token first so the
 * stub's enforceInterface check passes. Both parcels are recycled in finally, even when the
 * transaction throws.
 */
package com.melnerio.android.pushclient;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteServiceProxy
    implements IRemoteService
{

    private IBinder remote;

    RemoteServiceProxy(IBinder binder)
    {
        remote = binder;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public void reconnect()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.melnerio.android.pushclient.IRemoteService");
            remote.transact(1, data, reply, 0);
            // readException rethrows, in this process, an exception that the remote side wrote
            // into the reply, so a remote failure shows up here as an exception.
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setAutoRestart(boolean autoRestart)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value = 0;
        try
        {
            data.writeInterfaceToken("com.melnerio.android.pushclient.IRemoteService");
            if (autoRestart)
                value = 1;
            // The boolean travels as an int, 1 for true and 0 for false, and the stub reads any
            // nonzero value as true.
            data.writeInt(value);
            remote.transact(3, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isConnected()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.melnerio.android.pushclient.IRemoteService");
            remote.transact(2, data, reply, 0);
            boolean connected;
            reply.readException();
            connected = false;
            // The int is read only after readException, which matches the stub writing the
            // no-exception marker before the result.
            if (reply.readInt() != 0)
                connected = true;
            return connected;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
