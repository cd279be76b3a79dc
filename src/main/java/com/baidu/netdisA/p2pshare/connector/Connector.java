/*
 * Base for connection strategies: connect and disconnect first notify the listener of state 0 or
 * 2, then hand off to the subclass's doConnect or doDisconnect. Every listener call is
 * null-guarded, so connecting with no listener set is allowed.
 */
package com.baidu.netdisA.p2pshare.connector;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

/**
 * 连接管理者
 */
public abstract class Connector {

    /**
     * Set by setConnectStateListener and read directly by subclasses and helper threads; it may
     * stay null.
     */
    protected ConnectStateListener listener;

    public void disconnect() {
        if (null != listener) {
            listener.onStateChanged(2);
        }
        new StringBuilder("断开连接！").append(getClass().getSimpleName());
        doDisconnect();
    }

    public void setConnectStateListener(ConnectStateListener listener){
        this.listener = listener;
    }

    /**
     * result must not be null, since its toString is called before doConnect runs.
     */
    public void connect(NearFieldScanResult result, int numberOfTry) {
        if (null != this.listener) {
            this.listener.onStateChanged(0);
        }

        new StringBuilder("连接：").append(result.toString())
                .append("[").append(numberOfTry).append("]");
        doConnect(result, numberOfTry);
    }

    protected abstract void doDisconnect();
    protected abstract void doConnect(NearFieldScanResult result, int numberOfTry);
    public abstract ConnectType getConnectType();

	@Override
	public String toString() {
		return "Connector [ ConnectType " + getConnectType() + "]";
	}

    public enum ConnectType {
        SERVER,
        CLIENT
    }

}
