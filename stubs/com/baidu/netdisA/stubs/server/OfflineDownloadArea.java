// Part of the replacement server that stands in for the app's servers: offline download (/rest/2.0/services/cloud_dl).
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.io.ErrorCode;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offline download: a task fetches a URL into the user's tree on the server's side. Only
 * addresses of this machine (127.0.0.1, localhost) are fetched, in the background; a task for
 * any other host, and a BT, eMule or magnet task (no peers here), fails. Torrents are read from
 * the user's tree when they are plain bencode: their files (query_sinfo, query_sharedsinfo)
 * and, by their info hash, a magnet link's files (query_magnetinfo); anything else is none found.
 */
public final class OfflineDownloadArea implements Area {

    private static final String PATH = "/rest/2.0/services/cloud_dl";

    /** error_code of a task that is unknown, or not running when cancelled. */
    static final int NO_SUCH_TASK = 36016;

    static final class Task implements Serializable {
        final long id;
        final String uid;
        final String sourceUrl;
        final int type;
        final long createTime = System.currentTimeMillis() / 1000;
        String name;
        /** The folder as the app sent it; for an http/ftp task the file's path in it. */
        String savePath;
        int status = OfflineResourceEnum.DOWNLOADING.valueOf();
        long size;
        long startTime;
        long finishTime;
        long fsId;
        /** A BT task's files, as the replies list them (JSON array text). */
        String fileList = "[]";

        Task(long id, String uid, String sourceUrl, int type) {
            this.id = id;
            this.uid = uid;
            this.sourceUrl = sourceUrl;
            this.type = type;
        }

        /** The task object of both the list and the queries. */
        JSONObject toJson() throws Exception {
            boolean done = status == OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf();
            // finished_size is 0 until the task completes and then jumps to the whole size, so a
            // running task never shows partial progress here, unlike a service that reports the
            // bytes fetched so far through this field.
            return new JSONObject().put("result", 0).put("task_id", String.valueOf(id)).put("task_name", name)
                    .put("status", status).put("save_path", savePath).put("source_url", sourceUrl)
                    .put("create_time", createTime).put("start_time", startTime).put("finish_time", finishTime)
                    .put("file_size", size).put("finished_size", done ? size : 0).put("fsid", fsId)
                    .put("od_type", type).put("file_list", new JSONArray(fileList));
        }
    }

    static final class Tasks implements Serializable {
        final List<Task> list = new ArrayList<Task>();
        long nextId = 1;
    }

