// Part of the replacement server that stands in for the app's servers: share links (/share/pset, list, transfer, meta and their downloads).
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.ShareErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Share links: a user shares paths of their tree, with or without a password; anyone with the
 * share id and the sharer's uk lists it (the password travels as sekey, as the web page hands it
 * to the app), reads a file's meta, downloads its files through their dlinks, and a signed-in
 * user saves (transfers) them into their own tree. A share shows what its paths hold now.
 */
public final class ShareLinkArea implements Area {

    /** errno of a share that is unknown or whose paths are all gone. */
    static final int GONE = -7;
    /** errno of a missing or wrong password (sekey). */
    static final int WRONG_PASSWORD = -9;
    /** Per-item errno of a transfer item that the share does not hold ("file does not exist"). */
    static final int NOT_IN_SHARE = -30;
    /** Entries per page of a folder listing (the app asks the next page while one comes back full). */
    static final int PAGE = 100;

    /** A share link; other areas (personal pages, streaming, archives) read shares through {@link #shares}. */
    public static final class Share implements Serializable {
        public final long shareId;
        public final String uid;
        public final long uk;
        public final List<String> paths;
        /** The password, or null for a link without one. */
        public final String password;
        /** Seconds since 1970. */
        public final long ctime;

        Share(long shareId, User owner, List<String> paths, String password) {
            this.shareId = shareId;
            this.uid = owner.uid;
            this.uk = owner.uk;
            this.paths = paths;
            this.password = password;
            this.ctime = System.currentTimeMillis() / 1000;
        }

        /** Whether the path is a shared path or lies inside one. */
        public boolean holds(String path) {
            for (String shared : paths) {
                if (path.equals(shared) || path.startsWith(shared + "/")) {
                    return true;
                }
            }
            return false;
        }

        /** The shared entries still in the owner's tree, in the order shared. */
        public List<FileStore.CloudFile> files(FileStore store) {
            List<FileStore.CloudFile> left = new ArrayList<FileStore.CloudFile>();
            for (String path : paths) {
                if (store.get(uid, path) != null) {
                    left.add(store.get(uid, path));
                }
            }
            return left;
        }
    }

    static final class Shares implements Serializable {
        final List<Share> list = new ArrayList<Share>();
        long nextId = 1;
    }

    /** Every share link made on this server, oldest first. */
    public static List<Share> shares(ReplacementServer server) {
        return server.state("shares", new Shares()).list;
    }

