// Part of the replacement server that stands in for the app's servers: each user's cloud files, shared by all areas.
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.kernel.encode.EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cloud files of every user, by uid: each tree maps a path ("/a/b.txt", the root "/" holds
 * no entry) to its entry; the file's bytes are kept once per md5 (in memory, or under the
 * server's data folder). Every change is logged with a growing number, the cursor of filediff.
 */
public final class FileStore implements Serializable {

    /** An entry: a folder or a file; entries never change, a move makes a new one with the same fs_id. */
    public static final class CloudFile implements Serializable {
        public final long fsId;
        public final String path;
        public final boolean isdir;
        public final long size;
        public final String md5;
        /** Seconds since 1970, as the server gives them. */
        public final long serverCtime;
        public final long serverMtime;
        public final long localCtime;
        public final long localMtime;

        CloudFile(long fsId, String path, boolean isdir, long size, String md5, long ctime, long mtime) {
            this.fsId = fsId;
            this.path = path;
            this.isdir = isdir;
            this.size = size;
            this.md5 = md5;
            this.serverCtime = ctime;
            this.serverMtime = mtime;
            this.localCtime = ctime;
            this.localMtime = mtime;
        }

        public String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public String parent() {
            return FileStore.parent(path);
        }

        /** The app's category numbers: 1 video, 2 audio, 3 image, 4 document, 5 app, 6 other (and folders), 7 torrent. */
        public int category() {
            FileType type = FileType.getTypeByName(name());
            return isdir ? 6 : FileTypeMapper.toCategoryCode(type);
        }

        /** The file object of the replies: fs_id, path, server_filename, isdir, size, md5, category, times. */
        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("fs_id", fsId).put("path", path).put("server_filename", name())
                    .put("isdir", isdir ? 1 : 0).put("size", size).put("md5", md5 == null ? "" : md5)
                    .put("category", category()).put("server_ctime", serverCtime).put("server_mtime", serverMtime)
                    .put("local_ctime", localCtime).put("local_mtime", localMtime);
        }

