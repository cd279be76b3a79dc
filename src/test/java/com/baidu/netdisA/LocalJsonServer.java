package com.baidu.netdisA;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Test helper: a server on 127.0.0.1 that stands in for the app's hosts. The hosts named by the
 * given ConfigStore keys point at it; each request is kept as "METHOD uri body" (uri and body
 * URL-decoded, JSON's escaped "\/" made plain; a body that does not decode is kept as sent) and
 * answered with {@link #reply}, or with the reply given for a pattern found in its uri.
 */
public final class LocalJsonServer implements HttpHandler {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public volatile String reply = "{}";

    private final Map<String, String> replies = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private final BlockingQueue<String> arrived = new LinkedBlockingQueue<String>();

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

    /** Answers requests whose decoded uri contains the regular expression with this JSON (first given first). */
    public void reply(String uriPattern, String json) {
        replies.put(uriPattern, json);
    }

    /** The first request to this path (the uri before its query), or null. */
    public String request(String path) {
        for (String request : requests()) {
            if (isTo(request, path)) {
                return request;
            }
        }
        return null;
    }

    /** The last request to this path (the uri before its query), or null. */
    public String lastRequest(String path) {
        List<String> all = requests();
        Collections.reverse(all);
        for (String request : all) {
            if (isTo(request, path)) {
                return request;
            }
        }
        return null;
    }

    private static boolean isTo(String request, String path) {
        String uri = request.split(" ", 3)[1];
        return uri.equals(path) || uri.startsWith(path + "?");
    }

    /** The first request that starts with this text ("METHOD uri..."), or null. */
    public String requestStartingWith(String start) {
        for (String request : requests()) {
            if (request.startsWith(start)) {
                return request;
            }
        }
        return null;
    }

    /** Waits up to 15 s (running the main looper) for a request holding all the given parts. */
    public String awaitRequest(String... parts) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            for (String request : requests()) {
                boolean all = true;
                for (String part : parts) {
                    all &= request.contains(part);
                }
                if (all) {
                    return request;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no request with " + Arrays.toString(parts) + " in " + requests());
    }

    /** Waits up to millis for the next request this method has not handed out yet; null if none comes. */
    public String poll(long millis) throws InterruptedException {
        return arrived.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        try {
            body = URLDecoder.decode(body, "UTF-8").replace("\\/", "/");
        } catch (IllegalArgumentException notForm) {
            // kept as sent
        }
        String uri = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
        String request = exchange.getRequestMethod() + " " + uri + " " + body;
        requests.add(request);
        arrived.add(request);
        String answer = reply;
        synchronized (replies) {
            for (Map.Entry<String, String> entry : replies.entrySet()) {
                if (Pattern.compile(entry.getKey()).matcher(uri).find()) {
                    answer = entry.getValue();
                    break;
                }
            }
        }
        byte[] bytes = answer.getBytes("UTF-8");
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
