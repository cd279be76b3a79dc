// Stand-in for the HCE push SDK's remote-service interface (com.melnerio, AIDL), which no registry serves:
// the three calls that RemoteServiceStub dispatches and RemoteServiceProxy sends.
package com.melnerio.android.pushclient;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void reconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void setAutoRestart(boolean flag) throws RemoteException;
}