        CloudFile at(long newFsId, String newPath) {
            return new CloudFile(newFsId, newPath, isdir, size, md5, serverCtime, serverMtime);
        }
    }

    /** A logged change: the entry added (or, with deleted, removed) as change number cursor. */
    public static final class Change implements Serializable {
        public final long cursor;
        public final CloudFile file;
        public final boolean deleted;

        Change(long cursor, CloudFile file, boolean deleted) {
            this.cursor = cursor;
            this.file = file;
            this.deleted = deleted;
        }
    }

    private final Map<String, TreeMap<String, CloudFile>> trees = new HashMap<String, TreeMap<String, CloudFile>>();
    private final Map<String, List<Change>> changes = new HashMap<String, List<Change>>();
    private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
    private long nextFsId = 1;
    private long nextChange = 1;
    /** Where the bytes are kept when the server has a data folder; null keeps them in memory. */
    transient File contentDir;

    public CloudFile get(String uid, String path) {
        return tree(uid).get(path);
    }

    public CloudFile get(String uid, long fsId) {
        for (CloudFile file : tree(uid).values()) {
            if (file.fsId == fsId) {
                return file;
            }
        }
        return null;
    }

    /** Every entry of the user, in path order. */
    public Collection<CloudFile> all(String uid) {
        return new ArrayList<CloudFile>(tree(uid).values());
    }

    /** The entries right inside the folder ("/" for the root), in path order. */
    public List<CloudFile> list(String uid, String dir) {
        List<CloudFile> inside = new ArrayList<CloudFile>();
        for (CloudFile file : tree(uid).values()) {
            if (file.parent().equals(dir)) {
                inside.add(file);
            }
        }
        return inside;
    }

    /** The folder at path, made with its parents where missing. */
    public CloudFile mkdirs(String uid, String path) {
        if (path.equals("/")) {
            return null;
        }
        CloudFile dir = get(uid, path);
        if (dir == null) {
            mkdirs(uid, parent(path));
            long now = System.currentTimeMillis() / 1000;
            dir = add(uid, new CloudFile(nextFsId++, path, true, 0, null, now, now));
        }
        return dir;
    }

    /** Keeps the bytes as the file at path (its folders made), in place of an entry there. */
    public CloudFile put(String uid, String path, byte[] content) {
        String md5 = EncodeUtil.encodeBytes(content, false);
        if (contentDir == null) {
            contents.put(md5, content);
        } else {
            try {
                contentDir.mkdirs();
                Files.write(new File(contentDir, md5).toPath(), content);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (get(uid, path) != null) {
            delete(uid, path);
        }
        mkdirs(uid, parent(path));
        long now = System.currentTimeMillis() / 1000;
        return add(uid, new CloudFile(nextFsId++, path, false, content.length, md5, now, now));
    }

    /** The bytes of a file, or null. */
    public byte[] content(CloudFile file) {
        return contentOf(file.md5);
    }

    /** The bytes kept under this md5 (for any user), or null: a known md5 makes a rapid upload. */
    public byte[] contentOf(String md5) {
        if (md5 == null || contentDir == null) {
            return md5 == null ? null : contents.get(md5);
        }
        try {
            File file = new File(contentDir, md5);
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** path when free, else the first free "name(1).ext", "name(2).ext", ... beside it. */
    public String freePath(String uid, String path) {
        int dot = path.lastIndexOf('.');
        boolean ext = dot > path.lastIndexOf('/') + 1;
        String free = path;
        for (int i = 1; get(uid, free) != null; i++) {
            free = ext ? path.substring(0, dot) + "(" + i + ")" + path.substring(dot) : path + "(" + i + ")";
        }
        return free;
    }

    /** Moves (or renames) the entry and what a folder holds to the path to; null when from is missing. */
    public CloudFile move(String uid, String from, String to) {
        if (get(uid, from) == null) {
            return null;
        }
        List<CloudFile> moving = delete(uid, from);
        mkdirs(uid, parent(to));
        for (CloudFile file : moving) {
            add(uid, file.at(file.fsId, to + file.path.substring(from.length())));
        }
        return get(uid, to);
    }

    /** Removes the entry and what a folder holds; gives what was removed, the entry first (empty when missing). */
    public List<CloudFile> delete(String uid, String path) {
        List<CloudFile> removed = new ArrayList<CloudFile>();
        for (CloudFile file : tree(uid).values()) {
            if (file.path.equals(path) || file.path.startsWith(path + "/")) {
                removed.add(file);
            }
        }
        for (CloudFile file : removed) {
            tree(uid).remove(file.path);
            log(uid, file, true);
        }
        return removed;
    }

    /** Puts back entries removed before (the recycle bin's restore), with their fs_ids. */
    public void restore(String uid, List<CloudFile> files) {
        for (CloudFile file : files) {
            mkdirs(uid, file.parent());
            add(uid, file);
        }
    }

    /** The changes after the cursor (0 for all), oldest first. */
    public List<Change> changes(String uid, long cursor) {
        List<Change> after = new ArrayList<Change>();
        for (Change change : changes.getOrDefault(uid, new ArrayList<Change>())) {
            if (change.cursor > cursor) {
                after.add(change);
            }
        }
        return after;
    }

    /** The number of the newest change of anyone (0 before any). */
    public long cursor() {
        return nextChange - 1;
    }

    /** The folder that holds the absolute path ("/" for an entry of the root). */
    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    private CloudFile add(String uid, CloudFile file) {
        tree(uid).put(file.path, file);
        log(uid, file, false);
        return file;
    }

    private void log(String uid, CloudFile file, boolean deleted) {
        changes.computeIfAbsent(uid, u -> new ArrayList<Change>()).add(new Change(nextChange++, file, deleted));
    }

    private TreeMap<String, CloudFile> tree(String uid) {
        return trees.computeIfAbsent(uid, u -> new TreeMap<String, CloudFile>());
    }
}
