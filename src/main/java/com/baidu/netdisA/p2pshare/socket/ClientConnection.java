/*
 * Runs one TCP connection for a SocketClient on its own thread. run() connects to ip:port unless
 * an accepted socket was supplied, and sets keep-alive, a 30-second read timeout and no-delay.
 * setUp() then opens the streams, starts a ClientSenderThread and installs a parser chosen by
 * client type. The read loop decodes frames with client.analyzer, answers heartbeats itself and
 * passes other messages to client.dispatch. Outgoing messages go through enqueue() into sendQueue,
 * which the sender thread drains, and the shared closed flag stops both threads.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$HeartbeatTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.dispenser.CertificateParser;
import com.baidu.netdisA.p2pshare.socket.dispenser.ClientIdentityParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  tcp client实例
 */
class ClientConnection implements Runnable {

    /**
     * Null on the outbound path until run() opens it; the accepted-socket constructor sets it
     * directly.
     */
    private Socket socket;

    final SocketClient client;

    /**
     * Package-visible so that ClientSenderThread can write frames to it.
     */
    DataOutputStream output;
    private DataInputStream input;

    private ClientSenderThread senderThread;

    /**
     * Stop flag shared with ClientSenderThread and SocketClient.send; nothing here sets it back to
     * false.
     */
    volatile AtomicBoolean closed;

    /**
     * FIFO of pending outgoing messages. Its own monitor guards it and carries the wait/notify
     * handoff to the sender thread.
     */
    LinkedList<SendAble> sendQueue;

    String ip;
    int port;

    /**
     * Outbound constructor. It also copies the peer IP into client.ip, so SocketClient.getName
     * reports it.
     */
    public ClientConnection(SocketClient client, String clientIp, int port) {
        this.client = client;
        this.closed = new AtomicBoolean(false);
        this.sendQueue = new LinkedList<SendAble>();
        this.ip = clientIp;
        this.port = port;
        client.ip = ip;
	}

	/**
	 * Used for sockets accepted elsewhere, so run() skips opening one.
	 */
	public ClientConnection(SocketClient client, String clientIp, int port, Socket socket) {
        this.client = client;
        this.closed = new AtomicBoolean(false);
        this.sendQueue = new LinkedList<SendAble>();
        this.ip = clientIp;
        this.port = port;
        client.ip = ip;
        this.socket = socket;
	}

	/**
	 * Must run after the socket is connected. The streams exist before the sender thread starts
	 * because that thread writes to output as soon as it dequeues. PC peers get a
	 * ClientIdentityParser and all other types get a CertificateParser. The listener is copied
	 * into the parser at this moment, so a listener set on the client later does not reach it.
	 */
	private void setUp() throws IOException {
		input = new DataInputStream(socket.getInputStream());
		output = new DataOutputStream(socket.getOutputStream());
		senderThread = new ClientSenderThread(this);
		senderThread.start();
		client.setUseParser(true);

		if (client.type == NearFieldModuleType.PC) {
			ClientIdentityParser parser = new ClientIdentityParser(client);
			client.setParser(parser);
			parser.setStateListener(client.stateListener);
		} else {
			CertificateParser parser = new CertificateParser(client);
			client.setParser(parser);
			parser.setStateListener(client.stateListener);
		}

	}

    /**
     * Replies with an empty heartbeat body, seq 90 and four zero ext bytes. It goes through
     * client.send, so it is dropped if the connection is already closed.
     */
    private void sendHeartbeat() {
		P2PShareMessage message = new P2PShareMessage();
		P2PShareCommand$HeartbeatTCPPacket heartbeat = P2PShareCommand$HeartbeatTCPPacket
				.newBuilder().build();
		message.head = new MessageHead(90, P2PShareCommand$CmdType.HEARTBEAT,heartbeat.getSerializedSize(), new byte[4]);
		message.body = heartbeat;

        client.send(message);
    }

