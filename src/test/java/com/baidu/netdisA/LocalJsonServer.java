package com.baidu.netdisA;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: a server on 127.0.0.1 that stands in for the app's hosts. The hosts named by the
 * given ConfigStore keys point at it; each request is kept as "METHOD uri body" (uri and body
 * URL-decoded, JSON's escaped "\/" made plain) and answered with {@link #reply}.
 */
public final class LocalJsonServer implements HttpHandler {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public volatile String reply = "{}";

    private final HttpServer server;

    public LocalJsonServer(String... hostKeys) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        for (String key : hostKeys) {
            ConfigStore.getInstance().putString(key, host());
        }
        ConfigStore.getInstance().commit();
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests so far, copied so that a test can search them while the server runs. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        requests.add(exchange.getRequestMethod() + " "
                + URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8") + " "
                + URLDecoder.decode(body, "UTF-8").replace("\\/", "/"));
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
