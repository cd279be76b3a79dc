/*
 * Discovery state with id 1 that runs a MulticastSenderManager without the owner IP. Stop can be
 * called before start, because a null sender is skipped.
 */
package com.baidu.netdisA.p2pshare.scaner.sender.states;

import com.baidu.netdisA.p2pshare.scaner.sender.MulticastSenderManager;

public class DefaultSenderState implements IDiscoveryState {

	private MulticastSenderManager sender;

	@Override
	public void start() {
		sender = new MulticastSenderManager();
		//默认模式下，ip不发送。
		sender.startSender("");
	}

	@Override
	public void stop() {
		if (sender != null) {
			sender.stopSender();
		}
		sender = null;
	}

	@Override
	public int getStateId() {
		return 1;
	}

}
