/*
 * Discovery state with id 3 that runs a MulticastSenderManager announcing the group owner's IP.
 * Each start creates a new sender, and stop releases it.
 */
package com.baidu.netdisA.p2pshare.scaner.sender.states;

import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.scaner.sender.MulticastSenderManager;

public class ConfiguredSenderState implements IDiscoveryState {

	private MulticastSenderManager sender;

	@Override
	public void start() {
		sender = new MulticastSenderManager();
		sender.startSender(GroupManager.getInstance().getOwner().ip);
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
		return 3;
	}

}
