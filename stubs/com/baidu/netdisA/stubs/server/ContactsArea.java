// Part of the replacement server that stands in for the app's servers: the contacts backup (the pim SDK's sync protocol, time machine, avatars).
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.kernel.encode.EncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The cloud contacts of each user, synced with the pim SDK's commands (contacts, contactgroup,
 * contactmember under /rest/2.0/pim). The cloud keeps the items (a contact, a group, a member:
 * a contact in a group) by cloud id, and for each device the local ids it holds with the cloud
 * id, digest and version each stands for (the "local database" the phone rewrites at the end).
 * A sync compares the phone's digests with that record: what is new or changed goes up (add,
 * update), what the phone no longer holds is deleted; then the phone takes what changed in the
 * cloud since (the server's operation list). Each sync that leaves the cloud changed keeps a
 * snapshot (the time machine); a restore puts one back, and the next sync brings it down.
 */
public final class ContactsArea implements Area {

    static final String BASE = "/rest/2.0/pim/";

    private static final String[] COMMANDS = {"contacts", "contactgroup", "contactmember"};

    /** The cloud's contact count from which a sync is refused (checklimit). */
    private static final int LIMIT = 10000;

    private static final int PAGE = 100;

    /** A cloud item: its record (JSON text without local id), raw digest, version, photo; never changed in place. */
    static final class Item implements Serializable {
        final String json;
        final String rmd5;
        final long version;
        final byte[] avatar;

        Item(String json, String rmd5, long version, byte[] avatar) {
            this.json = json;
            this.rmd5 = rmd5;
            this.version = version;
            this.avatar = avatar;
        }
    }

    /** A device's local item: the cloud item it stands for, its full digest and the version it holds. */
    static final class Link implements Serializable {
        final String cloudId;
        final String fmd5;
        final long version;

        Link(String cloudId, String fmd5, long version) {
            this.cloudId = cloudId;
            this.fmd5 = fmd5;
            this.version = version;
        }
    }

    /** A sync under way: its user, device and command, what the phone changed or dropped, the cloud's operations. */
    static final class Task implements Serializable {
        String uid;
        String device;
        String command;
        final ArrayList<String> changed = new ArrayList<String>();
        final ArrayList<String> dropped = new ArrayList<String>();
        ArrayList<String> operations;
    }

    /** The cloud's contacts, groups and members at one time. */
    static final class Snapshot implements Serializable {
        final String id;
        final long time;
        final HashMap<String, TreeMap<String, Item>> items = new HashMap<String, TreeMap<String, Item>>();

        Snapshot(String id, long time) {
            this.id = id;
            this.time = time;
        }
    }

    /**
     * One user's contacts: items by command and cloud id, links and overall digests by device and command,
     * snapshots.
     */
    static final class Book implements Serializable {
        final HashMap<String, TreeMap<String, Item>> items = new HashMap<String, TreeMap<String, Item>>();
        final HashMap<String, HashMap<String, Link>> links = new HashMap<String, HashMap<String, Link>>();
        final HashMap<String, String> totals = new HashMap<String, String>();
        final ArrayList<Snapshot> snapshots = new ArrayList<Snapshot>();
        long next = 1;

        TreeMap<String, Item> items(String command) {
            if (!items.containsKey(command)) {
                items.put(command, new TreeMap<String, Item>());
            }
            return items.get(command);
        }

        HashMap<String, Link> links(String device, String command) {
            String key = device + " " + command;
            if (!links.containsKey(key)) {
                links.put(key, new HashMap<String, Link>());
            }
            return links.get(key);
        }
    }

    static final class Books implements Serializable {
        final HashMap<String, Book> books = new HashMap<String, Book>();
        final HashMap<String, Task> tasks = new HashMap<String, Task>();
        long nextTask = 1;
    }

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        for (final String command : COMMANDS) {
            String path = BASE + command + "?method=";
            on(path + "syncstart", r -> syncStart(r, command));
            on(path + "checklchanged", r -> reply("ischanged",
                    String.valueOf(r.param("total_md5")).replace("null", "").equals(total(r, command)) ? 0 : 1));
            on(path + "getlchanged", r -> localChanges(r));
            on(path + "getloplist", r -> localOperations(r));
            on(path + "syncadd", r -> upload(r, false));
            on(path + "syncupdate", r -> upload(r, true));
            on(path + "syncdelete", r -> delete(r));
            on(path + "getsoplist", r -> serverOperations(r));
            on(path + "rewriteldb", r -> rewrite(r));
            on(path + "syncfinish", r -> syncFinish(r));
            on(path + "syncrefresh", r -> reply());
        }
        on(BASE + "contacts?method=checklimit", r -> reply("isOverLimit",
                book(r).items("contacts").size() >= LIMIT ? 1 : 0));
        on(BASE + "contacts?method=meta", r -> reply("total_cnt", book(r).items("contacts").size()));
        on(BASE + "timemachine?method=list", r -> timeMachine(r));
        on(BASE + "timemachine?method=restore", r -> restore(r));
        on(BASE + "avatar", r -> {
            Item item = book(r).items("contacts").get(r.param("guid"));
            return item == null || item.avatar == null ? error(31066, "no such avatar")
                    : Reply.bytes(item.avatar, "image/jpeg");
        });
    }

    /** Registers the handler; a refusal it throws is answered as a pim error. */
    private void on(String route, Area.Handler handler) {
        server.on(route, r -> {
            try {
                return handler.handle(r);
            } catch (Refused e) {
                return error(e.code, e.getMessage());
            }
        });
    }

    private Books books() {
        return server.state("contacts", new Books());
    }

    private Book book(Request r) {
        String uid = r.user().uid;
        if (!books().books.containsKey(uid)) {
            books().books.put(uid, new Book());
        }
        return books().books.get(uid);
    }

    /** The sync task the request names, which must be the user's; throws a refusal otherwise. */
    private Task task(Request r) throws Refused {
        Task task = books().tasks.get(r.param("task_id"));
        if (task == null || !task.uid.equals(r.user().uid)) {
            throw new Refused(31299, "no such sync task");
        }
        return task;
    }

    private String total(Request r, String command) throws Refused {
        String total = book(r).totals.get(task(r).device + " " + command);
        return total == null ? "" : total;
    }

    private Reply syncStart(Request r, String command) throws JSONException {
        Book book = book(r);
        String device = r.param("device") == null ? "" : r.param("device");
        if (r.param("cursor") == null) {
            // a phone without a cursor compares everything again: its record of what it holds is dropped
            book.links.remove(device + " " + command);
            book.totals.remove(device + " " + command);
        }
        Task task = new Task();
        task.uid = r.user().uid;
        task.device = device;
        task.command = command;
        String id = "sync-" + books().nextTask++;
        books().tasks.put(id, task);
        return reply("task_id", id, "ts", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * getlchanged: of the phone's full digests, those the cloud's record lacks; what the record holds beyond
     * them was dropped.
     */
    private Reply localChanges(Request r) throws Exception {
        Task task = task(r);
        Map<String, Link> links = book(r).links(task.device, task.command);
        Set<String> present = new HashSet<String>();
        for (JSONObject item : list(r)) {
            String local = item.optString(localKey(task.command));
            present.add(local);
            Link link = links.get(local);
            if (link == null || !sameDigest(item.optString("fmd5"), link.fmd5)) {
                task.changed.add(local);
            }
        }
        for (String local : links.keySet()) {
            if (!present.contains(local)) {
                task.dropped.add(local);
            }
        }
        return reply("list", new JSONArray(task.changed));
    }

    /**
     * The phone's full digest against the kept one, which the phone may have written in its short (middle 8
     * bytes) form.
     */
    private static boolean sameDigest(String full, String kept) {
        return full.equals(kept) || full.length() == 32 && full.substring(8, 24).equals(kept);
    }

    /**
     * getloplist: the changed items split into adds and updates; one the cloud holds unlinked with the same
     * raw digest is linked instead.
     */
    private Reply localOperations(Request r) throws Exception {
        Task task = task(r);
        Book book = book(r);
        Map<String, Link> links = book.links(task.device, task.command);
        JSONArray add = new JSONArray();
        JSONArray update = new JSONArray();
        for (JSONObject item : list(r)) {
            String local = item.optString(localKey(task.command));
            String same = links.containsKey(local) ? null : unlinkedWithDigest(book, task, item.optString("rmd5"));
            if (links.containsKey(local)) {
                update.put(local);
            } else if (same != null) {
                links.put(local, new Link(same, item.optString("fmd5"), book.items(task.command).get(same).version));
            } else {
                add.put(local);
            }
        }
        return reply("add", add, "update", update, "delete", new JSONArray(task.dropped), "has_more", false);
    }

    private static String unlinkedWithDigest(Book book, Task task, String rmd5) {
        Set<String> linked = new HashSet<String>();
        for (Link link : book.links(task.device, task.command).values()) {
            linked.add(link.cloudId);
        }
        for (Map.Entry<String, Item> entry : book.items(task.command).entrySet()) {
            if (!rmd5.isEmpty() && rmd5.equals(entry.getValue().rmd5) && !linked.contains(entry.getKey())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * syncadd / syncupdate: the phone's items, kept as cloud items and linked; a photo part goes with the one
     * item sent.
     */
    private Reply upload(Request r, boolean update) throws Exception {
        Task task = task(r);
        Book book = book(r);
        Map<String, Link> links = book.links(task.device, task.command);
        byte[] avatar = r.part("file");
        JSONArray answers = new JSONArray();
        int done = 0;
        for (JSONObject item : list(r)) {
            String localKey = localKey(task.command);
            String local = item.optString(localKey);
            Link link = links.get(local);
            String cloudId = link != null ? link.cloudId : cloudIdOf(book, task, item);
            JSONObject answer = new JSONObject().put(localKey, local);
            if (cloudId == null || update && link == null) {
                answers.put(answer.put("error_code", 31065));
                continue;
            }
            Item old = book.items(task.command).get(cloudId);
            if (avatar != null && old != null) {
                // the photo of an item sent just before: only the photo changes
                item = new JSONObject(old.json);
            } else {
                done++;
            }
            if (avatar != null) {
                item.put("hurl", "http://" + server.host() + BASE + "avatar?guid=" + cloudId + "&v=" + book.next)
                        .put("hmd5", EncodeUtil.encodeBytes(avatar, false));
            }
            item.remove(localKey);
            Item kept = new Item(withCloudId(item, task.command, cloudId).toString(), item.optString("rmd5"), book.next++,
                    avatar != null ? avatar : old == null ? null : old.avatar);
            book.items(task.command).put(cloudId, kept);
            links.put(local, new Link(cloudId, item.optString("fmd5"), kept.version));
            answers.put(withCloudId(answer, task.command, cloudId));
        }
        return reply("real_op", done, "list", answers);
    }

    /**
     * A new cloud id; for a member, the cloud ids of its contact and group ("luid-lgid"), or null when not
     * linked yet.
     */
    private static String cloudIdOf(Book book, Task task, JSONObject item) {
        if (!task.command.equals("contactmember")) {
            return String.valueOf(book.next++);
        }
        String[] locals = item.optString("lmid").split("-");
        Link contact = book.links(task.device, "contacts").get(locals[0]);
        Link group = locals.length < 2 ? null : book.links(task.device, "contactgroup").get(locals[1]);
        return contact == null || group == null ? null : contact.cloudId + "-" + group.cloudId;
    }

    private static JSONObject withCloudId(JSONObject json, String command, String cloudId) throws JSONException {
        if (command.equals("contactmember")) {
            String[] ids = cloudId.split("-");
            return json.put("guid", ids[0]).put("ggid", ids[1]);
        }
        return json.put(command.equals("contactgroup") ? "ggid" : "guid", cloudId);
    }

    /** syncdelete: the phone's dropped local ids ({"luid":[...]}, "lgid", "lmid"): their cloud items go. */
    private Reply delete(Request r) throws Exception {
        Task task = task(r);
        Book book = book(r);
        Map<String, Link> links = book.links(task.device, task.command);
        JSONArray locals = new JSONObject(param(r)).optJSONArray(localKey(task.command));
        int done = 0;
        for (int i = 0; locals != null && i < locals.length(); i++) {
            Link link = links.remove(locals.getString(i));
            if (link != null && book.items(task.command).remove(link.cloudId) != null) {
                done++;
            }
        }
        return reply("real_op", done);
    }

    /**
     * getsoplist: what changed in the cloud since this device's record: unlinked items to add, newer ones to
     * update, gone ones to delete.
     */
    private Reply serverOperations(Request r) throws Exception {
        Task task = task(r);
        Book book = book(r);
        if (task.operations == null) {
            task.operations = new ArrayList<String>();
            Map<String, Link> links = book.links(task.device, task.command);
            Map<String, String> localOf = new HashMap<String, String>();
            for (Map.Entry<String, Link> link : links.entrySet()) {
                localOf.put(link.getValue().cloudId, link.getKey());
                Item item = book.items(task.command).get(link.getValue().cloudId);
                if (item == null) {
                    JSONObject gone = withCloudId(new JSONObject(), task.command, link.getValue().cloudId);
                    task.operations.add(gone.put(localKey(task.command), link.getKey()).put("_isdelete", 1).toString());
                } else if (item.version > link.getValue().version && !task.command.equals("contactmember")) {
                    task.operations.add(new JSONObject(item.json).put(localKey(task.command), link.getKey())
                            .put("_isupdate", 1).toString());
                }
            }
            for (Map.Entry<String, Item> item : book.items(task.command).entrySet()) {
                if (!localOf.containsKey(item.getKey())) {
                    JSONObject add = new JSONObject(item.getValue().json).put("_isadd", 1);
                    if (task.command.equals("contactmember") && !memberOnPhone(book, task, add)) {
                        continue;
                    }
                    task.operations.add(add.toString());
                }
            }
        }
        int index = Integer.parseInt(r.param("index") == null ? "1" : r.param("index"));
        JSONArray page = new JSONArray();
        for (int i = (index - 1) * PAGE; i < Math.min(index * PAGE, task.operations.size()); i++) {
            page.put(new JSONObject(task.operations.get(i)));
        }
        return reply("list", page, "total_cnt", task.operations.size(), "has_more", index * PAGE < task.operations.size());
    }

    /**
     * Gives a member to add its local id ("luid-lgid") from this device's contact and group; false when
     * either is not on it.
     */
    private static boolean memberOnPhone(Book book, Task task, JSONObject member) throws JSONException {
        String luid = null;
        String lgid = null;
        for (Map.Entry<String, Link> link : book.links(task.device, "contacts").entrySet()) {
            luid = link.getValue().cloudId.equals(member.optString("guid")) ? link.getKey() : luid;
        }
        for (Map.Entry<String, Link> link : book.links(task.device, "contactgroup").entrySet()) {
            lgid = link.getValue().cloudId.equals(member.optString("ggid")) ? link.getKey() : lgid;
        }
        member.put("lmid", luid + "-" + lgid);
        return luid != null && lgid != null;
    }

    /**
     * rewriteldb: the phone's record after the sync: the items it wrote (with their new local ids) or
     * removed, its overall digest, the failed ones.
     */
    private Reply rewrite(Request r) throws Exception {
        Task task = task(r);
        Book book = book(r);
        Map<String, Link> links = book.links(task.device, task.command);
        JSONObject param = new JSONObject(param(r));
        for (JSONObject item : list(r)) {
            String local = item.optString(localKey(task.command));
            Link link = links.get(local);
            String cloudId = task.command.equals("contactmember") && item.has("ggid")
                    ? item.optString("guid") + "-" + item.optString("ggid")
                    : item.optString(task.command.equals("contactgroup") ? "ggid" : "guid", link == null ? "" : link.cloudId);
            Item kept = book.items(task.command).get(cloudId);
            if (item.has("_isdelete") || kept == null) {
                links.remove(local);
            } else {
                links.put(local, new Link(cloudId, item.optString("fmd5", link == null ? "" : link.fmd5), kept.version));
            }
        }
        JSONArray failed = param.optJSONArray("fail");
        for (int i = 0; failed != null && i < failed.length(); i++) {
            links.remove(failed.getJSONObject(i).optString(localKey(task.command)));
        }
        book.totals.put(task.device + " " + task.command, failed == null ? param.optString("total_md5") : "");
        return reply();
    }

    /** syncfinish: the task ends with a cursor; after the last command, a cloud that changed is kept as a snapshot. */
    private Reply syncFinish(Request r) throws Exception {
        Task task = task(r);
        books().tasks.remove(r.param("task_id"));
        Book book = book(r);
        Snapshot last = book.snapshots.isEmpty() ? null : book.snapshots.get(book.snapshots.size() - 1);
        if (task.command.equals("contactmember") && !book.items("contacts").isEmpty()
                && (last == null || !last.items.equals(book.items))) {
            Snapshot snapshot = new Snapshot("tm-" + book.next++, System.currentTimeMillis());
            for (String command : COMMANDS) {
                snapshot.items.put(command, new TreeMap<String, Item>(book.items(command)));
            }
            book.snapshots.add(snapshot);
        }
        return reply("cursor", String.valueOf(book.next));
    }

    private Reply timeMachine(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        List<Snapshot> snapshots = book(r).snapshots;
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            Snapshot snapshot = snapshots.get(i);
            list.put(new JSONObject().put("backupid", snapshot.id)
                    .put("contact_num", snapshot.items.get("contacts").size())
                    .put("group_num", snapshot.items.get("contactgroup").size())
                    .put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(snapshot.time))));
        }
        return reply("list", list);
    }

    /**
     * Puts the snapshot back as the cloud's items; those that differ from the cloud's get a new version, so
     * syncs take them.
     */
    private Reply restore(Request r) throws JSONException {
        Book book = book(r);
        for (Snapshot snapshot : book.snapshots) {
            if (snapshot.id.equals(r.param("backup_id"))) {
                for (String command : COMMANDS) {
                    TreeMap<String, Item> restored = new TreeMap<String, Item>();
                    for (Map.Entry<String, Item> entry : snapshot.items.get(command).entrySet()) {
                        Item item = entry.getValue();
                        restored.put(entry.getKey(), item == book.items(command).get(entry.getKey()) ? item
                                : new Item(item.json, item.rmd5, book.next++, item.avatar));
                    }
                    book.items.put(command, restored);
                }
                return reply();
            }
        }
        return error(31299, "no such backup");
    }

    private static String localKey(String command) {
        return command.equals("contacts") ? "luid" : command.equals("contactgroup") ? "lgid" : "lmid";
    }

    /** The multipart "param" text, "{}" when none. */
    private static String param(Request r) {
        byte[] part = r.part("param");
        return part == null || part.length == 0 ? "{}" : new String(part, StandardCharsets.UTF_8);
    }

    /** The objects of param's "list" (an empty string for none). */
    private static List<JSONObject> list(Request r) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray array = new JSONObject(param(r)).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    /** A pim reply: request_id and the given names and values. */
    static Reply reply(Object... namesAndValues) throws JSONException {
        JSONObject json = new JSONObject().put("request_id", System.nanoTime());
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            json.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return Reply.json(json);
    }

    static Reply error(int code, String message) {
        return Reply.json("{\"error_code\":" + code + ",\"error_msg\":" + JSONObject.quote(message) + "}");
    }

    /** A refusal of the request, answered as a pim error. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
