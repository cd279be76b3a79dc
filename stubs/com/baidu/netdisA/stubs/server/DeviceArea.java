// Part of the replacement server that stands in for the app's servers: bound devices and the files pushed to them (dss, dft).
package com.baidu.netdisA.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Devices (phones, TV boxes, PCs) register and get an id and token (or, with a register code a
 * device shows, the id and token of that device); binding with the id and token makes a device
 * the account's (one that binds without a name keeps its category's). Files of the user's tree are pushed to a bound device as tasks, which the
 * account's devices list, pause, resume and delete; devices report their connection. A PC data
 * line connects two bound devices. A device's category is its device_type when that is a number, else a
 * phone's. A device is online while it keeps in touch: it registered, or a request named it with its
 * token (bind, channel and meta reports, version), within the last ONLINE_SECONDS; an online device takes
 * the files waiting for it, so its tasks are listed done. Replies carry error_code, error_msg and request_id.
 */
public final class DeviceArea implements Area {

    private static final String DSS = "/rest/2.0/dss/";

    private static final String DFT = "/rest/2.0/dft/";

    /**
     * Codes the app's device screens read: a wrong id or token, a code not known, one used, a device of
     * another account.
     */
    private static final int BAD_DEVICE = 40552;
    private static final int BAD_CODE = 40561;
    private static final int USED_CODE = 40562;
    private static final int OTHER_ACCOUNT = 40565;
    private static final int TOO_MANY = 40572;

    /**
     * The device category (the number the app reads, see DeviceTypeNames) of a device whose device_type is no
     * number: a phone, which registers with the app's key as its type.
     */
    private static final String PHONE = "3";

    /** The name a device that binds without one keeps: its category's, as the app's device lists name it. */
    private static final Map<String, String> NAMES = Map.ofEntries(Map.entry("1", "Windows"), Map.entry("2", "PC"),
            Map.entry("3", "Phone"), Map.entry("9", "iPad"), Map.entry("10", "Tablet"), Map.entry("11", "Android"),
            Map.entry("13", "TV box"), Map.entry("14", "Router"), Map.entry("16", "iPhone"), Map.entry("19", "Mac"),
            Map.entry("20", "TV box"), Map.entry("21", "Mac app"));

    /** How long after its last contact a device still counts as online. */
    private static final long ONLINE_SECONDS = 30 * 60;

    static final class Device implements Serializable {
        String id;
        String token;
        String type;
        String code;
        String desc;
        String owner;
        String connectInfo = "{}";
        long ctime;
        long mtime;
        /** When the server last heard from the device (seconds). */
        long seen;

        String category() {
            return String.valueOf(type).matches("[0-9]+") ? type : PHONE;
        }

        boolean online() {
            return System.currentTimeMillis() / 1000 - seen <= ONLINE_SECONDS;
        }
    }

    /** A file pushed to a device; status as the server gives it: 0 waiting, 2 done, 3 paused, 4 deleted. */
    static final class Task implements Serializable {
        String id;
        String owner;
        String src;
        String target;
        String path;
        long size;
        int status;
        long ctime;
        long mtime;
    }

    static final class Devices implements Serializable {
        final LinkedHashMap<String, Device> devices = new LinkedHashMap<String, Device>();
        final LinkedHashMap<String, Task> tasks = new LinkedHashMap<String, Task>();
        long next = 1;
        long clock;

