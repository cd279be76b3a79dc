// Part of the replacement server that stands in for the app's servers: chat messages, groups, their files and tags (cloud p2p host).
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.stubs.server.FileStore.CloudFile;
import com.baidu.netdisA.stubs.server.FriendsArea.People;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Chat messages between users and in groups: text, rich text and files of the sender's tree
 * (kept as they were when sent, folders with their contents), the unread lists, diffs, read
 * marks, deletes and withdrawals; the files of messages (lists, downloads, video streams, saving
 * into the reader's tree one by one or in batches, by month, sender and file type); groups (made,
 * joined by invitation, renamed, members added, removed or leaving, name cards, favourites) and
 * their tags, the folders the owner sorts shared messages into. Every user of the run sees the
 * same state. Message files carry their download link encrypted as the app decrypts it.
 */
public final class ChatArea implements Area {

    /** A message: to a user (to) or a group (gid), with its text, rich text (JSON) or files. */
    static final class Message implements Serializable {
        final long id;
        final long from;
        final long to;
        final long gid;
        final int type;
        final String text;
        final String richText;
        /** The entries sent, and every entry under them (the entries sent among them). */
        final ArrayList<CloudFile> files;
        final ArrayList<CloudFile> tree;
        /** When it was sent, in milliseconds (the unit the app keeps its messages' times in); the server's other chat times are seconds. */
        final long ctime;
        /** A group notice (type 103): {uk:[..], uname:[..], msg} with %s for the names. */
        String template;
        boolean read;
        boolean withdrawn;
        long tagId;
        final HashSet<Long> deletedFor = new HashSet<Long>();

