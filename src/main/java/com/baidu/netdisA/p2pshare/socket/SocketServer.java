/*
 * TCP server holding an accept thread, a map of per-peer ClientThreads guarded by its own monitor,
 * and a six-thread worker pool. start() launches the accept thread at most once. stop() closes the
 * listening socket, shuts down and forgets every client, interrupts the accept thread and shuts
 * the pool down with a 5-second timeout.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.util.ExecutorUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 创建TcpServer，处理双方消息
 *
 */
public class SocketServer {

	ServerStateListener listener;
	private ServerThread acceptThread;
	ServerSocket serverSocket;
	volatile boolean running = true;
	final Map<String, ClientThread> clients = new HashMap<String, ClientThread>();
	ExecutorService workerPool;

	DataAnalyzer analyzer;

	public SocketServer(int port, DataAnalyzer analyzer) {
		new StringBuilder().append("create [").append(port)
				.append("] NewSocketServer");
		workerPool = Executors.newFixedThreadPool(6);
		acceptThread = new ServerThread(this, port);
		this.analyzer = analyzer;

	}

	public void start() {
		// Acts only if running is true and the accept thread was never started. Clearing running
		// makes later calls do nothing.
		if (running && acceptThread.getState() == Thread.State.NEW) {
			running = false;
			acceptThread.start();
		}
	}

	public void setListener(ServerStateListener listener) {
		this.listener = listener;
	}

	public void stop() {
		running = true;
		try {

			// Closing the ServerSocket makes an accept() blocked on it throw. An IOException here
			// skips the client shutdown below.
			if (serverSocket != null && !serverSocket.isClosed()) {
				serverSocket.close();
			}
			synchronized (clients) {
				// Iterates a snapshot, so the loop never walks the live map while shutting clients
				// down.
				List<ClientThread> clientCopy = new ArrayList<ClientThread>(
						clients.values());
				for (ClientThread target : clientCopy) {
					target.shutdown();
				}
				clients.clear();
			}
		} catch (IOException e) {
			e.getMessage();
		}

		if (acceptThread != null) {
			acceptThread.interrupt();
		}

		ExecutorUtils.shutdownExecutor(this.workerPool, 5L, TimeUnit.SECONDS);
	}

	public interface ServerStateListener {

		public void onMessage(CommandAble sender, NearFieldDevice sourceDevice);

		public void onStopped();

	}

}
