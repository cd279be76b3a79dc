package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.NearFieldDevice;

public interface SocketServer$ServerStateListener {

		public void onMessage(CommandAble sender, NearFieldDevice sourceDevice);

		public void onStopped();

	}
