// Part of the replacement server that stands in for the app's servers: cloud files and transfers (list, metas, file manager, recycle bin, search, quota, diff, newbie tasks, upload, download, thumbnails, streaming).
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.stubs.server.FileStore.Change;
import com.baidu.netdisA.stubs.server.FileStore.CloudFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud files of each user and their transfers. Deleted entries go to the user's recycle bin
 * (kept {@link #BIN_DAYS} days); a file manager or recycle bin call sent with async=2 becomes a
 * task, done at once, that /api/taskquery?taskid= answers. An upload keeps its blocks under its
 * upload id until create joins them; content the server already has (by md5, or by the block
 * list of a file uploaded before) is a rapid upload. Downloads, dlinks and m3u8 segments are
 * URLs of {@code /file/download?md5=}, back to this server. /share/streaming plays a file of
 * the user uk only while a share of theirs holds it.
 */
public final class FilesArea implements Area {

    /** Space of every user, before what the newbie tasks add. */
    private static final long QUOTA = 5L << 30;
    /** Space each done newbie task adds. */
    private static final long TASK_BONUS = 1L << 30;
    /** The newbie task types the app sends (7 sign-in, 9 the second task). */
    private static final int[] NEWBIE_TASKS = {7, 9};
    private static final long BIN_DAYS = 10;
    private static final int DIFF_PAGE = 1000;
    /** The length given to a video, whose content is not read: its one m3u8 segment lasts this long. */
    private static final int VIDEO_SECONDS = 10;
    private static final Pattern MD5_IN_LINK = Pattern.compile("[?&]md5=([0-9a-f]{32})");

    /** What the area keeps besides the files: recycle bins, uploads, block lists, tasks, newbie tasks. */
    static final class State implements Serializable {
        final HashMap<String, ArrayList<Binned>> bins = new HashMap<String, ArrayList<Binned>>();
        final HashMap<String, Upload> uploads = new HashMap<String, Upload>();
        /** The block list (JSON) of each file of several blocks created here, to its md5. */
        final HashMap<String, String> blockLists = new HashMap<String, String>();
        /** Task id to {uid, taskquery reply}. */
        final HashMap<Long, String[]> tasks = new HashMap<Long, String[]>();
        /** uid to newbie task type to the times it was sent. */
        final HashMap<String, HashMap<String, Integer>> newbie = new HashMap<String, HashMap<String, Integer>>();
        long nextId = 1;
    }

    /** An entry in the recycle bin: what one delete removed, the entry first, and when. */
    static final class Binned implements Serializable {
        final List<CloudFile> removed;
        final long time;

        Binned(List<CloudFile> removed, long time) {
            this.removed = removed;
            this.time = time;
        }
    }

    /** An unfinished upload: its user and the blocks sent so far, by md5. */
    static final class Upload implements Serializable {
        final String uid;
        final HashMap<String, byte[]> blocks = new HashMap<String, byte[]>();

        Upload(String uid) {
            this.uid = uid;
        }
    }

    private ReplacementServer server;
    private FileStore files;
    private State state;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        files = server.files();
        state = server.state("cloudfiles", new State());
        for (Long id : state.tasks.keySet()) {
            routeTask(id);
        }
        server.on("/api/list", this::list);
        server.on("/api/categorylist", this::categoryList);
        server.on("/api/search", this::search);
        server.on("/api/filediff", this::diff);
        server.on("/api/filemetas", this::metas);
        server.on("/api/create", r -> "1".equals(r.param("isdir")) ? mkdir(r) : create(r));
        server.on("/api/filemanager?opera=delete", this::delete);
        server.on("/api/filemanager?opera=move", r -> moveOrRename(r, false));
        server.on("/api/filemanager?opera=rename", r -> moveOrRename(r, true));
        server.on("/api/recycle/list", this::recycleList);
        server.on("/api/recycle/restore", r -> recycle(r, true));
        server.on("/api/recycle/delete", r -> recycle(r, false));
        server.on("/api/recycle/clear", r -> {
            state.bins.remove(r.user().uid);
            return Reply.ok();
        });
        server.on("/api/quota", r -> Reply.ok("total", total(r.user().uid), "used", used(r.user().uid)));
        server.on("/api/task/create", this::newbieTask);
        server.on("/api/task/query", this::newbieQuota);
        server.on("/api/precreate", this::precreate);
        server.on("/rest/2.0/pcs/superfile2", this::block);
        server.on("/rest/2.0/pcs/file?method=locatedownload", this::locate);
        server.on("/file/download", r -> {
            byte[] content = files.contentOf(r.param("md5"));
            return content == null ? Reply.text(404, "text/plain", "no such content")
                    : Reply.bytes(content, "application/octet-stream").rate(MembershipArea.downloadRate(server, r));
        });
        server.on("/rest/2.0/pcs/thumbnail", this::thumbnail);
        server.on("/rest/2.0/pcs/file?method=streaming", r -> m3u8(files.get(r.user().uid, r.param("path"))));
        server.on("/share/streaming", r -> {
            String uk = r.param("uk") == null ? "" : r.param("uk");
            CloudFile file = r.param("fid") == null || r.param("fid").isEmpty() ? files.get(uk, r.param("path"))
                    : files.get(uk, Long.parseLong(r.param("fid")));
            return m3u8(file != null && ShareLinkArea.isShared(server, uk, file.path) ? file : null);
        });
    }

    private Reply list(Request r) throws JSONException {
        String uid = r.user().uid;
        // the folder picker names its folder with a trailing separator ("/Inbox/")
        String dir = r.param("dir").replaceAll("(.)/+$", "$1");
        CloudFile folder = files.get(uid, dir);
        if (!"/".equals(dir) && (folder == null || !folder.isdir)) {
            return Reply.errno(-9);
        }
        return Reply.ok("list", entries(sorted(files.list(uid, dir), r), number(r, "start", 0), number(r, "limit", 1000)));
    }

    /** The files of one category, a page (page counts from 1) of num. */
    private Reply categoryList(Request r) throws JSONException {
        int category = number(r, "category", 0);
        List<CloudFile> kind = new ArrayList<CloudFile>();
        for (CloudFile file : files.all(r.user().uid)) {
            if (!file.isdir && file.category() == category) {
                kind.add(file);
            }
        }
        int num = number(r, "num", 100);
        return Reply.ok("info", entries(sorted(kind, r), (Math.max(1, number(r, "page", 1)) - 1) * num, num));
    }

    /** The entries under dir (at any depth with recursion) whose name holds the key, any case. */
    private Reply search(Request r) throws JSONException {
        String key = r.param("key").toLowerCase(Locale.ROOT);
        String dir = r.param("dir") == null || r.param("dir").isEmpty() ? "/" : r.param("dir");
        List<CloudFile> found = new ArrayList<CloudFile>();
        for (CloudFile file : files.all(r.user().uid)) {
            boolean inside = r.param("recursion") != null ? dir.equals("/") || file.path.startsWith(dir + "/")
                    : file.parent().equals(dir);
            if (inside && file.name().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(file);
            }
        }
        return Reply.ok("list", entries(found, 0, found.size()));
    }

    /** Without a cursor (or with one the server did not give), every entry with reset; else the changes since. */
    private Reply diff(Request r) throws JSONException {
        String uid = r.user().uid;
        String cursor = r.param("cursor");
        JSONObject entries = new JSONObject();
        if (cursor == null || !cursor.matches("\\d{1,18}") || Long.parseLong(cursor) > files.cursor()) {
            for (CloudFile file : files.all(uid)) {
                entries.put(file.path, entry(file));
            }
            return Reply.ok("entries", entries, "cursor", String.valueOf(files.cursor()), "has_more", false, "reset", true);
        }
        List<Change> changes = files.changes(uid, Long.parseLong(cursor));
        int count = Math.min(changes.size(), DIFF_PAGE);
        for (Change change : changes.subList(0, count)) {
            entries.put(change.file.path, entry(change.file).put("isdelete", change.deleted ? 1 : 0));
        }
        boolean more = count < changes.size();
        return Reply.ok("entries", entries, "cursor", String.valueOf(more ? changes.get(count - 1).cursor : files.cursor()),
                "has_more", more, "reset", false);
    }

    /** The metas of the paths (target) or fs_ids (fsids) found; with dlink=1 their download links, with media=1 durations. */
    private Reply metas(Request r) throws JSONException {
        String uid = r.user().uid;
        boolean byPath = r.param("target") != null;
        JSONArray asked = new JSONArray(byPath ? r.param("target") : r.param("fsids"));
        JSONArray info = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            CloudFile file = byPath ? files.get(uid, asked.getString(i)) : files.get(uid, Long.parseLong(asked.getString(i)));
            if (file != null) {
                JSONObject meta = entry(file);
                if (!file.isdir && "1".equals(r.param("dlink"))) {
                    meta.put("dlink", link(file.md5));
                }
                if ("1".equals(r.param("media"))) {
                    meta.put("duration", file.category() == 1 ? VIDEO_SECONDS : 0);
                }
                info.put(meta);
            }
        }
        return info.length() == 0 ? Reply.errno(-9) : Reply.ok("info", info);
    }

    /** A folder; a name taken is renamed name(1), or with norename refused (-8). */
    private Reply mkdir(Request r) throws JSONException {
        String uid = r.user().uid;
        String path = r.param("path");
        if (!placeable(uid, path)) {
            return Reply.errno(-7);
        }
        if (files.get(uid, path) != null) {
            if (r.param("norename") != null) {
                return Reply.errno(-8);
            }
            path = files.freePath(uid, path);
        }
        return created(files.mkdirs(uid, path));
    }

    /** The end of an upload: its blocks, in the order of block_list, become the file. */
    private Reply create(Request r) throws Exception {
        String uid = r.user().uid;
        Upload upload = state.uploads.get(r.param("uploadid"));
        JSONArray blocks = new JSONArray(r.param("block_list"));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; upload != null && i < blocks.length() && upload.blocks.containsKey(blocks.getString(i)); i++) {
            joined.write(upload.blocks.get(blocks.getString(i)));
        }
        if (upload == null || !upload.uid.equals(uid) || joined.size() != Long.parseLong(r.param("size"))) {
            return Reply.errno(2);
        }
        state.uploads.remove(r.param("uploadid"));
        return created(store(uid, r.param("path"), joined.toByteArray(), r.param("rtype"), blocks));
    }

    /** The start of an upload: content the server has is stored at once (return_type 2), else the blocks still needed. */
    private Reply precreate(Request r) throws JSONException {
        String uid = r.user().uid;
        long size = Long.parseLong(r.param("size"));
        if (!placeable(uid, r.param("path"))) {
            return Reply.errno(-7);
        }
        if (used(uid) + size > total(uid)) {
            return Reply.errno(-10);
        }
        JSONArray blocks = new JSONArray(r.param("block_list"));
        byte[] known = files.contentOf(blocks.length() == 1 ? blocks.getString(0) : state.blockLists.get(blocks.toString()));
        if (known != null && known.length == size) {
            store(uid, r.param("path"), known, r.param("rtype"), blocks);
            return Reply.ok("return_type", 2);
        }
        String id = r.param("uploadid");
        Upload upload = id == null ? null : state.uploads.get(id);
        if (upload == null || !upload.uid.equals(uid)) {
            id = String.valueOf(state.nextId++);
            upload = new Upload(uid);
            state.uploads.put(id, upload);
        }
        JSONArray needed = new JSONArray();
        for (int i = 0; i < blocks.length(); i++) {
            if (!upload.blocks.containsKey(blocks.getString(i))) {
                needed.put(i);
            }
        }
        return Reply.ok("uploadid", id, "return_type", 1, "block_list", needed);
    }

    /** One block of an upload (multipart part "file"), kept by its md5. */
    private Reply block(Request r) throws JSONException {
        Upload upload = state.uploads.get(r.param("uploadid"));
        byte[] part = r.part("file");
        if (upload == null || !upload.uid.equals(r.user().uid) || part == null) {
            return Reply.json(new JSONObject().put("error_code", 2).put("error_msg", "no such upload or no block"));
        }
        String md5 = EncodeUtil.encodeBytes(part, false);
        upload.blocks.put(md5, part);
        return Reply.json(new JSONObject().put("md5", md5).put("request_id", state.nextId++));
    }

    /** Keeps the bytes at path (rtype 3 overwrites, else a name taken becomes name(1)). */
    private CloudFile store(String uid, String path, byte[] content, String rtype, JSONArray blocks) {
        CloudFile file = files.put(uid, "3".equals(rtype) ? path : files.freePath(uid, path), content);
        if (blocks.length() > 1) {
            state.blockLists.put(blocks.toString(), file.md5);
        }
        return file;
    }

    private Reply delete(Request r) throws JSONException {
        String uid = r.user().uid;
        JSONArray paths = new JSONArray(r.param("filelist"));
        JSONArray info = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            String path = paths.getString(i);
            CloudFile file = files.get(uid, path);
            if (file != null) {
                bin(uid, files.delete(uid, path));
            }
            note(info, failed, uid, path, path, file == null ? 0 : file.fsId, file == null ? -9 : 0);
        }
        return batch(r, uid, info, failed);
    }

    /** Move (each item: path, dest, newname, ondup) or rename (path, newname; ondup for all). */
    private Reply moveOrRename(Request r, boolean rename) throws JSONException {
        String uid = r.user().uid;
        JSONArray list = new JSONArray(r.param("filelist"));
        JSONArray info = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String from = item.getString("path");
            String name = item.optString("newname", from.substring(from.lastIndexOf('/') + 1));
            String dir = rename ? FileStore.parent(from) : item.optString("dest");
            String to = dir.equals("/") ? "/" + name : dir + "/" + name;
            CloudFile file = files.get(uid, from);
            int errno = move(uid, from, name.isEmpty() || name.contains("/") ? "" : to,
                    rename ? r.param("ondup") : item.optString("ondup", null));
            note(info, failed, uid, from, to, file == null ? 0 : file.fsId, errno);
        }
        return batch(r, uid, info, failed);
    }

    /** Moves from to to (ondup overwrite bins what is there, newcopy takes name(1), else -8); gives the errno. */
    private int move(String uid, String from, String to, String ondup) {
        if (files.get(uid, from) == null) {
            return -9;
        }
        if (!placeable(uid, to) || to.startsWith(from + "/")) {
            return -7;
        }
        if (!to.equals(from) && files.get(uid, to) != null) {
            if ("overwrite".equals(ondup)) {
                bin(uid, files.delete(uid, to));
            } else if ("newcopy".equals(ondup)) {
                to = files.freePath(uid, to);
            } else {
                return -8;
            }
        }
        files.move(uid, from, to);
        return 0;
    }

    private Reply recycleList(Request r) throws JSONException {
        List<Binned> bin = bin(r.user().uid);
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        int start = number(r, "start", 0);
        for (int i = bin.size() - 1 - start; i >= 0 && list.length() < number(r, "num", 100); i--) {
            long left = BIN_DAYS - (now - bin.get(i).time) / 86400000L;
            CloudFile entry = bin.get(i).removed.get(0);
            list.put(entry(entry, "fid=" + entry.fsId).put("leftTime", left));
        }
        return Reply.ok("timestamp", now / 1000, "list", list);
    }

    /** Restores (a taken path gives name(1)) or removes for good the bin entries of fidlist. */
    private Reply recycle(Request r, boolean restore) throws JSONException {
        String uid = r.user().uid;
        JSONArray ids = new JSONArray(r.param("fidlist"));
        JSONArray info = new JSONArray();
        JSONArray failed = new JSONArray();
        List<Binned> bin = bin(uid);
        for (int i = 0; i < ids.length(); i++) {
            Binned found = null;
            for (Binned binned : bin) {
                found = binned.removed.get(0).fsId == ids.getLong(i) ? binned : found;
            }
            String path = found == null ? "" : found.removed.get(0).path;
            if (found != null) {
                bin.remove(found);
            }
            if (found != null && restore) {
                String to = files.freePath(uid, path);
                List<CloudFile> back = new ArrayList<CloudFile>();
                for (CloudFile file : found.removed) {
                    back.add(file.at(file.fsId, to + file.path.substring(path.length())));
                }
                files.restore(uid, back);
            }
            note(info, failed, uid, path, path, ids.getLong(i), found == null ? -9 : 0);
        }
        return batch(r, uid, info, failed);
    }

    /**
     * A batch's reply: at once (errno 12 when an item failed, each item's errno in info), or
     * with async=2 a task id whose taskquery tells the status and the failed items.
     */
    private Reply batch(Request r, String uid, JSONArray info, JSONArray failed) throws JSONException {
        if (!"2".equals(r.param("async"))) {
            return Reply.json(new JSONObject().put("errno", failed.length() == 0 ? 0 : 12).put("info", info).put("taskid", 0));
        }
        long id = state.nextId++;
        JSONObject task = new JSONObject().put("errno", 0).put("status", failed.length() == 0 ? "success" : "failed")
                .put("task_errno", failed.length() == 0 ? 0 : failed.getJSONObject(0).getInt("error_code"))
                .put("progress", 100).put("total", info.length()).put("list", failed);
        state.tasks.put(id, new String[] {uid, task.toString()});
        routeTask(id);
        return Reply.ok("info", new JSONArray(), "taskid", id);
    }

    /** taskquery of one task, for its user only (so other areas' tasks keep their own routes). */
    private void routeTask(long id) {
        server.on("/api/taskquery?taskid=" + id, r -> state.tasks.get(id)[0].equals(r.user().uid)
                ? Reply.json(state.tasks.get(id)[1]) : Reply.errno(-9));
    }

    /** One item of a batch: info {errno, path}; a failed one also {from, to, path, fs_id, error_code} and, for a name taken, both metas. */
    private void note(JSONArray info, JSONArray failed, String uid, String from, String to, long fsId, int errno)
            throws JSONException {
        info.put(new JSONObject().put("errno", errno).put("path", from));
        if (errno != 0) {
            JSONObject item = new JSONObject().put("from", from).put("to", to).put("path", from).put("fs_id", fsId)
                    .put("error_code", errno);
            if (errno == -8) {
                item.put("from_meta", meta(files.get(uid, from))).put("to_meta", meta(files.get(uid, to)));
            }
            failed.put(item);
        }
    }

    private static JSONObject meta(CloudFile file) throws JSONException {
        return new JSONObject().put("size", file.size).put("mtime", file.serverMtime).put("isdir", file.isdir ? 1 : 0);
    }

    private Reply newbieTask(Request r) throws JSONException {
        String uid = r.user().uid;
        if (r.param("sign") == null || r.param("type") == null) {
            return Reply.errno(2);
        }
        state.newbie.computeIfAbsent(uid, u -> new HashMap<String, Integer>()).merge(r.param("type"), 1, Integer::sum);
        return Reply.ok();
    }

    /** The space the newbie tasks gave and could give; with detail=1 each task's done flag and times. */
    private Reply newbieQuota(Request r) throws JSONException {
        String uid = r.user().uid;
        HashMap<String, Integer> times = state.newbie.getOrDefault(uid, new HashMap<String, Integer>());
        JSONObject detail = new JSONObject();
        for (int type : NEWBIE_TASKS) {
            detail.put(String.valueOf(type), times.containsKey(String.valueOf(type)) ? 1 : 0);
        }
        JSONObject quota = new JSONObject().put("errno", 0).put("task_quota", total(uid) - QUOTA)
                .put("total_quota", TASK_BONUS * NEWBIE_TASKS.length);
        if ("1".equals(r.param("detail"))) {
            quota.put("task_detail", detail).put("task_times", new JSONObject(times));
        }
        return Reply.json(quota);
    }

    /** locatedownload of a path of the user, or of a dlink this server gave. */
    private Reply locate(Request r) throws JSONException {
        String uid = r.user().uid;
        String md5 = null;
        if (r.param("dlink") != null) {
            Matcher m = MD5_IN_LINK.matcher(r.param("dlink"));
            md5 = m.find() ? m.group(1) : null;
        } else {
            CloudFile file = files.get(uid, r.param("path"));
            md5 = file == null || file.isdir ? null : file.md5;
        }
        if (files.contentOf(md5) == null) {
            return missing();
        }
        return Reply.json(new JSONObject().put("urls", new JSONArray().put(new JSONObject().put("url", link(md5)).put("rank", 1)))
                .put("client_ip", "127.0.0.1").put("request_id", state.nextId++));
    }

    /** The stored image itself: a file of the tree by its path, or a recycle bin entry by its fid (as the bin's links name it). */
    private Reply thumbnail(Request r) {
        String uid = r.user().uid;
        CloudFile file = r.param("fid") == null ? files.get(uid, r.param("path")) : null;
        for (Binned binned : bin(uid)) {
            file = String.valueOf(binned.removed.get(0).fsId).equals(r.param("fid")) ? binned.removed.get(0) : file;
        }
        if (file == null || file.category() != 3) {
            return missing();
        }
        return PreviewArea.shown(files.content(file), "image/jpeg");
    }

    /** A playlist whose one segment is the stored file. */
    private Reply m3u8(CloudFile file) {
        if (file == null || file.isdir) {
            return missing();
        }
        return Reply.text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:" + VIDEO_SECONDS
                + "\n#EXT-X-DISCONTINUITY\n#EXTINF:" + VIDEO_SECONDS + ",\n" + link(file.md5) + "\n#EXT-X-ENDLIST\n");
    }

    private static Reply missing() {
        return Reply.json("{\"error_code\":31066,\"error_msg\":\"file does not exist\"}");
    }

    private String link(String md5) {
        return "http://" + server.host() + "/file/download?md5=" + md5;
    }

    /** The F object of the replies, with thumbnail links for images. */
    private JSONObject entry(CloudFile file) throws JSONException {
        return entry(file, "path=" + URLEncoder.encode(file.path, StandardCharsets.UTF_8));
    }

    /** The same, its thumbnail links naming the file so (its path; a recycle bin entry by its fid). */
    private JSONObject entry(CloudFile file, String named) throws JSONException {
        JSONObject json = file.toJson();
        if (file.category() == 3) {
            String thumb = "http://" + server.host() + "/rest/2.0/pcs/thumbnail?method=generate&" + named
                    + "&quality=80&size=";
            json.put("thumbs", new JSONObject().put("icon", thumb + "c60_u60").put("url1", thumb + "c140_u90")
                    .put("url2", thumb + "c360_u270").put("url3", thumb + "c850_u580"));
        }
        return json;
    }

    private JSONArray entries(List<CloudFile> list, int start, int count) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, start); i < list.size() && i < start + count; i++) {
            page.put(entry(list.get(i)));
        }
        return page;
    }

    /** Folders first, then by order (name, time or size), desc reversing it. */
    private static List<CloudFile> sorted(Collection<CloudFile> in, Request r) {
        String order = r.param("order");
        Comparator<CloudFile> by = "time".equals(order) ? Comparator.comparingLong((CloudFile f) -> f.serverMtime)
                : "size".equals(order) ? Comparator.comparingLong((CloudFile f) -> f.size)
                : Comparator.comparing((CloudFile f) -> f.name().toLowerCase(Locale.ROOT));
        List<CloudFile> out = new ArrayList<CloudFile>(in);
        out.sort(Comparator.comparing((CloudFile f) -> !f.isdir)
                .thenComparing(r.param("desc") != null ? by.reversed() : by));
        return out;
    }

    /** A path a new entry may take: absolute, with a name, and no file on the way to it. */
    private boolean placeable(String uid, String path) {
        if (path == null || !path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            return false;
        }
        for (String at = FileStore.parent(path); !at.equals("/"); at = FileStore.parent(at)) {
            CloudFile on = files.get(uid, at);
            if (on != null && !on.isdir) {
                return false;
            }
        }
        return true;
    }

    private List<Binned> bin(String uid) {
        ArrayList<Binned> bin = state.bins.computeIfAbsent(uid, u -> new ArrayList<Binned>());
        bin.removeIf(b -> System.currentTimeMillis() - b.time > BIN_DAYS * 86400000L);
        return bin;
    }

    private void bin(String uid, List<CloudFile> removed) {
        bin(uid).add(new Binned(removed, System.currentTimeMillis()));
    }

    private long used(String uid) {
        long used = 0;
        for (CloudFile file : files.all(uid)) {
            used += file.size;
        }
        return used;
    }

    private long total(String uid) {
        HashMap<String, Integer> done = state.newbie.getOrDefault(uid, new HashMap<String, Integer>());
        long total = QUOTA;
        for (int type : NEWBIE_TASKS) {
            total += done.containsKey(String.valueOf(type)) ? TASK_BONUS : 0;
        }
        return total;
    }

    private static Reply created(CloudFile file) throws JSONException {
        return Reply.ok("fs_id", file.fsId, "path", file.path, "ctime", file.serverCtime, "mtime", file.serverMtime,
                "isdir", file.isdir ? 1 : 0, "status", 0);
    }

    private static int number(Request r, String name, int otherwise) {
        String value = r.param(name);
        return value == null || !value.matches("-?\\d{1,9}") ? otherwise : Integer.parseInt(value);
    }
}