        Message(long id, long from, long to, long gid, int type, String text, String richText,
                ArrayList<CloudFile> files, ArrayList<CloudFile> tree, long ctime) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.gid = gid;
            this.type = type;
            this.text = text;
            this.richText = richText;
            this.files = files;
            this.tree = tree;
            this.ctime = ctime;
        }
    }

    /** A folder of a group's shared messages. */
    static final class Tag implements Serializable {
        final long id;
        long parent;
        String name;
        final long ctime;
        long mtime;

        Tag(long id, long parent, String name, long ctime) {
            this.id = id;
            this.parent = parent;
            this.name = name;
            this.ctime = ctime;
            this.mtime = ctime;
        }
    }

    static final class Group implements Serializable {
        final long gid;
        String name;
        String desc;
        String announce;
        final long owner;
        final long ctime;
        long mtime;
        boolean deleted;
        /** Member uk to the time it joined, in order of joining. */
        final LinkedHashMap<Long, Long> members = new LinkedHashMap<Long, Long>();
        final HashMap<Long, String> cards = new HashMap<Long, String>();
        final HashMap<Long, Long> readTimes = new HashMap<Long, Long>();
        final HashSet<Long> favorites = new HashSet<Long>();
        final LinkedHashMap<Long, Tag> tags = new LinkedHashMap<Long, Tag>();
        /** Invitation sign to {time, inviter uk}. */
        final HashMap<String, long[]> invites = new HashMap<String, long[]>();

        /** A group of the owner, with the name, description and announcement of the request that made it. */
        Group(long gid, Request made, long owner, long ctime) {
            this.gid = gid;
            this.name = made.param("name") == null ? "" : made.param("name");
            this.desc = made.param("desc") == null ? "" : made.param("desc");
            this.announce = made.param("announce") == null ? "" : made.param("announce");
            this.owner = owner;
            this.ctime = ctime;
            this.mtime = ctime;
        }

        boolean has(long uk) {
            return !deleted && members.containsKey(uk);
        }
    }

    static final class Chats implements Serializable {
        final ArrayList<Message> messages = new ArrayList<Message>();
        final LinkedHashMap<Long, Group> groups = new LinkedHashMap<Long, Group>();
        /** uk to the time its list of groups last changed. */
        final HashMap<Long, Long> groupListTimes = new HashMap<Long, Long>();
        /** Batch transfer task id to its status reply. */
        final HashMap<String, String> batches = new HashMap<String, String>();
        long nextId = 1000;

        Message message(long id) {
            for (Message message : messages) {
                if (message.id == id) {
                    return message;
                }
            }
            return null;
        }
    }

    private ReplacementServer server;
    private People people;
    private Chats chats;

    @Override
    public void register(final ReplacementServer server) {
        this.server = server;
        people = FriendsArea.people(server);
        chats = server.state("chat", new Chats());
        registerMessages();
        registerMessageFiles();
        registerGroups();
        registerTags();
    }

    private void registerMessages() {
        server.on("/mbox/msg/send", r -> {
            User me = r.user();
            JSONObject refused = FriendsArea.captchaRefused(server, people, r);
            if (refused != null) {
                return Reply.json(refused);
            }
            boolean toGroup = !"3".equals(r.param("send_type"));
            int type = Integer.parseInt(r.param("msg_type"));
            ArrayList<CloudFile> files = new ArrayList<CloudFile>();
            ArrayList<CloudFile> tree = new ArrayList<CloudFile>();
            if (type != 1 && type != 3) {
                for (long fsId : FriendsArea.uks(r.param("fs_ids"))) {
                    CloudFile file = server.files().get(me.uid, fsId);
                    if (file == null) {
                        return Reply.errno(2);
                    }
                    files.add(file);
                    for (CloudFile entry : server.files().all(me.uid)) {
                        if (entry.path.equals(file.path) || entry.path.startsWith(file.path + "/")) {
                            tree.add(entry);
                        }
                    }
                }
            }
            JSONArray receivers = new JSONArray(r.param("receiver"));
            Map<Long, String> names = FriendsArea.names();
            for (int i = 0; i < receivers.length(); i++) {
                long to = receivers.getLong(i);
                Group group = chats.groups.get(to);
                if (toGroup ? group == null || group.deleted : !names.containsKey(to)) {
                    return Reply.errno(toGroup ? 2102 : 2);
                }
                if (toGroup ? !group.has(me.uk) : people.blocks(to, me.uk)) {
                    return Reply.errno(toGroup ? 2103 : 2107);
                }
            }
            JSONArray ids = new JSONArray();
            long ctime = people.next() * 1000;
            for (int i = 0; i < receivers.length(); i++) {
                long to = receivers.getLong(i);
                Message message = new Message(chats.nextId++, me.uk, toGroup ? 0 : to, toGroup ? to : 0, type,
                        type == 1 ? r.param("msg") : null, type == 3 ? r.param("msg") : null, files, tree, ctime);
                chats.messages.add(message);
                ids.put(message.id);
            }
            return Reply.ok("ctime", ctime, "arr_msg_id", ids);
        });
        server.on("/mbox/msg/sendsysmsg", r -> {
            User me = r.user();
            long ctime = people.next() * 1000;
            long id = 0;
            // the app sends only send_type 3 here: an invitation to be friends
            for (long to : FriendsArea.uks(r.param("receiver"))) {
                id = add(new Message(chats.nextId++, me.uk, to, 0, 1, me.name + " invites you to be friends", null,
                        new ArrayList<CloudFile>(), new ArrayList<CloudFile>(), ctime)).id;
            }
            return Reply.ok("msg_id", id);
        });
        server.on("/mbox/query/diff", r -> {
            long me = r.user().uk;
            long single = Long.parseLong(r.param("single_marked_time"));
            // marked by a group message list's timestamp, in seconds
            long groupMsgs = Long.parseLong(r.param("group_msg_marked_time"));
            int singleRead = 0;
            LinkedHashMap<Long, Boolean> groups = new LinkedHashMap<Long, Boolean>();
            for (Message message : chats.messages) {
                if (message.gid == 0 && message.to == me && sees(me, message) && message.ctime > single) {
                    singleRead = 1;
                } else if (message.gid != 0 && sees(me, message) && message.ctime > groupMsgs * 1000) {
                    groups.put(message.gid, true);
                }
            }
            boolean listChanged = chats.groupListTimes.getOrDefault(me, 0L) > Long.parseLong(r.param("group_list_time"));
            return Reply.ok("timestamp", people.stamp(), "single_msg_read", singleRead,
                    "group_list_read", listChanged ? 1 : 0, "group_msg_read", new JSONArray(groups.keySet()));
        });
        server.on("/mbox/msg/unreadlist", r -> {
            long me = r.user().uk;
            long after = r.param("last_msg_time") == null ? 0 : Long.parseLong(r.param("last_msg_time"));
            long from = r.param("f_uk") == null ? 0 : Long.parseLong(r.param("f_uk"));
            int limit = r.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("limit"));
            Map<Long, String> names = FriendsArea.names();
            JSONArray records = new JSONArray();
            for (Message message : chats.messages) {
                if (message.gid == 0 && message.to == me && sees(me, message) && (from == 0 || message.from == from)
                        && (after > 0 ? message.ctime > after : !message.read) && records.length() < limit) {
                    records.put(personMessage(message, names));
                }
            }
            return Reply.ok("records", records, "timestamp", people.stamp());
        });
        server.on("/mbox/msg/sharediff", r -> {
            long me = r.user().uk;
            long after = r.param("cursor") == null ? 0 : Long.parseLong(r.param("cursor"));
            long with = r.param("to_uk") == null ? 0 : Long.parseLong(r.param("to_uk"));
            Map<Long, String> names = FriendsArea.names();
            JSONArray sent = new JSONArray();
            JSONArray received = new JSONArray();
            for (Message message : chats.messages) {
                if (message.gid == 0 && !message.files.isEmpty() && sees(me, message) && message.ctime > after) {
                    long other = message.from == me ? message.to : message.from;
                    if (with == 0 || other == with) {
                        (message.from == me ? sent : received).put(personMessage(message, names));
                    }
                }
            }
            JSONObject records = new JSONObject().put("cursor", String.valueOf(people.stamp() * 1000)).put("has_more", 0)
                    .put("isend_list", sent).put("sendme_list", received);
            return Reply.ok("records", records, "timestamp", people.stamp());
        });
        server.on("/mbox/msg/setread", r -> {
            long me = r.user().uk;
            long until = Long.parseLong(r.param("last_msg_time"));
            long from = r.param("from_uk") == null ? 0 : Long.parseLong(r.param("from_uk"));
            for (Message message : chats.messages) {
                if (message.gid == 0 && message.to == me && message.ctime <= until && (from == 0 || message.from == from)) {
                    message.read = true;
                }
            }
            return Reply.errno(0);
        });
        server.on("/mbox/msg/delete", r -> {
            long me = r.user().uk;
            JSONArray failed = new JSONArray();
            for (long id : FriendsArea.uks(r.param("msg_ids"))) {
                Message message = chats.message(id);
                if (message == null || !sees(me, message)) {
                    failed.put(new JSONObject().put("tag_id", id).put("errno", 2131));
                } else {
                    message.deletedFor.add(me);
                }
            }
            return Reply.ok("records", failed);
        });
        server.on("/mbox/msg/cancelshare", r -> {
            long me = r.user().uk;
            long to = Long.parseLong(r.param("to_uk"));
            List<Long> ids = new ArrayList<Long>();
            for (long id : FriendsArea.uks(r.param("msg_ids"))) {
                ids.add(id);
            }
            for (Message message : chats.messages) {
                if (message.gid == 0 && message.from == me && message.to == to
                        && ("0".equals(r.param("op_type")) ? ids.contains(message.id) : !message.files.isEmpty())) {
                    message.withdrawn = true;
                }
            }
            return Reply.errno(0);
        });
    }

    private void registerMessageFiles() {
        server.on("/mbox/msg/shareinfo", r -> {
            Message message = readable(r, Long.parseLong(r.param("msg_id")));
            if (message == null) {
                return Reply.errno(2131);
            }
            List<CloudFile> files = message.files;
            long fsId = r.param("fs_id") == null ? 0 : Long.parseLong(r.param("fs_id"));
            if (fsId > 0) {
                CloudFile file = entry(message, fsId);
                if (file == null) {
                    return Reply.errno(2131);
                }
                files = file.isdir ? children(message, file) : Collections.singletonList(file);
            }
            int num = r.param("num") == null ? 100 : Integer.parseInt(r.param("num"));
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            List<CloudFile> shown = FriendsArea.page(files, String.valueOf((page - 1) * num), String.valueOf(num));
            return Reply.ok("records", files(shown), "has_more", page * num < files.size() ? 1 : 0,
                    "timestamp", people.stamp());
        });
        server.on("/mbox/msg/filelist", r -> {
            Message message = readable(r, Long.parseLong(r.param("msg_id")));
            if (message == null) {
                return Reply.errno(2131);
            }
            int size = r.param("size") == null ? 100 : Integer.parseInt(r.param("size"));
            int page = Math.max(1, Integer.parseInt(r.param("page")));
            List<CloudFile> shown = FriendsArea.page(message.files, String.valueOf((page - 1) * size), String.valueOf(size));
            return Reply.ok("records", new JSONObject().put("list", files(shown)),
                    "has_more", page * size < message.files.size() ? 1 : 0, "timestamp", people.stamp());
        });
        server.on("/mbox/group/listfile", r -> {
            Message message = readable(r, Long.parseLong(r.param("msgid")));
            if (message == null || message.gid != Long.parseLong(r.param("gid"))) {
                return Reply.errno(2131);
            }
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            List<CloudFile> shown = FriendsArea.page(message.files, String.valueOf((page - 1) * 100), "100");
            return Reply.ok("records", files(shown), "has_more", page * 100 < message.files.size() ? 1 : 0,
                    "timestamp", people.stamp());
        });
        server.on("/mbox/msg/msginfobatch", r -> {
            long me = r.user().uk;
            JSONObject records = new JSONObject();
            for (String key : new String[] {"f_msg", "t_msg", "g_msg"}) {
                JSONObject byId = new JSONObject();
                for (long id : FriendsArea.uks(r.param(key + "ids"))) {
                    Message message = chats.message(id);
                    if (message != null && sees(me, message)) {
                        byId.put(String.valueOf(id), files(message.files));
                    }
                }
                records.put(key, byId);
            }
            return Reply.ok("records", records, "timestamp", people.stamp());
        });
        server.on("/api/sharedownload", r -> {
            Message message = readable(r, Long.parseLong(r.param("primaryid")));
            if (message == null) {
                return Reply.errno(2131);
            }
            JSONArray list = new JSONArray();
            for (long fsId : FriendsArea.uks(r.param("fid_list"))) {
                CloudFile file = entry(message, fsId);
                if (file != null) {
                    list.put(file.toJson().put("dlink", dlink(server, file)).put("path_md5", file.md5).put("file_key", file.md5));
                }
            }
            return Reply.ok("list", list, "server_time", people.stamp());
        });
        server.on("/mbox/streaming", r -> {
            Message message = readable(r, Long.parseLong(r.param("msg_id")));
            CloudFile file = message == null ? null : entry(message, Long.parseLong(r.param("fs_id")));
            if (file == null) {
                return Reply.errno(2131);
            }
            return Reply.ok("url", "http://" + server.host() + "/mbox/msg/streaming?from_uk=" + message.from
                    + "&msg_id=" + message.id + "&fs_id=" + file.fsId + "&type=M3U8_AUTO_480");
        });
        server.on("/mbox/msg/streaming", r -> {
            Message message = readable(r, Long.parseLong(r.param("msg_id")));
            CloudFile file = message == null ? null : entry(message, Long.parseLong(r.param("fs_id")));
            if (file == null || file.category() != 1) {
                return Reply.errno(2131);
            }
            return Reply.text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXTINF:10,\n" + dlink(server, file) + "\n#EXT-X-ENDLIST\n");
        });
        server.on("/mbox/msg/transfer", r -> {
            User me = r.user();
            Message message = readable(r, Long.parseLong(r.param("msg_id")));
            if (message == null) {
                return Reply.errno(2131);
            }
            String path = r.param("path");
            // a missing folder is made, as a share link's transfer makes it
            if (!"/".equals(path) && server.files().get(me.uid, path) != null && !server.files().get(me.uid, path).isdir) {
                return Reply.errno(447);
            }
            for (long fsId : FriendsArea.uks(r.param("fs_ids"))) {
                CloudFile file = entry(message, fsId);
                if (file == null || !save(me.uid, message, file, path)) {
                    return Reply.errno(2131);
                }
            }
            return Reply.ok("task_id", 0, "limit", 0, "num_limit_no_vip", 0, "num_limit_no_super_vip", 0);
        });
        server.on("/mbox/batchtransfer/commit", r -> {
            User me = r.user();
            String path = r.param("path");
            // the app's default folder, which it never checks, is made as a share link's transfer makes it
            int status = "/".equals(path) || OfflineResource.TARGET_PATH.equals(path)
                    || server.files().get(me.uid, path) != null ? 3 : 9;
            int success = 0;
            JSONArray messages = new JSONArray();
            for (long id : FriendsArea.uks(r.param("msg_ids"))) {
                Message message = readable(r, id);
                int saved = message == null ? 5 : status == 3 ? saveAll(me.uid, message, path) : status;
                success += saved == 3 ? 1 : 0;
                messages.put(new JSONObject().put("msg_id", id).put("msg_type", message == null ? 0 : message.type)
                        .put("path", path).put("status", saved));
            }
            JSONArray tags = new JSONArray();
            Group group = chats.groups.get(r.param("gid") == null ? 0L : Long.parseLong(r.param("gid")));
            for (long tagId : FriendsArea.uks(r.param("tag_ids"))) {
                int total = 0;
                int saved = 0;
                for (Message message : group == null || !group.has(me.uk) ? new ArrayList<Message>() : tagged(group, tagId)) {
                    total++;
                    saved += status == 3 && saveAll(me.uid, message, path + "/" + tagPath(group, tagId)) == 3 ? 1 : 0;
                }
                boolean found = group != null && group.tags.containsKey(tagId);
                success += found && saved == total ? 1 : 0;
                tags.put(new JSONObject().put("root_tag_id", tagId).put("msg_type", 0).put("total", total)
                        .put("success", saved).put("failed", total - saved).put("process", 0)
                        .put("status", !found ? 95 : status != 3 ? status : saved == total ? 3 : 2));
            }
            String taskId = UUID.randomUUID().toString();
            int total = messages.length() + tags.length();
            chats.batches.put(taskId, new JSONObject().put("errno", 0).put("total", total).put("success", success)
                    .put("failed", total - success).put("process", 0).put("android_records",
                            new JSONObject().put("msg_info", messages).put("tag_info", tags)).toString());
            return Reply.ok("task_id", taskId);
        });
        server.on("/mbox/batchtransfer/status", r -> {
            r.user();
            // without a task id the app asks for a running task before it offers a batch save; each ends at its commit
            if (r.param("task_id") == null) {
                return Reply.ok("total", 0, "success", 0, "failed", 0, "process", 0);
            }
            String status = chats.batches.get(r.param("task_id"));
            return status == null ? Reply.errno(2) : Reply.json(status);
        });
        server.on("/mbox/batchtransfer/query", r -> {
            long me = r.user().uk;
            Group group = chats.groups.get(Long.parseLong(r.param("gid")));
            JSONArray info = new JSONArray();
            for (long tagId : FriendsArea.uks(r.param("tag_ids"))) {
                if (group != null && group.has(me) && group.tags.containsKey(tagId)) {
                    info.put(new JSONObject().put("root_tag_id", tagId).put("status", 0)
                            .put("msg_num", tagged(group, tagId).size()).put("child_tag_num", subTags(group, tagId).size() - 1));
                } else if (group != null && group.has(me)) {
                    // status 1: the tag no longer exists (a removal asked about is done)
                    info.put(new JSONObject().put("root_tag_id", tagId).put("status", 1).put("msg_num", 0).put("child_tag_num", 0));
                }
            }
            return Reply.ok("is_running", 0, "tag_error", 0, "tag_info", info);
        });
        server.on("/mbox/category/list", r -> {
            long me = r.user().uk;
            Map<Long, String> names = FriendsArea.names();
            int category = Integer.parseInt(r.param("category"));
            LinkedHashMap<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
            for (Message message : conversation(me, Integer.parseInt(r.param("type")), Long.parseLong(r.param("t_id")))) {
                for (long key : category == 1 ? new long[] {month(message)} : category == 2 ? new long[] {message.from}
                        : fileTypes(message)) {
                    counts.merge(key, category == 3 ? count(message, (int) key) : 1, Integer::sum);
                }
            }
            JSONArray records = new JSONArray();
            for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
                JSONObject record = new JSONObject().put("count", entry.getValue());
                if (category == 1) {
                    record.put("month", entry.getKey());
                } else if (category == 2) {
                    record.put("uk", entry.getKey()).put("uname", names.get(entry.getKey()))
                            .put("nickname", FriendsArea.profile(people, entry.getKey())[0]);
                } else {
                    record.put("type", entry.getKey());
                }
                records.put(record);
            }
            return Reply.ok("records", records);
        });
        server.on("/mbox/category/sharelist", r -> {
            long me = r.user().uk;
            Map<Long, String> names = FriendsArea.names();
            int space = Integer.parseInt(r.param("type"));
            int category = Integer.parseInt(r.param("category"));
            long value = Long.parseLong(r.param("query"));
            List<Message> found = new ArrayList<Message>();
            for (Message message : conversation(me, space, r.param("t_id") == null ? 0 : Long.parseLong(r.param("t_id")))) {
                if (category == 1 ? month(message) == value : category == 2 ? message.from == value
                        : count(message, (int) value) > 0) {
                    found.add(0, message);
                }
            }
            int from = r.param("cursor") == null ? 0 : Integer.parseInt(r.param("cursor"));
            int size = r.param("all") != null ? found.size() : 25;
            JSONArray list = new JSONArray();
            for (Message message : FriendsArea.page(found, String.valueOf(from), String.valueOf(size))) {
                // the whole message, by type with the asked type's files first
                List<CloudFile> files = new ArrayList<CloudFile>(message.files);
                if (category == 3) {
                    files.sort(Comparator.comparing(file -> byType(file) != value));
                }
                list.put(space == 2 ? groupMessage(message, me, names).put("groupid", message.gid)
                        .put("count", files.size()).put("file_list", files(files))
                        : personMessage(message, names).put("status", message.read || message.from == me ? 1 : 0)
                        .put("type", message.type).put("to_uname", names.get(message.to)).put("to_avatar_url", "")
                        .put("filelist", new JSONObject().put("count", files.size()).put("list", files(files))));
            }
            boolean more = from + size < found.size();
            return Reply.ok("records", new JSONObject().put("has_more", more ? 1 : 0).put("list", list)
                    .put("cursor", String.valueOf(Math.min(found.size(), from + size))), "timestamp", people.stamp());
        });
    }

    private void registerGroups() {
        server.on("/mbox/group/create", r -> createGroup(r, false));
        server.on("/mbox/group/specialcreate", r -> createGroup(r, true));
        server.on("/mbox/group/list", r -> {
            long me = r.user().uk;
            long since = r.param("ctime") == null ? 0 : Long.parseLong(r.param("ctime"));
            List<Group> mine = new ArrayList<Group>();
            for (Group group : chats.groups.values()) {
                if (group.has(me) && Math.max(group.mtime, group.members.get(me)) > since) {
                    mine.add(group);
                }
            }
            JSONArray records = new JSONArray();
            for (Group group : FriendsArea.page(mine, r.param("start"), r.param("limit"))) {
                records.put(groupInfo(group, me));
            }
            return Reply.ok("records", records, "timestamp", people.stamp());
        });
        server.on("/mbox/group/getinfo", r -> {
            long me = r.user().uk;
            Group group = chats.groups.get(Long.parseLong(r.param("gid")));
            if (group == null || group.deleted) {
                return Reply.errno(2102);
            }
            return group.has(me) ? Reply.ok("records", new JSONArray().put(groupInfo(group, me)), "timestamp", people.stamp())
                    : Reply.errno(2103);
        });
        server.on("/mbox/group/getinfooutauth", r -> {
            long me = r.user().uk;
            Group group = invited(r);
            return group == null ? Reply.errno(2107) : Reply.ok("records", new JSONArray().put(groupInfo(group, me)));
        });
        server.on("/mbox/group/invite", r -> {
            User me = r.user();
            Group group = member(me.uk, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            return Reply.ok("link", inviteLink(group, me));
        });
        server.on("/mbox/group/join", r -> {
            User me = r.user();
            Group group = invited(r);
            if (group == null) {
                return Reply.errno(2107);
            }
            if (!group.has(me.uk)) {
                join(group, me.uk);
                notice(group, me.uk, me.name, "%s joined the group");
            }
            return Reply.ok("timestamp", people.stamp());
        });
        server.on("/mbox/group/adduser", r -> {
            User me = r.user();
            Group group = member(me.uk, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            return Reply.ok("failed_list", addMembers(group, me, FriendsArea.uks(r.param("user_list"))),
                    "timestamp", people.stamp());
        });
        server.on("/mbox/group/removeuser", r -> {
            User me = r.user();
            Group group = member(me.uk, r.param("gid"));
            long[] uks = FriendsArea.uks(r.param("user_list"));
            if (group == null) {
                return Reply.errno(2103);
            }
            if (group.owner != me.uk && (uks.length != 1 || uks[0] != me.uk)) {
                return Reply.errno(2107);
            }
            Map<Long, String> names = FriendsArea.names();
            for (long uk : uks) {
                if (group.members.remove(uk) != null) {
                    chats.groupListTimes.put(uk, people.next());
                    notice(group, uk, names.get(uk), "%s left the group");
                }
            }
            if (!group.members.containsKey(group.owner)) {
                dissolve(group);
            }
            return Reply.errno(0);
        });
        server.on("/mbox/group/delete", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null || group.owner != me) {
                return Reply.errno(group == null ? 2103 : 2107);
            }
            dissolve(group);
            return Reply.errno(0);
        });
        server.on("/mbox/group/setinfo", r -> {
            User me = r.user();
            Group group = member(me.uk, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            JSONObject changes = new JSONObject(r.param("modify_param"));
            group.name = changes.optString("name", group.name);
            group.announce = changes.optString("announce", group.announce);
            group.desc = changes.optString("gdesc", group.desc);
            group.mtime = people.next();
            for (long uk : group.members.keySet()) {
                chats.groupListTimes.put(uk, group.mtime);
            }
            if (changes.has("name")) {
                notice(group, me.uk, me.name, "%s renamed the group " + group.name);
            }
            return Reply.errno(0);
        });
        server.on("/mbox/group/modifynamecard", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            group.cards.put(me, r.param("name"));
            return Reply.errno(0);
        });
        server.on("/mbox/group/favorite", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            if ("1".equals(r.param("gtype"))) {
                group.favorites.add(me);
            } else {
                group.favorites.remove(me);
            }
            return Reply.errno(0);
        });
        server.on("/mbox/group/status", r -> {
            long me = r.user().uk;
            JSONArray res = new JSONArray();
            for (long gid : FriendsArea.uks(r.param("gid_list"))) {
                Group group = chats.groups.get(gid);
                res.put(new JSONObject().put("gid", gid).put("status", group != null && group.has(me) ? 1 : 3));
            }
            return Reply.ok("res", res);
        });
        server.on("/mbox/group/listuser", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            Map<Long, String> names = FriendsArea.names();
            List<Long> members = new ArrayList<Long>(group.members.keySet());
            JSONArray records = new JSONArray();
            for (long uk : FriendsArea.page(members, r.param("start"), r.param("limit"))) {
                String[] profile = FriendsArea.profile(people, uk);
                records.put(new JSONObject().put("uk", uk).put("uname", names.get(uk)).put("nick_name", profile[0])
                        .put("intro", profile[1]).put("avatar_url", "").put("third", "0").put("gid", group.gid)
                        .put("role", uk == group.owner ? "1" : "2").put("group_name_card", group.cards.getOrDefault(uk, ""))
                        .put("ctime", String.valueOf(group.members.get(uk))).put("status", "0"));
            }
            return Reply.ok("count", members.size(), "records", records, "timestamp", people.stamp());
        });
        server.on("/mbox/group/batchlistmsg", r -> {
            long me = r.user().uk;
            JSONObject times = new JSONObject(r.param("gid2time"));
            Map<Long, String> names = FriendsArea.names();
            JSONArray list = new JSONArray();
            JSONObject readTimes = new JSONObject();
            for (Iterator<String> gids = times.keys(); gids.hasNext(); ) {
                String gid = gids.next();
                Group group = member(me, gid);
                if (group != null) {
                    readTimes.put(gid, group.readTimes.getOrDefault(me, 0L));
                    for (Message message : chats.messages) {
                        if (message.gid == group.gid && sees(me, message) && message.ctime > times.getLong(gid)) {
                            list.put(groupMessage(message, me, names));
                        }
                    }
                }
            }
            return Reply.ok("records", new JSONObject().put("msg_count", list.length()).put("msg_list", list)
                    .put("gid2readtime", readTimes), "has_more", 0, "timestamp", people.stamp());
        });
        server.on("/mbox/group/listshare", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            boolean newestFirst = !"0".equals(r.param("desc"));
            long from = r.param("from_uk") == null ? 0 : Long.parseLong(r.param("from_uk"));
            long before = r.param("last_msg_time") == null ? 0 : Long.parseLong(r.param("last_msg_time"));
            List<Message> shares = new ArrayList<Message>();
            for (Message message : chats.messages) {
                if (message.gid == group.gid && !message.files.isEmpty() && sees(me, message) && (from == 0 || message.from == from)
                        && (before == 0 || (newestFirst ? message.ctime < before : message.ctime > before))) {
                    shares.add(newestFirst ? 0 : shares.size(), message);
                }
            }
            Map<Long, String> names = FriendsArea.names();
            JSONArray list = new JSONArray();
            for (Message message : FriendsArea.page(shares, "0", r.param("limit"))) {
                list.put(groupMessage(message, me, names));
            }
            return Reply.ok("records", new JSONObject().put("msg_count", list.length()).put("msg_list", list)
                    .put("gid2readtime", new JSONObject().put(String.valueOf(group.gid), group.readTimes.getOrDefault(me, 0L))),
                    "has_more", more(shares, list), "timestamp", people.stamp());
        });
        server.on("/mbox/group/deletemsg", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            List<Long> ids = new ArrayList<Long>();
            for (long id : FriendsArea.uks(r.param("msgid_list"))) {
                ids.add(id);
            }
            long from = r.param("from_uk") == null ? 0 : Long.parseLong(r.param("from_uk"));
            for (Message message : chats.messages) {
                if (message.gid == group.gid && ("0".equals(r.param("type")) ? ids.contains(message.id)
                        : from == 0 || message.from == from)) {
                    message.deletedFor.add(me);
                }
            }
            return Reply.errno(0);
        });
        server.on("/mbox/group/makeread", r -> {
            long me = r.user().uk;
            JSONArray marks = new JSONArray(r.param("gid_time_array"));
            for (int i = 0; i < marks.length(); i++) {
                Group group = member(me, marks.getJSONObject(i).getString("gid"));
                if (group != null) {
                    group.readTimes.put(me, marks.getJSONObject(i).optLong("msg_last_time", people.stamp() * 1000));
                }
            }
            return Reply.errno(0);
        });
    }

    private void registerTags() {
        server.on("/mbox/tag/create", r -> {
            Group group = owned(r);
            if (group == null) {
                return Reply.errno(2107);
            }
            long parent = Long.parseLong(r.param("parent_id"));
            if (parent != 0 && !group.tags.containsKey(parent)) {
                return Reply.errno(2);
            }
            Tag tag = new Tag(chats.nextId++, parent, r.param("name") == null ? "" : r.param("name"), people.next());
            group.tags.put(tag.id, tag);
            return Reply.ok("tag_id", tag.id, "timestamp", tag.ctime);
        });
        server.on("/mbox/tag/modify", r -> {
            Group group = owned(r);
            Tag tag = group == null ? null : group.tags.get(Long.parseLong(r.param("tag_id")));
            if (tag == null) {
                return Reply.errno(group == null ? 2107 : 2);
            }
            tag.name = r.param("name");
            tag.mtime = people.next();
            return Reply.ok("timestamp", tag.mtime);
        });
        server.on("/mbox/tag/remove", r -> {
            Group group = owned(r);
            if (group == null) {
                return Reply.errno(2107);
            }
            JSONArray failed = new JSONArray();
            for (long tagId : FriendsArea.uks(r.param("tag_ids"))) {
                if (!group.tags.containsKey(tagId)) {
                    failed.put(new JSONObject().put("tag_id", tagId).put("errno", 2));
                    continue;
                }
                List<Long> removed = subTags(group, tagId);
                for (Message message : chats.messages) {
                    if (message.gid == group.gid && removed.contains(message.tagId)) {
                        message.deletedFor.addAll(group.members.keySet());
                    }
                }
                group.tags.keySet().removeAll(removed);
            }
            for (long id : FriendsArea.uks(r.param("msg_ids"))) {
                Message message = chats.message(id);
                if (message != null && message.gid == group.gid) {
                    message.deletedFor.addAll(group.members.keySet());
                }
            }
            return Reply.ok("records", failed, "tag_errno", 0, "msg_errno", 0, "tag_limit", 0, "msg_limit", 0,
                    "timestamp", people.stamp());
        });
        server.on("/mbox/tag/move", r -> {
            Group group = owned(r);
            if (group == null) {
                return Reply.errno(2107);
            }
            long to = Long.parseLong(r.param("to_tag_id"));
            if (to != 0 && !group.tags.containsKey(to)) {
                return Reply.errno(2);
            }
            JSONArray failed = new JSONArray();
            for (long tagId : FriendsArea.uks(r.param("tag_ids"))) {
                Tag tag = group.tags.get(tagId);
                if (tag == null || subTags(group, tagId).contains(to)) {
                    failed.put(new JSONObject().put("tag_id", tagId).put("name", tag == null ? "" : tag.name).put("errno", 2));
                } else {
                    tag.parent = to;
                    tag.mtime = people.next();
                }
            }
            for (long id : FriendsArea.uks(r.param("msg_ids"))) {
                Message message = chats.message(id);
                if (message != null && message.gid == group.gid) {
                    message.tagId = to;
                }
            }
            return Reply.ok("records", failed, "tag_errno", 0, "msg_errno", 0, "tag_limit", 0, "msg_limit", 0,
                    "timestamp", people.stamp());
        });
        server.on("/mbox/tag/list", r -> {
            long me = r.user().uk;
            Group group = member(me, r.param("gid"));
            if (group == null) {
                return Reply.errno(2103);
            }
            long tagId = Long.parseLong(r.param("tag_id"));
            JSONArray tags = new JSONArray();
            for (Tag tag : group.tags.values()) {
                if (tag.parent == tagId) {
                    // an album's times in milliseconds, as its messages' and as the app keeps them
                    tags.put(new JSONObject().put("tag_id", tag.id).put("parent_id", tag.parent).put("name", tag.name)
                            .put("ctime", tag.ctime * 1000).put("mtime", tag.mtime * 1000).put("status", 0));
                }
            }
            long before = r.param("start_time") == null ? 0 : Long.parseLong(r.param("start_time"));
            List<Message> inTag = new ArrayList<Message>();
            for (Message message : chats.messages) {
                if (message.gid == group.gid && !message.files.isEmpty() && message.tagId == tagId && sees(me, message)
                        && (before == 0 || message.ctime < before)) {
                    inTag.add(0, message);
                }
            }
            Map<Long, String> names = FriendsArea.names();
            JSONArray messages = new JSONArray();
            for (Message message : FriendsArea.page(inTag, "0", r.param("num"))) {
                messages.put(groupMessage(message, me, names).put("parent_id", tagId).put("parent_path", tagPath(group, tagId)));
            }
            return Reply.ok("records", new JSONObject().put("has_more", more(inTag, messages)).put("tag_list", tags)
                    .put("msg_list", messages), "timestamp", people.stamp());
        });
    }

    private Reply createGroup(Request r, boolean special) throws JSONException {
        User me = r.user();
        JSONObject refused = FriendsArea.captchaRefused(server, people, r);
        if (refused != null) {
            return Reply.json(refused);
        }
        Group group = new Group(chats.nextId++, r, me.uk, people.next());
        chats.groups.put(group.gid, group);
        join(group, me.uk);
        notice(group, me.uk, me.name, "%s created the group");
        JSONArray failed = addMembers(group, me, FriendsArea.uks(r.param("user_list")));
        JSONObject reply = new JSONObject().put("errno", 0).put("gid", group.gid).put("groupname", group.name)
                .put("membercount", group.members.size()).put("failed_list", failed).put("timestamp", group.ctime);
        if (special) {
            reply.put("groupinfo", new JSONArray().put(groupInfo(group, me.uk)));
            reply.put("link", inviteLink(group, me));
        }
        return Reply.json(reply);
    }

    /** A new invitation into the group from me: the link (its query as the app's link handler reads it). */
    private String inviteLink(Group group, User me) {
        long time = people.next();
        String sign = UUID.randomUUID().toString().replace("-", "");
        group.invites.put(sign, new long[] {time, me.uk});
        return "http://" + server.host() + "/wap/link?action=cloudp2p&type=2&groupid=" + group.gid + "&uk=" + me.uk
                + "&inviteTime=" + time + "&userName=" + URLEncoder.encode(me.name, StandardCharsets.UTF_8)
                + "&sign=" + sign;
    }

    /** Adds the known users that are not members yet; gives those it could not add. */
    private JSONArray addMembers(Group group, User by, long[] uks) throws JSONException {
        Map<Long, String> names = FriendsArea.names();
        JSONArray failed = new JSONArray();
        for (long uk : uks) {
            if (!names.containsKey(uk) || group.has(uk) || people.blocks(uk, by.uk)) {
                failed.put(new JSONObject().put("uk", uk).put("name", names.containsKey(uk) ? names.get(uk) : ""));
            } else {
                join(group, uk);
                notice(group, uk, names.get(uk), "%s joined the group");
            }
        }
        return failed;
    }

    private void join(Group group, long uk) {
        long time = people.next();
        group.members.put(uk, time);
        chats.groupListTimes.put(uk, time);
    }

    private void dissolve(Group group) {
        group.deleted = true;
        group.mtime = people.next();
        for (long uk : group.members.keySet()) {
            chats.groupListTimes.put(uk, group.mtime);
        }
    }

    /** Stores a group notice (type 103) about the user: its text names the user where it has %s. */
    private Message notice(Group group, long uk, String name, String text) throws JSONException {
        Message message = add(new Message(chats.nextId++, uk, 0, group.gid, 103, String.format(text, name), null,
                new ArrayList<CloudFile>(), new ArrayList<CloudFile>(), people.next() * 1000));
        message.template = new JSONObject().put("uk", new JSONArray().put(uk)).put("uname", new JSONArray().put(name))
                .put("msg", text).toString();
        return message;
    }

    private Message add(Message message) {
        chats.messages.add(message);
        return message;
    }

    /** The group of the gid parameter if me is a member of it, else null. */
    private Group member(long me, String gid) {
        Group group = gid == null ? null : chats.groups.get(Long.parseLong(gid));
        return group != null && group.has(me) ? group : null;
    }

    /** The group of the request's gid if its user owns it, else null. */
    private Group owned(Request r) {
        long me = r.user().uk;
        Group group = member(me, r.param("gid"));
        return group != null && group.owner == me ? group : null;
    }

    /** The group an invitation (gid, invite_time, invite_uk, sign) opens, else null. */
    private Group invited(Request r) {
        Group group = chats.groups.get(Long.parseLong(r.param("gid")));
        long[] invite = group == null || group.deleted ? null : group.invites.get(r.param("sign"));
        return invite != null && String.valueOf(invite[0]).equals(r.param("invite_time"))
                && String.valueOf(invite[1]).equals(r.param("invite_uk")) ? group : null;
    }

    private boolean sees(long me, Message message) {
        if (message.withdrawn || message.deletedFor.contains(me)) {
            return false;
        }
        Group group = chats.groups.get(message.gid);
        return message.gid == 0 ? message.from == me || message.to == me : group != null && group.has(me);
    }

    /** The message of this id if the request's user may read it, else null. */
    private Message readable(Request r, long id) {
        Message message = chats.message(id);
        return message != null && sees(r.user().uk, message) ? message : null;
    }

    /** The messages with files of me's conversation with a user (space 1) or of a group (space 2), oldest first. */
    private List<Message> conversation(long me, int space, long with) {
        List<Message> found = new ArrayList<Message>();
        for (Message message : chats.messages) {
            boolean inIt = space == 2 ? message.gid == with
                    : message.gid == 0 && (with == 0 || message.from == with || message.to == with);
            if (inIt && !message.files.isEmpty() && sees(me, message)) {
                found.add(message);
            }
        }
        return found;
    }

    private static long month(Message message) {
        return Long.parseLong(new SimpleDateFormat("yyyyMM").format(new Date(message.ctime)));
    }

    private static long[] fileTypes(Message message) {
        return message.files.stream().mapToLong(ChatArea::byType).distinct().toArray();
    }

    private static int count(Message message, int category) {
        return (int) message.files.stream().filter(file -> byType(file) == category).count();
    }

    /** The by-type page's numbering: 1 apps, 2 documents, 3 images, 4 music, 5 other, 6 videos, 7 zip. */
    private static int byType(CloudFile file) {
        return !file.isdir && FileType.getTypeByName(file.name()) == FileType.ZIP ? 7
                : new int[] {5, 6, 4, 3, 2, 1, 5, 5}[file.category()];
    }

    /** The entry of the message (sent, or inside a folder sent) with this fs_id, else null. */
    private static CloudFile entry(Message message, long fsId) {
        for (CloudFile file : message.tree) {
            if (file.fsId == fsId) {
                return file;
            }
        }
        return null;
    }

    private static List<CloudFile> children(Message message, CloudFile dir) {
        List<CloudFile> children = new ArrayList<CloudFile>();
        for (CloudFile file : message.tree) {
            if (file.parent().equals(dir.path)) {
                children.add(file);
            }
        }
        return children;
    }

    /** Copies the message's entry (a folder with what it held) into the user's folder dir; false if content is gone. */
    private boolean save(String uid, Message message, CloudFile top, String dir) {
        return ShareLinkArea.copy(server.files(), message.tree, top, uid,
                server.files().freePath(uid, ("/".equals(dir) ? "" : dir) + "/" + top.name()));
    }

    /** Saves every file of the message into dir (made when missing); the batch status 3 when all were saved, else 2. */
    private int saveAll(String uid, Message message, String dir) {
        server.files().mkdirs(uid, dir);
        boolean all = true;
        for (CloudFile file : message.files) {
            all &= save(uid, message, file, dir);
        }
        return all ? 3 : 2;
    }

    /** The tag and every tag under it. */
    private static List<Long> subTags(Group group, long tagId) {
        List<Long> found = new ArrayList<Long>();
        found.add(tagId);
        for (int i = 0; i < found.size(); i++) {
            for (Tag tag : group.tags.values()) {
                if (tag.parent == found.get(i) && !found.contains(tag.id)) {
                    found.add(tag.id);
                }
            }
        }
        return found;
    }

    /** The messages with files in the tag or a tag under it. */
    private List<Message> tagged(Group group, long tagId) {
        List<Long> tags = subTags(group, tagId);
        List<Message> found = new ArrayList<Message>();
        for (Message message : chats.messages) {
            if (message.gid == group.gid && !message.files.isEmpty() && tags.contains(message.tagId)
                    && !message.deletedFor.containsAll(group.members.keySet())) {
                found.add(message);
            }
        }
        return found;
    }

    /** "a/b" for tag b in tag a; "" for the root. */
    private static String tagPath(Group group, long tagId) {
        Tag tag = group.tags.get(tagId);
        if (tag == null) {
            return "";
        }
        String parent = tagPath(group, tag.parent);
        return parent.isEmpty() ? tag.name : parent + "/" + tag.name;
    }

    private static int more(List<?> all, JSONArray shown) {
        return all.size() > shown.length() ? 1 : 0;
    }

    /** A one-to-one message as the unread list and diffs give it. */
    private JSONObject personMessage(Message message, Map<Long, String> names) throws JSONException {
        return new JSONObject().put("gid", 0).put("msg_id", message.id).put("msg_type", message.type)
                .put("ctime", message.ctime).put("from_uk", message.from).put("from_uname", names.get(message.from))
                .put("from_avatar_url", "").put("to_uk", message.to).put("msg", message.text == null ? "" : message.text)
                .put("status", message.read ? 1 : 0).put("rich_text", message.richText == null ? null : new JSONObject(message.richText))
                .put("filelist", new JSONObject().put("total", message.files.size()).put("list", files(message.files)));
    }

    /** A group message as the group lists give it, its status unread for me when newer than my read mark. */
    private JSONObject groupMessage(Message message, long me, Map<Long, String> names) throws JSONException {
        long read = chats.groups.get(message.gid).readTimes.getOrDefault(me, 0L);
        return new JSONObject().put("msg_id", message.id).put("group_id", message.gid).put("msg_type", message.type)
                .put("msg_status", message.from == me || message.ctime <= read ? 1 : 0).put("msg_ctime", message.ctime)
                .put("msg_content", message.text == null ? "" : message.text).put("uk", message.from)
                .put("uname", names.get(message.from)).put("avatar_url", "")
                .put("rich_text", message.richText == null ? null : new JSONObject(message.richText))
                .put("msg_tpl", message.template == null ? null : new JSONObject(message.template))
                .put("file_list", files(message.files));
    }

    private JSONObject groupInfo(Group group, long me) throws JSONException {
        Map<Long, String> names = FriendsArea.names();
        JSONArray photos = new JSONArray();
        for (long uk : group.members.keySet()) {
            photos.put(new JSONObject().put("uk", uk).put("uname", names.get(uk)).put("photo", ""));
        }
        return new JSONObject().put("gid", group.gid).put("name", group.name).put("gdesc", group.desc)
                .put("announce", group.announce).put("type", "1").put("status", "1").put("ctime", String.valueOf(group.ctime))
                .put("uk", group.owner).put("uname", names.get(group.owner)).put("avatar_url", "")
                .put("gtype", group.favorites.contains(me) ? 1 : 0).put("member_count", 500)
                .put("usercount", group.members.size()).put("photoinfo", photos);
    }

    /** File objects of a message: F with the download link encrypted, the category in the by-type page's numbering, pictures with themselves as thumbnails. */
    private JSONArray files(List<CloudFile> files) throws JSONException {
        JSONArray list = new JSONArray();
        for (CloudFile file : files) {
            JSONObject json = file.toJson().put("dlink", FriendsArea.sealed(dlink(server, file))).put("category", byType(file));
            if (file.category() == 3) {
                String url = PreviewArea.image(server, file);
                json.put("thumbs", new JSONObject().put("url1", url).put("url2", url).put("url3", url).put("icon", url));
            }
            list.put(json);
        }
        return list;
    }

    /** Where a file of a message or a public share downloads from: the files area's download of its bytes by md5. */
    static String dlink(ReplacementServer server, CloudFile file) {
        return file.isdir ? "" : "http://" + server.host() + "/file/download?md5=" + file.md5;
    }
}
