package com.melnerio.android.pushclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder-side dispatcher for IRemoteService. Codes 1 (reconnect), 2 (isConnected) and 3
 * (setAutoRestart) must match the codes RemoteServiceProxy sends.
 */
public abstract class RemoteServiceStub extends Binder
    implements IRemoteService
{

    public RemoteServiceStub()
    {
        attachInterface(this, "com.melnerio.android.pushclient.IRemoteService");
    }

    public static IRemoteService asInterface(IBinder ibinder)
    {
        if (ibinder == null)
        {
            return null;
        }
        // A caller in the same process gets this object back directly. Any other caller gets a
        // proxy that marshals each call over the binder.
        IInterface iinterface = ibinder.queryLocalInterface("com.melnerio.android.pushclient.IRemoteService");
        if (iinterface != null && (iinterface instanceof IRemoteService))
        {
            return (IRemoteService)iinterface;
        } else
        {
            return new RemoteServiceProxy(ibinder);
        }
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        switch (i)
        {
        default:
            return super.onTransact(i, parcel, parcel1, j);

        // This is Binder's interface-descriptor query, and it is answered with the descriptor
        // string.
        case 1598968902:
            parcel1.writeString("com.melnerio.android.pushclient.IRemoteService");
            return true;

        case 1:
            // Throws SecurityException when the parcel's interface token is not this descriptor.
            parcel.enforceInterface("com.melnerio.android.pushclient.IRemoteService");
            reconnect();
            parcel1.writeNoException();
            return true;

        case 2:
            parcel.enforceInterface("com.melnerio.android.pushclient.IRemoteService");
            boolean flag = isConnected();
            parcel1.writeNoException();
            parcel1.writeInt(flag ? 1 : 0);
            return true;

        case 3:
            parcel.enforceInterface("com.melnerio.android.pushclient.IRemoteService");
            boolean flag1;
            // Any nonzero int is taken as true.
            if (parcel.readInt() != 0)
                flag1 = true;
            else
                flag1 = false;
            setAutoRestart(flag1);
            parcel1.writeNoException();
            return true;
        }
    }
}
