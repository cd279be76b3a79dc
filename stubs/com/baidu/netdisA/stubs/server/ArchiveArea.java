// Part of the replacement server that stands in for the app's servers: archives in the tree (/api/zipfile/list, /api/zipfile/copy, /api/unzip).
package com.baidu.netdisA.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Zip archives kept in a tree (the user's own, or one a share of its owner holds): list the
 * entries right inside one of its folders, and extract entries into the user's tree. Both are
 * answered at once, so no task id is handed out. java.util.zip reads the archive; it cannot
 * open encrypted entries, nor other archive formats.
 */
public final class ArchiveArea implements Area {

    /** errno of an archive that is missing (or not shared with the asker). */
    static final int MISSING = -9;
    /** errno of an encrypted archive ("the archive is encrypted"). */
    static final int ENCRYPTED = 31181;
    /** errno of a damaged archive. */
    static final int DAMAGED = 31184;
    /** errno of a file that is no zip archive ("this archive type is not supported"). */
    static final int UNSUPPORTED = 31195;

    /** A refusal with the errno the app maps to its message. */
    private static final class Refused extends Exception {
        final int errno;

        Refused(int errno) {
            this.errno = errno;
        }
    }

    @Override
    public void register(final ReplacementServer server) {
        server.on("/api/zipfile/list", answering(r -> list(r, entries(server, r))));
        server.on("/api/unzip", answering(r -> list(r, entries(server, r))));
        server.on("/api/zipfile/copy", answering(r -> {
            TreeMap<String, byte[]> entries = entries(server, r);
            JSONArray wanted = r.param("subpath") == null ? new JSONArray().put("") : new JSONArray(r.param("subpath"));
            String uid = r.user().uid;
            String to = r.param("topath").replaceAll("/+$", "");
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                for (int i = 0; i < wanted.length(); i++) {
                    String from = wanted.getString(i).replaceAll("^/+|/+$", "");
                    if (from.isEmpty() || entry.getKey().equals(from) || entry.getKey().startsWith(from + "/")) {
                        if (entry.getValue() == null) {
                            server.files().mkdirs(uid, to + "/" + entry.getKey());
                        } else {
                            server.files().put(uid, to + "/" + entry.getKey(), entry.getValue());
                        }
                        break;
                    }
                }
            }
            return Reply.ok();
        }));
    }

    /** The handler, with a refusal answered by its errno. */
    private static Area.Handler answering(Area.Handler handler) {
        return r -> {
            try {
                return handler.handle(r);
            } catch (Refused e) {
                return Reply.errno(e.errno);
            }
        };
    }

    /** The entries right inside the asked folder of the archive (subpath, "/" for its top), a page of them. */
    private static Reply list(Request r, TreeMap<String, byte[]> entries) throws Exception {
        String folder = r.param("subpath") == null ? "" : r.param("subpath").replaceAll("^/+|/+$", "");
        JSONArray inside = new JSONArray();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            int slash = entry.getKey().lastIndexOf('/');
            if (folder.equals(slash < 0 ? "" : entry.getKey().substring(0, slash))) {
                inside.put(new JSONObject().put("file_name", entry.getKey().substring(slash + 1))
                        .put("isdir", entry.getValue() == null ? 1 : 0)
                        .put("size", entry.getValue() == null ? 0 : entry.getValue().length));
            }
        }
        int start = Math.min(inside.length(), Integer.parseInt(r.param("start")));
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(inside.length(), start + Integer.parseInt(r.param("limit"))); i++) {
            page.put(inside.get(i));
        }
        return Reply.ok("total", inside.length(), "list", page, "time", 0);
    }

    /**
     * The archive's entries by path inside it ("a/b.txt"), folders (listed or implied) mapped to
     * null; the archive is the asker's, or, when uk names another user, that owner's and held by
     * one of their shares. auth_type 2 names a personal-page album, which holds no archives here.
     */
    private static TreeMap<String, byte[]> entries(ReplacementServer server, Request r) throws Exception {
        String uid = r.user().uid;
        String uk = r.param("uk");
        String owner = uk == null || uk.isEmpty() || uk.equals("0") ? uid : uk;
        FileStore.CloudFile archive = "2".equals(r.param("auth_type")) ? null : server.files().get(owner, r.param("path"));
        if (archive == null || archive.isdir || !owner.equals(uid) && !ShareLinkArea.isShared(server, owner, archive.path)) {
            throw new Refused(MISSING);
        }
        byte[] data = server.files().content(archive);
        TreeMap<String, byte[]> entries = new TreeMap<String, byte[]>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String path = entry.getName().replaceAll("^/+|/+$", "");
                for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
                    entries.put(path.substring(0, slash), null);
                }
                byte[] content = in.readAllBytes();
                entries.put(path, entry.isDirectory() ? null : content);
            }
        } catch (ZipException e) {
            throw new Refused(String.valueOf(e.getMessage()).contains("encrypted") ? ENCRYPTED : DAMAGED);
        } catch (IOException e) {
            throw new Refused(DAMAGED);
        }
        if (entries.isEmpty() && !(data.length >= 4 && data[0] == 'P' && data[1] == 'K')) {
            throw new Refused(UNSUPPORTED);
        }
        return entries;
    }
}
