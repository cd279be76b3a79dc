// Part of the replacement server that stands in for the app's servers: version updates, statistics, activation reports, ads and the operator check.
package com.baidu.netdisA.stubs.server;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * The version check answers the newest version the server holds: the one a run placed with
 * {@link #place} (its package served at /version/apk), else the version the app says it has, so
 * nothing is newer. Statistics uploads, activation and device reports and the stats sent at once
 * are kept, one line each; ad counts are answered. A stored file's P2P file group id is its
 * fs_id. The server holds no ads and knows no operator.
 */
public final class VersionArea implements Area {

    /** The newest version a run placed (none: name null) and what the app reported. */
    static final class Versions implements Serializable {
        String name;
        int code;
        String title;
        String detail;
        int forceUpdate;
        byte[] apk;
        final ArrayList<String> reports = new ArrayList<String>();
    }

    @Override
    public void register(final ReplacementServer server) {
        server.on("/version", r -> {
            Versions held = versions(server);
            if (held.name == null) {
                return Reply.ok("version", String.valueOf(r.param("version")), "version_code", 0);
            }
            return Reply.ok("version", held.name, "version_code", held.code, "title", held.title,
                    "detail", held.detail, "force_update", held.forceUpdate,
                    "url", "http://" + server.host() + "/version/apk?version_code=" + held.code);
        });
        server.on("/version/apk", r -> {
            Versions held = versions(server);
            return held.apk == null || !String.valueOf(held.code).equals(r.param("version_code"))
                    ? Reply.text(404, "text/plain", "no such package")
                    : Reply.bytes(held.apk, "application/vnd.android.package-archive");
        });
        server.on("/statistics", r -> {
            byte[] body = "gzip".equals(r.header("Content-Encoding")) ? gunzip(r.body) : r.body;
            report(server, "statistics", new JSONObject(r.query).put("body", new String(body, StandardCharsets.UTF_8)));
            return Reply.text(200, "text/plain", "");
        });
        server.on("/api/report/user", r -> {
            JSONObject report = new JSONObject(r.form);
            User user = r.cookies.containsKey("BDUSS") ? r.user() : null;
            report(server, "user", report.put("uid", user == null ? "" : user.uid));
            return Reply.ok("uinfo", user == null ? "" : user.name);
        });
        server.on("/api/report/device", r -> {
            report(server, "device", new JSONObject(r.form));
            return Reply.json("{\"error_code\":0}");
        });
        server.on("/api/report/stats", r -> {
            report(server, "stats", new JSONObject(r.form));
            return Reply.ok();
        });
        server.on("/api/cfgispcheck", r -> Reply.ok("isp", "", "link", ""));
        server.on("/cms/p2p/queryfgid", r -> {
            // the app sends the link encoded once more (Uri.encode)
            FileStore.CloudFile file = server.files().get(r.user().uid, Uri.decode(String.valueOf(r.param("url"))));
            return file == null || file.isdir ? Reply.errno(31066) : Reply.ok("fgid", String.valueOf(file.fsId));
        });
        server.on("/rest/2.0/pcs/adx?m=tab", r -> Reply.json(new JSONObject().put("error_code", 0)
                .put("list", new JSONObject().put("tab", new JSONObject()).put("version", "1"))));
        server.on("/rest/2.0/pcs/adx?m=pos", r -> Reply.json(new JSONObject().put("error_code", 0)
                .put("list", new JSONArray())));
        server.on("/rest/2.0/pcs/adx?m=count", r -> Reply.json("{\"error_code\":0}"));
    }

    /** Places a newer version: the check offers it and its package is served (forceUpdate 1 forces the update). */
    public static void place(ReplacementServer server, String name, int code, String title, String detail,
            int forceUpdate, byte[] apk) {
        synchronized (server) {
            Versions held = versions(server);
            held.name = name;
            held.code = code;
            held.title = title;
            held.detail = detail;
            held.forceUpdate = forceUpdate;
            held.apk = apk;
        }
    }

    private static Versions versions(ReplacementServer server) {
        return server.state("versions", new Versions());
    }

    private static void report(ReplacementServer server, String kind, JSONObject report) throws JSONException {
        versions(server).reports.add(report.put("kind", kind).toString());
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }
}
