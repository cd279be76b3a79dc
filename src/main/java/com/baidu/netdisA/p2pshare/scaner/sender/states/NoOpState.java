/*
 * Discovery state with id 4 whose start and stop do nothing.
 */
package com.baidu.netdisA.p2pshare.scaner.sender.states;

public class NoOpState implements IDiscoveryState {

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public int getStateId() {
		return 4;
	}

}
