/*
 * The three outcomes of a timeline data request that the fragment reports to.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;

interface TimelineLoadCallback {
	
	void onLoadSuccess();
	
    void onLoadFailed();

    void onRemoteError(RemoteExceptionInfo remoteExceptionInfo);
}