    /** Whether a share of the user with this uid holds the path. */
    static boolean isShared(ReplacementServer server, String uid, String path) {
        for (Share share : shares(server)) {
            if (share.uid.equals(uid) && share.holds(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void register(final ReplacementServer server) {
        final FileStore files = server.files();
        server.on("/share/pset", r -> {
            User user = r.user();
            List<String> paths = new ArrayList<String>();
            JSONArray asked = new JSONArray(r.param("path_list"));
            for (int i = 0; i < asked.length(); i++) {
                paths.add(asked.getString(i));
                if (files.get(user.uid, asked.getString(i)) == null) {
                    return Reply.errno(ShareErrorCode.ERROR_SHARE_PATH_ERROR);
                }
            }
            if (paths.isEmpty()) {
                return Reply.errno(ShareErrorCode.ERROR_SHARE_PATH_ERROR);
            }
            String password = r.param("pwd") == null || r.param("pwd").isEmpty() ? null : r.param("pwd");
            Shares shares = server.state("shares", new Shares());
            Share share = new Share(shares.nextId++, user, paths, password);
            shares.list.add(share);
            return Reply.ok("shareid", share.shareId, "premis", password != null, "link", "http://" + server.host()
                    + "/share/link?shareid=" + share.shareId + "&uk=" + share.uk);
        });
        server.on("/share/list", r -> {
            Share share = share(server, r.param("shareid"), r.param("uk"));
            int refused = refusal(files, share, r.param("sekey"));
            if (refused != 0) {
                return Reply.errno(refused);
            }
            List<FileStore.CloudFile> listed = share.files(files);
            if (r.param("root") == null) {
                FileStore.CloudFile dir = r.param("dir") != null ? files.get(share.uid, r.param("dir"))
                        : r.param("path") != null ? files.get(share.uid, r.param("path"))
                        : files.get(share.uid, Long.parseLong(r.param("fid")));
                if (dir == null || !share.holds(dir.path)) {
                    return Reply.errno(ShareErrorCode.ERROR_SHARE_PATH_ERROR);
                }
                List<FileStore.CloudFile> inside = dir.isdir ? files.list(share.uid, dir.path) : List.of(dir);
                int from = r.param("page") == null ? 0 : (Integer.parseInt(r.param("page")) - 1) * PAGE;
                int to = r.param("page") == null ? inside.size() : from + PAGE;
                listed = inside.subList(Math.min(inside.size(), from), Math.min(inside.size(), to));
            }
            JSONArray list = new JSONArray();
            for (FileStore.CloudFile file : listed) {
                list.put(file.toJson().put("dlink", dlink(server, share, file, r.param("sekey"))));
            }
            return Reply.ok("list", list);
        });
        server.on("/share/meta", r -> {
            Share share = share(server, r.param("shareid"), r.param("uk"));
            int refused = refusal(files, share, r.param("sekey"));
            FileStore.CloudFile file = refused != 0 ? null : files.get(share.uid, r.param("path"));
            if (file == null || !share.holds(file.path)) {
                return Reply.errno(refused != 0 ? refused : NOT_IN_SHARE);
            }
            return Reply.ok("info", new JSONObject().put("dlink", dlink(server, share, file, r.param("sekey")))
                    .put("size", file.size).put("md5", file.md5));
        });
        server.on("/share/download", r -> {
            Share share = share(server, r.param("shareid"), r.param("uk"));
            int refused = refusal(files, share, r.param("sekey"));
            FileStore.CloudFile file = refused != 0 ? null : files.get(share.uid, Long.parseLong(r.param("fid")));
            if (file == null || file.isdir || !share.holds(file.path)) {
                return Reply.text(404, "text/plain", "no such shared file");
            }
            return Reply.bytes(files.content(file), "application/octet-stream");
        });
        server.on("/share/transfer", r -> {
            User user = r.user();
            Share share = share(server, r.param("shareid"), r.param("from"));
            int refused = refusal(files, share, r.param("sekey"));
            if (refused != 0) {
                return Reply.errno(refused);
            }
            String dest = "1".equals(r.param("type")) ? OfflineResource.TARGET_PATH : r.param("path");
            dest = dest == null ? "" : dest.replaceAll("/+$", "");
            JSONArray asked = new JSONArray(r.param("filelist"));
            JSONArray info = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                String item = asked.getString(i);
                FileStore.CloudFile file = item.startsWith("/") ? files.get(share.uid, item)
                        : files.get(share.uid, Long.parseLong(item));
                if (file == null || !share.holds(file.path)) {
                    info.put(new JSONObject().put("errno", NOT_IN_SHARE).put("path", item));
                    continue;
                }
                copy(files, files.all(share.uid), file, user.uid, files.freePath(user.uid, dest + "/" + file.name()));
                info.put(new JSONObject().put("errno", 0).put("path", item));
            }
            return Reply.ok("info", info);
        });
    }

    /**
     * Copies the entry top and what a folder holds, out of the entries from (a user's tree, or a
     * message's files), to the path to of toUid's tree; false when a file's bytes are gone.
     */
    static boolean copy(FileStore files, Collection<FileStore.CloudFile> from, FileStore.CloudFile top, String toUid,
            String to) {
        for (FileStore.CloudFile file : from) {
            if (file.path.equals(top.path) || file.path.startsWith(top.path + "/")) {
                String target = to + file.path.substring(top.path.length());
                if (file.isdir) {
                    files.mkdirs(toUid, target);
                } else if (files.content(file) == null) {
                    return false;
                } else {
                    files.put(toUid, target, files.content(file));
                }
            }
        }
        return true;
    }

    private static Share share(ReplacementServer server, String shareId, String uk) {
        for (Share share : shares(server)) {
            if (String.valueOf(share.shareId).equals(shareId) && String.valueOf(share.uk).equals(uk)) {
                return share;
            }
        }
        return null;
    }

    /** 0 when the share can be read with this sekey, else the errno that refuses it. */
    private static int refusal(FileStore files, Share share, String sekey) {
        if (share == null || share.files(files).isEmpty()) {
            return GONE;
        }
        return share.password == null || share.password.equals(sekey) ? 0 : WRONG_PASSWORD;
    }

    /** The address a shared file downloads from (this server's /share/download), or "" for a folder. */
    private static String dlink(ReplacementServer server, Share share, FileStore.CloudFile file, String sekey) {
        return file.isdir ? "" : "http://" + server.host() + "/share/download?shareid=" + share.shareId + "&uk="
                + share.uk + "&fid=" + file.fsId
                + (sekey == null ? "" : "&sekey=" + URLEncoder.encode(sekey, StandardCharsets.UTF_8));
    }
}
