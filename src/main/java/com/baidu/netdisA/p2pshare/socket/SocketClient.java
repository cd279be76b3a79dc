/*
 * TCP client endpoint built on CommandAble. connect() dials ip:port and startWithSocket() adopts
 * an accepted socket, each running a new ClientConnection on its own thread. send() enqueues only
 * while that connection is open, and disconnect() closes it. The connection thread reads the type
 * and state listener during setup, so set them before starting.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.protocol.SendAble;

import java.net.Socket;

/**
 *  tcp 客户端
 */
public class SocketClient extends CommandAble {

	private ClientConnection clientThread;

	ClientStateListener stateListener;

	NearFieldModuleType type;
	/**
	 * Filled in by the ClientConnection constructor, so getName returns null before then.
	 */
	String ip;

	public SocketClient(DataAnalyzer analyzer) {
		setAnalyzer(analyzer);

	}


	@Override
	public String getName() {
		return ip;
	}



	public void startWithSocket(int port, Socket socket) {
		new StringBuilder().append("sock ip=").append(socket.getInetAddress().getHostAddress());
		clientThread = new ClientConnection(this, socket.getInetAddress()
				.getHostAddress(), port, socket);
		new Thread(clientThread).start();
	}

	public void setType(NearFieldModuleType sourceType) {
		type = sourceType;
	}

	@Override
	public void send(SendAble bean) {
		// Messages sent before a connection exists or after it closes are dropped without error.
		if (clientThread != null && !clientThread.closed.get()){
				clientThread.enqueue(bean);
		}
	}

	public void setStateListener(ClientStateListener listener) {
		stateListener = listener;
	}

	public void connect(String ip, int port) {
		clientThread = new ClientConnection(this, ip, port);
		new Thread(clientThread).start();
	}

	public void disconnect() {
		if (clientThread != null) {
			clientThread.close();
		}
	}

	@Override
	public String toString() {
		return "NewSocketClient [mClientThread=" + clientThread
				+ ", mClientStateListener=" + stateListener + ", mType="
				+ type + ", mIp=" + ip + "]";
	}

	public interface ClientStateListener {

		public void onMessage(CommandAble sender, NearFieldDevice sourceDevice);

		public void onDisconnected();

		/**
		 *
		 * @param error
		 *            0 写失败, 1 读失败
		 */
		public void onError(int error);

	}

}
