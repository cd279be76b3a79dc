/*
 * Discovery state with id 2 that starts and stops the shared OwnerIpScanner singleton's thread
 * instead of owning a sender.
 */
package com.baidu.netdisA.p2pshare.scaner.sender.states;

import com.baidu.netdisA.p2pshare.scaner.sender.OwnerIpScanner;

public class SenderControlState implements IDiscoveryState {

	@Override
	public void start() {

		OwnerIpScanner.getInstance().startOwnerIpThread();
	}

	@Override
	public void stop() {

		OwnerIpScanner.getInstance().stop();
	}

	@Override
	public int getStateId() {
		return 2;
	}

}
