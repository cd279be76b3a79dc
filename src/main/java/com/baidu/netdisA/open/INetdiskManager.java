/*
 * Binder interface with a single call that registers an ICallback together with a token string.
 */
package com.baidu.netdisA.open;

import android.os.IInterface;
import android.os.RemoteException;

//接口, 定义了一个方法
public interface INetdiskManager extends IInterface {
	public void registerCallback(ICallback callback, String token)
			throws RemoteException;
}