    public void close() {
        new StringBuilder().append("关闭客户端  mClientSocket: ")
                .append(socket);
        // Once closed is set, later calls return here. Setting the flag before releasing resources
        // lets run() and the sender thread see it, so their failures are not reported through
        // onError.
        if (closed.get()) {
            return;
        }
        closed.set(true);
        if (socket != null && !socket.isClosed()) {
            try {
                new StringBuilder().append("closeClient mClientInput=")
                        .append(input);
                // Interrupting wakes the sender thread out of sendQueue.wait(); otherwise it would
                // stay blocked until another enqueue.
                if (senderThread != null) {
                    senderThread.interrupt();
                }

                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }

                if(socket!=null){
                    socket.close();
                }

                // Reached only if the socket was still open and no close call threw; an
                // IOException skips this callback.
                if (client.stateListener != null) {
                    client.stateListener.onDisconnected();

                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

	/**
	 * notifyAll wakes the sender thread if it is waiting on an empty queue.
	 */
	public void enqueue(SendAble bean) {
		synchronized (sendQueue) {
			sendQueue.addLast(bean);
			sendQueue.notifyAll();
		}
	}

	@Override
	public void run() {
		// readTime marks the start of the current silent period for the 60-second idle check.
		long readTime = System.currentTimeMillis();
		try {
			// The outbound path opens the socket here; an accepted socket is reused as is.
			if(socket ==null){
			socket = new Socket(ip, port);
			}
			new StringBuilder().append("run init mClientSocket=")
					.append(socket);
			socket.setKeepAlive(true);
			// With this timeout, each blocking read throws SocketTimeoutException after 30 s
			// without data, which drives the idle logic below.
			socket.setSoTimeout(30 * 1000);
			socket.setTcpNoDelay(true);
			setUp();
			// 初始化期间已被关闭
			if (closed.get()) {
				// close() may run before setUp finishes. With no socket yet it closes nothing, so
				// the socket opened here is closed locally.
				socket.close();
				socket = null;
				return;
			}
			boolean timeoutSended = false;
			while (!closed.get()) {
				// A dead socket only sets the flag. The read below still runs once, and the loop
				// exits at the next check.
				if (socket == null || socket.isClosed() || !socket.isConnected()) {
					closed.set(true);
				}

				// Refreshed only when the previous read did not time out, so consecutive timeouts
				// measure from the same start.
				if (!timeoutSended) {
					readTime = System.currentTimeMillis();
				}
				try {
					new StringBuilder().append("run mClientInput=").append(
							input);
					// A null return means the body came up short, and that frame is skipped. Any
					// IOException, including the one for cmd 0 or for end of stream, lands in the
					// outer catch. The heartbeat check casts to P2PShareMessage, which both
					// analyzers here return.
					SendAble bean = client.analyzer.readPacket(input);

					/*
					 * 收到心跳包直接回复心跳包
					 */
					if (bean != null && ((P2PShareMessage) bean).head.cmd == P2PShareCommand$CmdType.HEARTBEAT) {
						sendHeartbeat();
					} else {
						if (bean != null) {
							client.dispatch(bean);
						}
					}

					timeoutSended = false;
				} catch (SocketTimeoutException e) {
					e.getMessage();
					// Example: data last arrives at t=0. The first timeout near 30 s is under the
					// limit, so timeoutSended is set and the loop retries. The next timeout lands
					// just past 60 s, reports onError(1), a read failure, and closes.
					if (System.currentTimeMillis() - readTime > 60 * 1000) {
						if (client.stateListener != null && !closed.get()) {
							client.stateListener.onError(1);
						}
						this.close();
						return;
					} else {
						timeoutSended = true;
						continue;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
			// Errors after close() has set the flag are not reported, since a deliberate close
			// makes the blocked read fail.
			if (client.stateListener != null && !closed.get()) {
				client.stateListener.onError(1);
			}
			this.close();
		}
	}
}
