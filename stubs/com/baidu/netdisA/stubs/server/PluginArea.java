// Part of the replacement server that stands in for the app's servers: plug-ins, recommended apps, the toolbox's apps and the video plug-in.
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.kernel.encode.EncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The packages the server holds, as a run places them (none by default): plug-ins
 * ({@link #placePlugin}, {@link #dropPlugin}) listed by what changed since the app's last sync
 * (the time of the last change is the list's modifytime), apps ({@link #placeApp}) listed both
 * as apps that open file types and as the toolbox's apps (whose list version is that time too),
 * and the video plug-in ({@link #placeVideoPlugin}). Each package is served from the
 * address its list names.
 */
public final class PluginArea implements Area {

    /** A plug-in: its list entry (without the download address) and file; changed is the change that last touched it. */
    static final class Plugin implements Serializable {
        String entry;
        byte[] file;
        long changed;
        boolean dropped;
    }

    /** An app: package, names, the file types it opens, its toolbox type and its package file. */
    static final class App implements Serializable {
        int id;
        int type;
        String packageName;
        String title;
        int versionCode;
        String versionName;
        String fileTypes;
        byte[] apk;
    }

    static final class Packages implements Serializable {
        final LinkedHashMap<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
        final ArrayList<App> apps = new ArrayList<App>();
        /** When the packages last changed (ms, growing): the plug-in list's modifytime and the apps' list version. */
        long changes;
        int videoSoVersion;
        byte[] videoPlugin;
    }

    @Override
    public void register(final ReplacementServer server) {
        server.on("/api/plugin/get", r -> {
            r.user();
            long since = r.param("querytime") == null ? 0 : Long.parseLong(r.param("querytime"));
            JSONArray result = new JSONArray();
            JSONArray drops = new JSONArray();
            for (Map.Entry<String, Plugin> held : packages(server).plugins.entrySet()) {
                Plugin plugin = held.getValue();
                if (plugin.changed > since) {
                    if (plugin.dropped) {
                        drops.put(held.getKey());
                    } else {
                        result.put(new JSONObject(plugin.entry).put("downloadurl", "http://" + server.host()
                                + "/api/plugin/file?id=" + held.getKey() + "&changed=" + plugin.changed));
                    }
                }
            }
            return Reply.ok("result", result, "droplist", drops, "modifytime", Math.max(since, packages(server).changes));
        });
        server.on("/api/plugin/file", r -> {
            Plugin plugin = packages(server).plugins.get(r.param("id"));
            return plugin == null || plugin.dropped ? Reply.text(404, "text/plain", "no such plug-in")
                    : Reply.bytes(plugin.file, "application/octet-stream");
        });
        server.on("/api/openapp/support/list", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (App app : packages(server).apps) {
                list.put(new JSONObject().put("id", app.id).put("title", app.title).put("file_types", app.fileTypes)
                        .put("dl_url", appUrl(server, app)).put("pkg_name", app.packageName)
                        .put("version_code", app.versionCode).put("version_name", app.versionName).put("open_type", 0));
            }
            return Reply.ok("list", list);
        });
        server.on("/api/openapp/apk", r -> {
            for (App app : packages(server).apps) {
                if (String.valueOf(app.id).equals(r.param("id"))) {
                    return Reply.bytes(app.apk, "application/vnd.android.package-archive");
                }
            }
            return Reply.text(404, "text/plain", "no such app");
        });
        server.on("/api/resource/latestversion", r -> {
            r.user();
            return Reply.ok("version", packages(server).changes);
        });
        server.on("/api/resource/applist", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (App app : packages(server).apps) {
                list.put(toolboxApp(server, app));
            }
            return Reply.ok("list", list);
        });
        server.on("/api/resource/appdetail", r -> {
            r.user();
            for (App app : packages(server).apps) {
                if (String.valueOf(app.id).equals(r.param("id"))) {
                    return Reply.json(toolboxApp(server, app).put("errno", 0));
                }
            }
            return Reply.ok();
        });
        server.on("/api/videosdk/update", r -> {
            r.user();
            Packages held = packages(server);
            return held.videoPlugin == null ? Reply.ok()
                    : Reply.ok("url", "http://" + server.host() + "/api/videosdk/file?sover=" + held.videoSoVersion,
                            "md5", EncodeUtil.encodeBytes(held.videoPlugin, false),
                            "sover", String.valueOf(held.videoSoVersion));
        });
        server.on("/api/videosdk/file", r -> {
            Packages held = packages(server);
            return held.videoPlugin == null ? Reply.text(404, "text/plain", "no video plug-in")
                    : Reply.bytes(held.videoPlugin, "application/zip");
        });
    }

    /**
     * Places a plug-in (type 2 default, 3 plug-in host, 4 P2P) of this version with its file; extinfo is
     * the JSON of its install settings (package_name, version_code, auto_install, auto_download, sort), or null.
     */
    public static void placePlugin(ReplacementServer server, String id, int type, int version, byte[] file,
            String extinfo) {
        synchronized (server) {
            Packages held = packages(server);
            Plugin plugin = new Plugin();
            try {
                plugin.entry = new JSONObject().put("id", id).put("type", type).put("version", version).put("state", 1)
                        .put("filemd5", EncodeUtil.encodeBytes(file, false)).put("filesize", file.length)
                        .put("extinfo", extinfo == null ? "" : extinfo).toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            plugin.file = file;
            plugin.changed = change(held);
            held.plugins.put(id, plugin);
        }
    }

    /** Withdraws a plug-in: the next sync lists it as dropped. */
    public static void dropPlugin(ReplacementServer server, String id) {
        synchronized (server) {
            Packages held = packages(server);
            Plugin plugin = held.plugins.get(id);
            if (plugin != null) {
                plugin.dropped = true;
                plugin.changed = change(held);
            }
        }
    }

    /**
     * Places an app that opens the given file types ("pdf,doc"), listed in the toolbox as this type (1 image
     * tools, 2 document readers, 3 e-book readers); gives its id.
     */
    public static int placeApp(ReplacementServer server, String packageName, String title, int versionCode,
            String versionName, String fileTypes, int type, byte[] apk) {
        synchronized (server) {
            Packages held = packages(server);
            App app = new App();
            app.id = held.apps.size() + 1;
            app.packageName = packageName;
            app.title = title;
            app.versionCode = versionCode;
            app.versionName = versionName;
            app.fileTypes = fileTypes;
            app.type = type;
            app.apk = apk;
            held.apps.add(app);
            change(held);
            return app.id;
        }
    }

    /** Places the video plug-in (a zip of libcyberplayer.so and libcyberplayer-core.so) as .so version soVersion. */
    public static void placeVideoPlugin(ReplacementServer server, int soVersion, byte[] zip) {
        synchronized (server) {
            packages(server).videoSoVersion = soVersion;
            packages(server).videoPlugin = zip;
        }
    }

    /** The apps the server holds, as the toolbox's list names them (for the more-apps page). */
    static ArrayList<App> apps(ReplacementServer server) {
        return packages(server).apps;
    }

    static String appUrl(ReplacementServer server, App app) {
        return "http://" + server.host() + "/api/openapp/apk?id=" + app.id;
    }

    private static JSONObject toolboxApp(ReplacementServer server, App app) throws JSONException {
        return new JSONObject().put("id", app.id).put("title", app.title).put("desc", app.versionName)
                .put("url", appUrl(server, app)).put("package_name", app.packageName).put("type", app.type)
                .put("size", app.apk.length / 1048576f).put("original_url", appUrl(server, app));
    }

    private static long change(Packages held) {
        held.changes = Math.max(System.currentTimeMillis(), held.changes + 1);
        return held.changes;
    }

    private static Packages packages(ReplacementServer server) {
        return server.state("packages", new Packages());
    }
}
