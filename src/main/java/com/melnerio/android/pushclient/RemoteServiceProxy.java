package com.melnerio.android.pushclient;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side IRemoteService that sends each call as a binder transaction. The codes and the order
 * of arguments must match RemoteServiceStub.onTransact.
 */
class RemoteServiceProxy
    implements IRemoteService
{

    private IBinder remote;

    RemoteServiceProxy(IBinder ibinder)
    {
        remote = ibinder;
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
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.melnerio.android.pushclient.IRemoteService");
            remote.transact(1, parcel, parcel1, 0);
            // Rethrows here any exception that the remote side wrote into the reply.
            parcel1.readException();
        }
        finally
        {
            // Both parcels are recycled even when transact or readException throws.
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void setAutoRestart(boolean flag)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        int i = 0;
        try
        {
            parcel.writeInterfaceToken("com.melnerio.android.pushclient.IRemoteService");
            if (flag)
                i = 1;
            // The boolean travels as an int, 1 or 0.
            parcel.writeInt(i);
            remote.transact(3, parcel, parcel1, 0);
            parcel1.readException();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public boolean isConnected()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.melnerio.android.pushclient.IRemoteService");
            remote.transact(2, parcel, parcel1, 0);
            boolean flag;
            parcel1.readException();
            flag = false;
            // Any nonzero int in the reply is read as true.
            if (parcel1.readInt() != 0)
                flag = true;
            return flag;
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }
}
