/*
 * Callbacks delivered over Binder: one carries a parent path, a source and a FileInfo list; the
 * other carries a source and an int error code.
 */
package com.baidu.netdisA.open;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ICallback extends IInterface {
	public void onFilesReady(String parentPath, String source,
			List<FileInfo> fileInfos) throws RemoteException;

	public void onFileError(String source, int code) throws RemoteException;
}
