package com.baidu.netdisA.p2pshare.transmit.httpserver;

import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;
import com.baidu.netdisA.util.NetworkUtil;

import java.io.IOException;

/**
 * Holds the one P2pFileServer of the app. The state is the transfer mode (1 face to face, 2 data
 * line) the server checks requests against; the server listens on a free port that getPort reports.
 */
public class HttpServerHolder {

    private static HttpServerHolder instance;

    private P2pFileServer server;

    private int state = 1;

    private int taskCount = 1;

    private HttpServerHolder() {
    }

    public static synchronized HttpServerHolder getInstance() {
        if (instance == null) {
            instance = new HttpServerHolder();
        }
        return instance;
    }

    /**
     * Stops the server and forgets it; the next getInstance() starts from scratch.
     */
    public static synchronized void stop() {
        if (instance != null) {
            instance.stopServer();
            instance = null;
        }
    }

    private synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts the server in the current mode if it is not running yet. */
    public synchronized void start() {
        start(state);
    }

    /** Starts the server if needed and sets the transfer mode it serves. */
    public synchronized void start(int mode) {
        setState(mode);
        prepare();
    }

    /** Makes sure the server runs. */
    public synchronized void prepare() {
        if (server != null && server.isAlive()) {
            return;
        }
        P2pFileServer fileServer = new P2pFileServer(null, 0);
        fileServer.setTransferMode(state);
        try {
            fileServer.start();
            server = fileServer;
        } catch (IOException e) {
            e.getMessage();
        }
    }

    public synchronized void setState(int mode) {
        state = mode;
        if (server != null) {
            server.setTransferMode(mode);
        }
    }

    public synchronized void setTaskCount(int count) {
        taskCount = count;
    }

    /**
     * True when the server is up and serving the given transfer mode.
     */
    public synchronized boolean isServerRunning(int mode) {
        return server != null && server.isAlive() && state == mode;
    }

    /** The listening port, or 0 before the server started. */
    public synchronized int getPort() {
        return server == null ? 0 : server.getListeningPort();
    }

    /**
     * Lets the server hand out the file at path and returns its address on this phone.
     */
    public synchronized String getLocalUrl(String path) {
        prepare();
        if (server != null) {
            server.addAllowedPath(path);
        }
        return toHttpUrl(path);
    }

    /** http://wifi-ip:port/encoded/path, or null for an empty path. */
    public String toHttpUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return "http://" + NetworkUtil.getInstance().getWiFiLocalIP() + ":" + getPort()
                + new UrlBuilder(path).encodePath().build();
    }
}
