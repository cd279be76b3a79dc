/*
 * Holds one current discovery state, starting as a NoOpState, and swaps it through a synchronized
 * setState that stops the old state before starting the new one.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

import com.baidu.netdisA.p2pshare.scaner.sender.states.ConfiguredSenderState;
import com.baidu.netdisA.p2pshare.scaner.sender.states.DefaultSenderState;
import com.baidu.netdisA.p2pshare.scaner.sender.states.IDiscoveryState;
import com.baidu.netdisA.p2pshare.scaner.sender.states.NoOpState;
import com.baidu.netdisA.p2pshare.scaner.sender.states.SenderControlState;

/**
 * A finite state machine structure to manage the different internal states associated
 * with the udp sender.
 */
public class DiscoveryStateMachine {

    private IDiscoveryState state = new NoOpState();

    private synchronized void setState(IDiscoveryState state) {
        this.state.stop();
        this.state = state;
        this.state.start();
    }

    public void start() {
        // A state reporting id 1 is left running, so repeated calls do not restart it; any other
        // state is replaced by a DefaultSenderState.
        if (state.getStateId() != 1){
            setState(new DefaultSenderState());
        }
    }

    public void stop() {
        setState(new SenderControlState());
    }

    public void ensureActive(){
        // Only a state reporting id 2 is kept; every other id is replaced by a
        // ConfiguredSenderState.
        switch (state.getStateId()){
            case 2:
                break;
            default:
                setState(new ConfiguredSenderState());
        }
    }

    public void reset(){
        setState(new NoOpState());
    }
}