    @Override
    public void register(final ReplacementServer server) {
        final Tasks tasks = server.state("offline", new Tasks());
        for (Task task : tasks.list) {
            if (task.status == OfflineResourceEnum.DOWNLOADING.valueOf()) {
                finish(task, OfflineResourceEnum.DOWNLOAD_FAILED.valueOf());
            }
        }
        final FileStore files = server.files();
        server.on(PATH + "?method=add_task", r -> {
            User user = r.user();
            Task task = new Task(tasks.nextId++, user.uid, r.param("source_url"), Integer.parseInt(r.param("type")));
            task.savePath = r.param("save_path");
            String host = null;
            if (task.type == 2) {
                FileStore.CloudFile torrent = files.get(user.uid, String.valueOf(r.param("source_path")));
                Map<String, Object> parsed = torrent == null ? null : torrent(files.content(torrent));
                if (parsed == null) {
                    return refuse(ErrorCode.OFFLINE_ILLEGAL_TORRENT);
                }
                task.name = (String) parsed.get("name");
                task.fileList = fileInfo(parsed).toString();
            } else if (task.type > 2) {
                task.name = task.sourceUrl;
            } else {
                URI uri = URI.create(task.sourceUrl);
                String last = uri.getRawPath() == null ? "" : uri.getRawPath().replaceAll(".*/", "");
                task.name = last.isEmpty() ? uri.getHost() : URLDecoder.decode(last, "UTF-8");
                String dir = task.savePath.replaceAll("/+$", "");
                task.savePath = dir + "/" + task.name;
                host = uri.getHost();
            }
            tasks.list.add(task);
            if (host != null && (host.equals("localhost") || host.startsWith("127."))) {
                task.startTime = task.createTime;
                new Thread(() -> fetch(server, files, task), "OfflineDownload-" + task.id).start();
            } else {
                finish(task, OfflineResourceEnum.DOWNLOAD_FAILED.valueOf());
            }
            return Reply.ok("task_id", String.valueOf(task.id), "rapid_download", 0);
        });
        server.on(PATH + "?method=list_task", r -> {
            User user = r.user();
            String status = r.param("status");
            List<String> statuses = status == null || status.isEmpty() ? null : Arrays.asList(status.split(","));
            List<Task> mine = new ArrayList<Task>();
            for (Task task : tasks.list) {
                if (task.uid.equals(user.uid) && (statuses == null || statuses.contains(String.valueOf(task.status)))) {
                    mine.add("1".equals(r.param("asc")) ? mine.size() : 0, task);
                }
            }
            int start = Math.min(mine.size(), Integer.parseInt(r.param("start")));
            JSONArray info = new JSONArray();
            for (Task task : mine.subList(start, Math.min(mine.size(), start + Integer.parseInt(r.param("limit"))))) {
                info.put(task.toJson());
            }
            return Reply.ok("total", mine.size(), "task_info", info);
        });
        server.on(PATH + "?method=query_task", r -> {
            User user = r.user();
            JSONObject info = new JSONObject();
            for (String id : r.param("task_ids").split(",")) {
                Task task = find(tasks, user, id);
                info.put(id, task == null ? new JSONObject().put("result", 1) : task.toJson());
            }
            return Reply.ok("task_info", info);
        });
        server.on(PATH + "?method=cancel_task", r -> {
            Task task = find(tasks, r.user(), r.param("task_id"));
            if (task == null || task.status != OfflineResourceEnum.DOWNLOADING.valueOf()) {
                return refuse(NO_SUCH_TASK);
            }
            finish(task, OfflineResourceEnum.DOWNLOAD_CANCEL.valueOf());
            return Reply.ok("task_id", r.param("task_id"));
        });
        server.on(PATH + "?method=delete_task", r -> {
            Task task = find(tasks, r.user(), r.param("task_id"));
            if (task == null) {
                return refuse(NO_SUCH_TASK);
            }
            finish(task, OfflineResourceEnum.TASK_DELETE.valueOf());
            tasks.list.remove(task);
            return Reply.ok();
        });
        server.on(PATH + "?method=query_magnetinfo", r -> {
            User user = r.user();
            String hash = r.param("source_url").replaceAll("(?i).*xt=urn:btih:([0-9a-f]{40}).*", "$1");
            JSONArray found = new JSONArray();
            for (FileStore.CloudFile file : files.all(user.uid)) {
                Map<String, Object> parsed = file.category() == 7 ? torrent(files.content(file)) : null;
                if (parsed != null && hash.equalsIgnoreCase((String) parsed.get("sha1"))) {
                    found = fileInfo(parsed);
                    break;
                }
            }
            return Reply.ok("total", found.length(), "magnet_info", found);
        });
        server.on(PATH + "?method=query_sinfo", r -> sinfo(files, files.get(r.user().uid, r.param("source_path"))));
        server.on(PATH + "?method=query_sharedsinfo", r -> {
            r.user();
            FileStore.CloudFile file = files.get(r.param("uk"), Long.parseLong(r.param("fs_id")));
            return sinfo(files, file != null && ShareLinkArea.isShared(server, r.param("uk"), file.path) ? file : null);
        });
    }

