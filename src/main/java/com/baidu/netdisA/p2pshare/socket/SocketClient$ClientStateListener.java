package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.NearFieldDevice;

public interface SocketClient$ClientStateListener {

		public void onMessage(CommandAble sender, NearFieldDevice sourceDevice);

		public void onDisconnected();

		/**
		 *
		 * @param error
		 *            0 写失败, 1 读失败
		 */
		public void onError(int error);

	}