        /** A growing modification time (seconds), so lists by time never miss a change made in the same second. */
        long now() {
            clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
            return clock;
        }
    }

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.on(DSS + "device?method=register", r -> registerDevice(r));
        server.on(DSS + "device?method=bind", r -> bind(r));
        server.on(DSS + "device?method=list", r -> listDevices(r));
        server.on(DSS + "device?method=version", r -> device(r) == null ? error(BAD_DEVICE) : answer());
        server.on(DSS + "meta?method=report", r -> {
            Device device = device(r);
            if (device == null) {
                return error(BAD_DEVICE);
            }
            device.connectInfo = r.param("connect_info");
            device.mtime = devices().now();
            return answer();
        });
        // the push channel and its switches are the push service's: taken, only the contact kept
        server.on(DSS + "channel?method=report", r -> {
            device(r);
            return answer();
        });
        server.on(DSS + "channel?method=setswitch", r -> {
            device(r);
            return answer();
        });
        server.on(DSS + "command?method=publish", r -> publish(r));
        server.on(DSS + "command?method=delete", r -> setStatus(r, 4));
        server.on(DSS + "command?method=suspend", r -> setStatus(r, 3));
        server.on(DSS + "command?method=resume", r -> setStatus(r, 0));
        server.on(DSS + "task?method=listbyuser", r -> listTasks(r, -1));
        server.on(DSS + "task?method=listbytime",
                r -> listTasks(r, Long.parseLong(r.param("mtime") == null ? "0" : r.param("mtime"))));
        server.on(DFT + "connector?method=init", r -> {
            Device from = devices().devices.get(r.param("from_device_id"));
            Device to = devices().devices.get(r.param("to_device_id"));
            String uid = r.user().uid;
            return from == null || to == null || !uid.equals(from.owner) || !uid.equals(to.owner) ? error(BAD_CODE)
                    : answer("connect_id", devices().next++, "status", 1);
        });
        server.on(DFT + "connector?method=disconnect", r -> {
            Device device = devices().devices.get(r.param("device_id"));
            return device == null || !r.user().uid.equals(device.owner) ? error(BAD_CODE) : answer("status", 0);
        });
    }

    private Devices devices() {
        return server.state("devices", new Devices());
    }

    /** The device the request names by device_id, when its device_token is right (it is in touch); else null. */
    private Device device(Request r) {
        Device device = devices().devices.get(r.param("device_id"));
        if (device == null || !device.token.equals(r.param("device_token"))) {
            return null;
        }
        device.seen = System.currentTimeMillis() / 1000;
        return device;
    }

    /**
     * register: types 0 and 4 make a new device of device_type at device_addr, with a register
     * code it can show; types 1 to 3 take the device that shows register_code (3: also at
     * device_addr), which stays usable once.
     */
    private Reply registerDevice(Request r) throws JSONException {
        String type = r.param("type");
        Device device = null;
        if ("0".equals(type) || "4".equals(type)) {
            device = new Device();
            device.id = "dev-" + devices().next++;
            device.token = UUID.randomUUID().toString().replace("-", "");
            device.code = String.format("%06d", devices().next++ % 1000000);
            device.type = r.param("device_type");
            device.ctime = devices().now();
            device.mtime = device.ctime;
            device.seen = System.currentTimeMillis() / 1000;
            devices().devices.put(device.id, device);
        } else {
            for (Device known : devices().devices.values()) {
                if (known.code != null && known.code.equals(r.param("register_code"))) {
                    device = known;
                }
            }
            if (device == null) {
                return error(BAD_CODE);
            }
            if (device.owner != null) {
                return error(USED_CODE);
            }
        }
        return answer("device_id", device.id, "device_token", device.token, "register_code", device.code);
    }

    /** bind: the device of this id and token becomes the user's, unless another account has it. */
    private Reply bind(Request r) throws JSONException {
        Device device = device(r);
        String uid = r.user().uid;
        if (device == null) {
            return error(BAD_DEVICE);
        }
        if (device.owner != null && !device.owner.equals(uid)) {
            return error(OTHER_ACCOUNT);
        }
        device.owner = uid;
        device.code = null;
        if (r.param("desc") != null) {
            device.desc = r.param("desc");
        } else if (device.desc == null) {
            device.desc = NAMES.getOrDefault(device.category(), "Other device");
        }
        device.mtime = devices().now();
        return answer();
    }

    private Reply listDevices(Request r) throws JSONException {
        String uid = r.user().uid;
        List<Device> mine = new ArrayList<Device>();
        for (Device device : devices().devices.values()) {
            if (uid.equals(device.owner)) {
                mine.add(device);
            }
        }
        JSONArray list = new JSONArray();
        for (Device device : FriendsArea.page(mine, r.param("start"), r.param("limit"))) {
            list.put(new JSONObject().put("device_id", device.id).put("device_type", device.type).put("status", "1")
                    .put("ctime", String.valueOf(device.ctime)).put("mtime", String.valueOf(device.mtime))
                    .put("is_auth", "1").put("device_desc", device.desc).put("device_category", device.category())
                    .put("has_access_token", 0).put("is_online", device.online() ? 1 : 0).put("device_capacity", new JSONArray().put(1))
                    .put("connect_info", new JSONObject(device.connectInfo)));
        }
        return answer("device_list", list);
    }

    /**
     * publish: each path of each command's filelist, a file of the user's tree, becomes a task
     * for the device (one of the user's) from the src device.
     */
    private Reply publish(Request r) throws JSONException {
        String uid = r.user().uid;
        Device target = devices().devices.get(r.param("device_id"));
        if (target == null || !uid.equals(target.owner)) {
            return error(target == null ? BAD_DEVICE : BAD_CODE);
        }
        List<FileStore.CloudFile> files = new ArrayList<FileStore.CloudFile>();
        JSONArray commands = new JSONArray(r.param("cmdinfo"));
        for (int i = 0; i < commands.length(); i++) {
            JSONArray list = commands.getJSONObject(i).getJSONObject("cmd_param").getJSONArray("filelist");
            for (int j = 0; j < list.length(); j++) {
                FileStore.CloudFile file = server.files().get(uid, list.getJSONObject(j).optString("path"));
                if (file == null || file.isdir) {
                    return ContactsArea.error(31066, "no such file: " + list.getJSONObject(j).optString("path"));
                }
                files.add(file);
            }
        }
        if (files.size() > 500) {
            return error(TOO_MANY);
        }
        JSONArray ids = new JSONArray();
        for (FileStore.CloudFile file : files) {
            Task task = new Task();
            task.id = String.valueOf(devices().next++);
            task.owner = uid;
            task.src = r.param("src");
            task.target = target.id;
            task.path = file.path;
            task.size = file.size;
            task.ctime = devices().now();
            task.mtime = task.ctime;
            devices().tasks.put(task.id, task);
            ids.put(task.id);
        }
        return answer("task_ids", ids);
    }

    /** delete / suspend / resume: the user's tasks of task_ids ("[1,2]"; "[]" for all of them) get the status. */
    private Reply setStatus(Request r, int status) throws JSONException {
        JSONArray ids = new JSONArray(r.param("task_ids"));
        for (Task task : devices().tasks.values()) {
            boolean named = ids.length() == 0;
            for (int i = 0; i < ids.length(); i++) {
                named |= ids.getString(i).equals(task.id);
            }
            if (named && task.owner.equals(r.user().uid) && task.status != 4) {
                task.status = status;
                task.mtime = devices().now();
            }
        }
        return answer();
    }

    /**
     * listbyuser (after -1: the tasks not deleted) / listbytime (those changed after mtime, deleted ones
     * too), up to limit; the waiting tasks of an online device are done (status 2) first.
     */
    private Reply listTasks(Request r, long after) throws JSONException {
        int limit = Integer.parseInt(r.param("limit") == null ? "1000" : r.param("limit"));
        JSONArray list = new JSONArray();
        long last = 0;
        for (Task task : devices().tasks.values()) {
            Device target = devices().devices.get(task.target);
            if (task.status == 0 && target != null && target.online()) {
                task.status = 2;
                task.mtime = devices().now();
            }
        }
        for (Task task : devices().tasks.values()) {
            last = task.owner.equals(r.user().uid) ? Math.max(last, task.mtime) : last;
            if (task.owner.equals(r.user().uid) && list.length() < limit
                    && (after < 0 ? task.status != 4 : task.mtime > after)) {
                String name = task.path.substring(task.path.lastIndexOf('/') + 1);
                list.put(new JSONObject().put("task_id", task.id).put("content", task.path).put("src", task.src)
                        .put("device_id", task.target).put("title", name).put("size", task.size)
                        .put("mtime", task.mtime).put("ctime", task.ctime).put("status", task.status)
                        .put("process", task.status == 2 ? 100 : 0).put("type", 1)
                        .put("extrainfo", "{\"size\":" + (task.status == 2 ? task.size : 0) + "}").put("cmd_param", new JSONObject().put("filelist",
                                new JSONArray().put(new JSONObject().put("path", task.path))).toString()));
            }
        }
        return answer("last_mtime", String.valueOf(last), "taskinfo", list);
    }

    private static Reply answer(Object... namesAndValues) throws JSONException {
        return ContactsArea.reply(namesAndValues);
    }

    private static Reply error(int code) {
        return ContactsArea.error(code, "device error " + code);
    }
}
