// Stand-in for the app's servers, which can't be had here: a small server on 127.0.0.1 that every host of the app points at.
package com.baidu.netdisA.stubs.server;

import android.os.Environment;

import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.sapi2.SapiAccountService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement server. {@link #start} starts it on 127.0.0.1 and points every host the app
 * reads at it; its areas (one file each, listed in {@link #areas}) answer the endpoints from the
 * state kept here: the users of the sign-in stand-in, the shared {@link FileStore} and each
 * area's own state. A path no area registered answers 404 and is logged.
 */
public final class ReplacementServer {

    /** The ConfigStore keys of NetworkConfig that replace a host of the app. */
    private static final String[] HOST_KEYS = {NetworkConfig.KEY_PAN_DOMAIN, NetworkConfig.KEY_PCS_DOMAIN,
            NetworkConfig.KEY_D_PCS_DOMAIN, NetworkConfig.KEY_YUN_DOMAIN, NetworkConfig.KEY_VIDEO_PLAY_DOMAIN,
            NetworkConfig.KEY_VIDEO_CLOUDP2P_PLAY_DOMAIN, NetworkConfig.KEY_DYNAMIC_PLUGIN_DOMAIN,
            NetworkConfig.KEY_AD_DOMAIN, NetworkConfig.KEY_REPORT_DOMAIN, NetworkConfig.KEY_GETCONFIG_DOMAIN,
            NetworkConfig.KEY_P2P_DOWNLOAD, NetworkConfig.KEY_APP_RECOMMEND_DOMAIN, NetworkConfig.KEY_DSS_DOMAIN,
            NetworkConfig.KEY_DFT_DOMAIN, NetworkConfig.KEY_CLOUD_P2P_DOMAIN, NetworkConfig.KEY_UPDATE_LOG_DOMAIN,
            NetworkConfig.KEY_UPDATE_DOMAIN};

    /** The bytes a reply is written in, between which a limited one waits. */
    private static final int CHUNK = 16 * 1024;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** The listening socket, one per process, so the port (which the pim SDK reads once) stays. */
    private static HttpServer listener;

    /** The server of the latest start; the listener hands it every request. */
    private static volatile ReplacementServer current;

    private final File dataDir;
    private final Map<String, Serializable> states;
    private final Map<String, List<Route>> routes = new HashMap<String, List<Route>>();
    private final FileStore files;

    private static final class Route {
        final String param;
        final String value;
        final Area.Handler handler;

        Route(String param, String value, Area.Handler handler) {
            this.param = param;
            this.value = value;
            this.handler = handler;
        }
    }

    /** The areas of the server: an area joins it by one line here, under its group. */
    private static Area[] areas() {
        return new Area[] {
            new ConfigArea(),
            // files, transfers, share links, offline download, archives, cloud photos
            new FilesArea(),

            new ShareLinkArea(),
            new OfflineDownloadArea(),
            new ArchiveArea(),
            new CloudPhotoArea(),

            // chat, friends, groups, personal pages
            new FriendsArea(), new ChatArea(), new PersonalPagesArea(),

            // backups, bound devices, account, safe box, lost phone, membership
            new ContactsArea(), new BackupArea(), new DeviceArea(), new AccountArea(), new MembershipArea(),

            // version, statistics, plug-ins, previews, web pages
            new VersionArea(), new PluginArea(), new PreviewArea(), new PagesArea(),

        };
    }

    /**
     * Starts the server (its state in memory when dataDir is null, else loaded from and kept in
     * dataDir) and points every host of the app at it: the ConfigStore host keys, the pcsdata
     * host of private_system_limit (as the app keeps it from getconfig), the sign-in stand-in's
     * portrait address and the pim SDK's contacts and SMS addresses (pimcfg.xml and
     * netdiskdebugset on the external storage). A later start in the same process takes the
     * place of the earlier one, with fresh state, on the same port.
     */
    public static synchronized ReplacementServer start(File dataDir) throws IOException {
        if (listener == null) {
            // A request not read whole within 2 s is dropped, as a TLS hello to this plain-HTTP
            // server is (the version check's https:// address then falls back to http://).
            System.setProperty("sun.net.httpserver.maxReqTime", "2");
            listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            listener.createContext("/", exchange -> current.handle(exchange));
            listener.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "ReplacementServer");
                thread.setDaemon(true);
                return thread;
            }));
            listener.start();
        }
        ReplacementServer server = new ReplacementServer(dataDir);
        current = server;
        server.pointHosts();
        return server;
    }

    @SuppressWarnings("unchecked")
    private ReplacementServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        Map<String, Serializable> saved = new HashMap<String, Serializable>();
        if (dataDir != null && new File(dataDir, "state").exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dataDir, "state")))) {
                saved = (Map<String, Serializable>) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        states = saved;
        files = state("files", new FileStore());
        files.contentDir = dataDir == null ? null : new File(dataDir, "content");
        for (Area area : areas()) {
            area.register(this);
        }
    }

    /** The server of the latest start, the one the app's hosts point at. */
    public static ReplacementServer current() {
        return current;
    }

    /** "127.0.0.1:port", the value of the host keys. */
    public String host() {
        return "127.0.0.1:" + listener.getAddress().getPort();
    }

    /** The cloud files of all users. */
    public FileStore files() {
        return files;
    }

    /**
     * The state of this name: the one kept in the data folder, else fresh (then kept). An area
     * keeps everything it must remember in such objects.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T state(String name, T fresh) {
        if (!states.containsKey(name)) {
            states.put(name, fresh);
        }
        return (T) states.get(name);
    }

    /**
     * Registers a handler for a path ("/api/list"), or for a path and the value of one parameter
     * of the query or form ("/rest/2.0/services/cloud_dl?method=add_task"), which goes before
     * the path's plain handler.
     */
    public synchronized void on(String route, Area.Handler handler) {
        int q = route.indexOf('?');
        String path = q < 0 ? route : route.substring(0, q);
        List<Route> list = routes.computeIfAbsent(path, p -> new ArrayList<Route>());
        if (q < 0) {
            list.add(new Route(null, null, handler));
        } else {
            String[] pair = route.substring(q + 1).split("=", 2);
            list.add(0, new Route(pair[0], pair[1], handler));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request;
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), in.readAllBytes());
        }
        synchronized (this) {
            reply = answer(request, exchange.getRequestURI().toString());
            if (dataDir != null) {
                save();
            }
        }
        send(exchange, request, reply);
    }

    private Reply answer(Request request, String uri) {
        for (Route route : routes.getOrDefault(request.path, new ArrayList<Route>())) {
            if (route.param == null || route.value.equals(request.param(route.param))) {
                try {
                    return route.handler.handle(request);
                } catch (Request.InvalidSession e) {
                    return Reply.json("{\"errno\":-6,\"error_code\":-6,\"errmsg\":\"invalid session\","
                            + "\"error_msg\":\"invalid session\"}");
                } catch (Exception e) {
                    System.err.println("ReplacementServer: " + request.method + " " + uri + " failed: " + e);
                    e.printStackTrace();
                    return Reply.text(500, "text/plain", String.valueOf(e));
                }
            }
        }
        System.out.println("ReplacementServer: no handler for " + request.method + " " + uri);
        return Reply.text(404, "text/plain", "no handler for " + request.path);
    }

    private static void send(HttpExchange exchange, Request request, Reply reply) throws IOException {
        byte[] body = reply.body;
        int status = reply.status;
        String range = request.header("Range");
        Matcher m = range == null || !reply.ranged ? null : RANGE.matcher(range);
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long length = body.length;
            long first = m.group(1).isEmpty() ? Math.max(0, length - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
            long last = m.group(1).isEmpty() || m.group(2).isEmpty() ? length - 1
                    : Math.min(length - 1, Long.parseLong(m.group(2)));
            if (first > last) {
                exchange.getResponseHeaders().add("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + first + "-" + last + "/" + length);
            body = Arrays.copyOfRange(body, (int) first, (int) last + 1);
            status = 206;
        }
        if (reply.ranged) {
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        }
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < body.length; at += CHUNK) {
                int length = Math.min(CHUNK, body.length - at);
                out.write(body, at, length);
                long rate = reply.rate == null ? 0 : reply.rate.getAsLong();
                if (rate > 0) {
                    Thread.sleep(length * 1000L / rate);
                }
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    private void save() throws IOException {
        dataDir.mkdirs();
        File next = new File(dataDir, "state.new");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(next))) {
            out.writeObject(states);
        }
        Files.move(next.toPath(), new File(dataDir, "state").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void pointHosts() throws IOException {
        ConfigStore config = ConfigStore.getInstance();
        for (String key : HOST_KEYS) {
            config.putString(key, host());
        }
        config.putString("private_system_limit", ConfigArea.systemLimit(this).toString());
        config.commit();
        SystemLimitConfig.getInstance().reload();
        SapiAccountService.setPortraitAddress("http://" + host() + FriendsArea.PORTRAIT + "/set");
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        String pim = "http://" + host() + "/rest/2.0/pim";
        Files.write(new File(storage, "netdiskdebugset").toPath(),
                ("pim_message_url=" + pim + "\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(storage, "pimcfg.xml").toPath(),
                ("<config><property pim_contact_url=\"" + pim + "\"/></config>").getBytes(StandardCharsets.UTF_8));
    }
}