    /** Fetches the task's URL (off the server's lock) and keeps it in the tree unless the task ended meanwhile. */
    private static void fetch(ReplacementServer server, FileStore files, Task task) {
        byte[] data = null;
        int failed = OfflineResourceEnum.DOWNLOAD_FAILED.valueOf();
        try {
            URLConnection connection = URI.create(task.sourceUrl).toURL().openConnection();
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() == 404) {
                failed = OfflineResourceEnum.RESOURCE_NO_EXISTS.valueOf();
            }
            try (InputStream in = connection.getInputStream()) {
                data = in.readAllBytes();
            }
        } catch (Exception e) {
            data = null;
        }
        synchronized (server) {
            if (task.status != OfflineResourceEnum.DOWNLOADING.valueOf()) {
                return;
            }
            if (data == null) {
                finish(task, failed);
                return;
            }
            task.savePath = files.freePath(task.uid, task.savePath);
            task.size = data.length;
            task.fsId = files.put(task.uid, task.savePath, data).fsId;
            finish(task, OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf());
        }
    }

    private static void finish(Task task, int status) {
        task.status = status;
        task.finishTime = System.currentTimeMillis() / 1000;
    }

    private static Task find(Tasks tasks, User user, String id) {
        for (Task task : tasks.list) {
            if (task.uid.equals(user.uid) && String.valueOf(task.id).equals(id)) {
                return task;
            }
        }
        return null;
    }

    private static Reply refuse(int errorCode) {
        return Reply.json("{\"errno\":0,\"error_code\":" + errorCode + ",\"error_msg\":\"refused\"}");
    }

    /** query_sinfo's reply for a torrent file: its files, or none found. */
    private static Reply sinfo(FileStore files, FileStore.CloudFile file) throws Exception {
        Map<String, Object> parsed = file == null ? null : torrent(files.content(file));
        if (parsed == null) {
            return Reply.ok("total", 0);
        }
        JSONArray info = fileInfo(parsed);
        return Reply.ok("total", info.length(), "torrent_info", new JSONObject().put("file_info", info)
                .put("sha1", parsed.get("sha1")).put("file_count", info.length()).put("real_file_count", info.length()));
    }

    /** The torrent's files as [{file_name, size}], a many-file torrent's under its folder name. */
    @SuppressWarnings("unchecked")
    private static JSONArray fileInfo(Map<String, Object> torrent) throws Exception {
        JSONArray info = new JSONArray();
        Map<String, Object> dict = (Map<String, Object>) torrent.get("info");
        List<Object> many = (List<Object>) dict.get("files");
        for (Object each : many == null ? List.of((Object) dict) : many) {
            Map<String, Object> file = (Map<String, Object>) each;
            StringBuilder name = new StringBuilder((String) torrent.get("name"));
            for (Object part : many == null ? List.of() : (List<Object>) file.get("path")) {
                name.append('/').append(new String((byte[]) part, StandardCharsets.UTF_8));
            }
            info.put(new JSONObject().put("file_name", name.toString()).put("size", file.get("length")));
        }
        return info;
    }

    /**
     * A plain (bencoded) torrent: its "info" dictionary, the torrent's "name" and the info
     * hash as "sha1" (hex); null for anything else.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> torrent(byte[] data) {
        try {
            Map<String, Object> top = (Map<String, Object>) bdecode(data, new int[] {0});
            Map<String, Object> info = (Map<String, Object>) top.get("info");
            int[] span = (int[]) top.get("info-span");
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, span[0], span[1]))) {
                sha1.append(String.format("%02x", b));
            }
            Map<String, Object> torrent = new LinkedHashMap<String, Object>();
            torrent.put("info", info);
            torrent.put("name", new String((byte[]) info.get("name"), StandardCharsets.UTF_8));
            torrent.put("sha1", sha1.toString());
            return torrent;
        } catch (RuntimeException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The bencoded value at at[0], which moves past it: Long, byte[], List or Map (a dict keeps its "info" span). */
    private static Object bdecode(byte[] data, int[] at) {
        byte first = data[at[0]];
        if (first == 'i' || Character.isDigit(first)) {
            int skip = first == 'i' ? 1 : 0;
            int end = at[0];
            while (data[end] != (first == 'i' ? 'e' : ':')) {
                end++;
            }
            long number = Long.parseLong(new String(data, at[0] + skip, end - at[0] - skip, StandardCharsets.US_ASCII));
            at[0] = end + 1 + (first == 'i' ? 0 : (int) number);
            return first == 'i' ? (Object) number : Arrays.copyOfRange(data, end + 1, at[0]);
        }
        if (first != 'l' && first != 'd') {
            throw new IllegalArgumentException("not bencode");
        }
        at[0]++;
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> dict = new LinkedHashMap<String, Object>();
        while (data[at[0]] != 'e') {
            if (first == 'l') {
                list.add(bdecode(data, at));
                continue;
            }
            String key = new String((byte[]) bdecode(data, at), StandardCharsets.UTF_8);
            int from = at[0];
            dict.put(key, bdecode(data, at));
            if (key.equals("info")) {
                dict.put("info-span", new int[] {from, at[0]});
            }
        }
        at[0]++;
        return first == 'l' ? list : dict;
    }
}
