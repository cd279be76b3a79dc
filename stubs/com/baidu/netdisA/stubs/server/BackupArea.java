// Part of the replacement server that stands in for the app's servers: SMS / MMS, call-log and app backups and the old album-backup settings.
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.kernel.encode.ByteEncoder;
import com.baidu.netdisA.kernel.encode.EncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Backups kept per user: the phone's messages by device (the pim SDK's message commands: upload,
 * count, devices, the restore list as files of JSON arrays without what the phone already holds),
 * call logs by device (phonecalls add / devinfo), the apps backed up (of the packages whose APK the
 * server holds, which it serves back) and the userconf settings.
 */
public final class BackupArea implements Area {

    /** Messages per restore-list file. */
    private static final int LIST_SIZE = 500;

    /** An APK the server holds (its app store): label and bytes. */
    static final class Apk implements Serializable {
        final String label;
        final byte[] bytes;

        Apk(String label, byte[] bytes) {
            this.label = label;
            this.bytes = bytes;
        }
    }

    static final class Backups implements Serializable {
        /** uid and device -> message md5 -> message JSON, in upload order. */
        final HashMap<String, LinkedHashMap<String, String>> messages = new HashMap<String, LinkedHashMap<String, String>>();
        /** Restore-list files by name: a JSON array of messages. */
        final HashMap<String, String> lists = new HashMap<String, String>();
        /** uid -> devuid -> call key (number and time) -> call JSON. */
        final HashMap<String, TreeMap<String, LinkedHashMap<String, String>>> calls =
                new HashMap<String, TreeMap<String, LinkedHashMap<String, String>>>();
        /** devuid -> phone model, as the call uploads name it. */
        final HashMap<String, String> models = new HashMap<String, String>();
        /** package -> APK. */
        final HashMap<String, Apk> apks = new HashMap<String, Apk>();
        /** uid -> packages backed up, in order. */
        final HashMap<String, ArrayList<String>> apps = new HashMap<String, ArrayList<String>>();
        /** uid -> item_key -> item_value. */
        final HashMap<String, HashMap<String, String>> settings = new HashMap<String, HashMap<String, String>>();
        long nextList = 1;
    }

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        String pim = ContactsArea.BASE;
        server.on(pim + "message?method=add", r -> addMessages(r));
        server.on(pim + "message?method=meta", r -> ContactsArea.reply("total_cnt", messages(r, r.param("device")).size()));
        server.on(pim + "message?method=recover", r -> recover(r));
        server.on(pim + "messagelist", r -> {
            String list = backups().lists.get(r.param("name"));
            return list == null ? ContactsArea.error(31066, "no such list") : Reply.json(list);
        });
        server.on(pim + "device?method=list", r -> devices(r));
        server.on("/api/phonecalls/add", r -> addCalls(r));
        server.on("/api/phonecalls/devinfo", r -> callDevices(r));
        server.on("/api/appbackup/backup", r -> backupApps(r));
        server.on("/api/appbackup/list", r -> listApps(r));
        server.on("/api/appbackup/count", r -> Reply.ok("count", apps(r).size()));
        server.on("/api/appbackup/apk", r -> {
            Apk apk = backups().apks.get(r.param("package"));
            return apk == null ? Reply.errno(2) : Reply.bytes(apk.bytes, "application/vnd.android.package-archive");
        });
        server.on("/api/userconf/get", r -> {
            String value = settings(r).get(r.param("item_key"));
            return value == null ? Reply.errno(2) : Reply.ok("item_value", value);
        });
        server.on("/api/userconf/set", r -> {
            settings(r).put(r.param("item_key"), r.param("item_value"));
            return Reply.ok();
        });
    }

    /** Places an APK in the server's store, so that backing up its package succeeds and the backup serves it. */
    public static void placeApk(ReplacementServer server, String packageName, String label, byte[] apk) {
        synchronized (server) {
            server.state("backups", new Backups()).apks.put(packageName, new Apk(label, apk));
        }
    }

    private Backups backups() {
        return server.state("backups", new Backups());
    }

    /** The user's messages of the device, or of all devices when device is empty. */
    private List<JSONObject> messages(Request r, String device) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        String uid = r.user().uid + " ";
        for (Map.Entry<String, LinkedHashMap<String, String>> entry : backups().messages.entrySet()) {
            if (device == null || device.isEmpty() ? entry.getKey().startsWith(uid) : entry.getKey().equals(uid + device)) {
                for (String json : entry.getValue().values()) {
                    found.add(new JSONObject(json));
                }
            }
        }
        return found;
    }

    /**
     * message add: the "param" part's {"list":[...]} kept by its md5 (a message sent again is kept once);
     * each gets its gmid.
     */
    private Reply addMessages(Request r) throws JSONException {
        String key = r.user().uid + " " + r.param("device");
        if (!backups().messages.containsKey(key)) {
            backups().messages.put(key, new LinkedHashMap<String, String>());
        }
        byte[] param = r.part("param");
        JSONArray list = param == null ? null : new JSONObject(new String(param, StandardCharsets.UTF_8)).optJSONArray("list");
        JSONArray answers = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject message = list.getJSONObject(i);
            String md5 = message.optString("md5");
            if (md5.isEmpty()) {
                answers.put(new JSONObject().put("lmid", message.optString("lmid")).put("error_code", 31061));
                continue;
            }
            backups().messages.get(key).put(md5, message.toString());
            answers.put(new JSONObject().put("lmid", message.optString("lmid")).put("gmid", md5));
        }
        return ContactsArea.reply("list", answers);
    }

    /**
     * message recover: the messages of the device named by imei (all devices when none), of the
     * type asked (all when none), within start_time / end_time, the newest number of them, less
     * those whose md5 is among the phone's digests (the "file" part: 16 bytes each), oldest first,
     * as files of JSON arrays.
     */
    private Reply recover(Request r) throws JSONException {
        Set<String> onPhone = new HashSet<String>();
        byte[] digests = r.part("file");
        for (int i = 0; digests != null && i + 16 <= digests.length; i += 16) {
            onPhone.add(ByteEncoder.encode(Arrays.copyOfRange(digests, i, i + 16)));
        }
        long start = number(r.param("start_time"));
        long end = number(r.param("end_time"));
        TreeMap<String, JSONObject> chosen = new TreeMap<String, JSONObject>();
        for (JSONObject message : messages(r, r.param("imei"))) {
            long time = message.optLong("lctime");
            if ((r.param("type") == null || r.param("type").equals(message.optString("type")))
                    && !onPhone.contains(message.optString("md5").toLowerCase())
                    && (start <= 0 || time >= start) && (end <= 0 || time <= end)) {
                chosen.put(String.format("%020d %s", time, message.optString("md5")), message);
            }
        }
        List<JSONObject> messages = new ArrayList<JSONObject>(chosen.values());
        long number = number(r.param("number"));
        if (number > 0 && messages.size() > number) {
            messages = messages.subList(messages.size() - (int) number, messages.size());
        }
        JSONArray urls = new JSONArray();
        for (int i = 0; i < messages.size(); i += LIST_SIZE) {
            String name = "list-" + backups().nextList++;
            backups().lists.put(name, new JSONArray(messages.subList(i, Math.min(messages.size(), i + LIST_SIZE))).toString());
            urls.put(new JSONObject().put("url", "http://" + server.host() + ContactsArea.BASE + "messagelist?name=" + name));
        }
        return ContactsArea.reply("total_cnt", messages.size(), "list", urls);
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** device list: the user's devices that hold messages, with their SMS and MMS counts. */
    private Reply devices(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        String uid = r.user().uid + " ";
        for (String key : new TreeMap<String, LinkedHashMap<String, String>>(backups().messages).keySet()) {
            if (key.startsWith(uid)) {
                String device = key.substring(uid.length());
                int sms = 0;
                int mms = 0;
                for (JSONObject message : messages(r, device)) {
                    sms += "sms".equals(message.optString("type")) ? 1 : 0;
                    mms += "mms".equals(message.optString("type")) ? 1 : 0;
                }
                list.put(new JSONObject().put("device", device).put("dev_alias", device).put("sms_total", sms)
                        .put("mms_total", mms));
            }
        }
        return ContactsArea.reply("list", list);
    }

    /** The user's calls by device. */
    private TreeMap<String, LinkedHashMap<String, String>> calls(Request r) {
        return backups().calls.computeIfAbsent(r.user().uid, uid -> new TreeMap<String, LinkedHashMap<String, String>>());
    }

    /**
     * phonecalls add: the "param" array of calls kept for the request's devuid; a call (number and time) kept
     * before counts as existing.
     */
    private Reply addCalls(Request r) throws JSONException {
        String devuid = r.param("devuid") == null ? "" : r.param("devuid");
        LinkedHashMap<String, String> kept = calls(r).computeIfAbsent(devuid, key -> new LinkedHashMap<String, String>());
        JSONArray calls = new JSONArray(r.param("param"));
        int added = 0;
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String key = call.optString("number") + " " + call.optLong("time");
            added += kept.containsKey(key) ? 0 : 1;
            kept.put(key, call.toString());
        }
        // the channel parameter reads "android_<release>_<model>_..."
        String[] channel = String.valueOf(r.param("channel")).split("_");
        backups().models.put(devuid, channel.length > 2 ? channel[2] : "");
        return Reply.ok("update_cnt", added, "exist_cnt", calls.length() - added);
    }

    private Reply callDevices(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, LinkedHashMap<String, String>> device : calls(r).entrySet()) {
            String model = backups().models.get(device.getKey());
            list.put(new JSONObject().put("devuid", device.getKey()).put("mobModel", model).put("devname", model)
                    .put("allCallCnt", device.getValue().size()));
        }
        return Reply.ok("list", list);
    }

    private ArrayList<String> apps(Request r) {
        String uid = r.user().uid;
        if (!backups().apps.containsKey(uid)) {
            backups().apps.put(uid, new ArrayList<String>());
        }
        return backups().apps.get(uid);
    }

    /**
     * appbackup backup: the listed packages whose APK the server holds are kept for the user; the others are
     * answered as notexist.
     */
    private Reply backupApps(Request r) throws JSONException {
        JSONArray list = new JSONArray(r.param("list"));
        JSONArray missing = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            String name = list.getJSONObject(i).optString("package");
            if (!backups().apks.containsKey(name)) {
                missing.put(list.getJSONObject(i));
            } else if (!apps(r).contains(name)) {
                apps(r).add(name);
            }
        }
        return Reply.ok("notexist", missing);
    }

    /** appbackup list: page (from 1) of num apps, each with its APK's size, md5 and download address. */
    private Reply listApps(Request r) throws JSONException {
        int page = (int) Math.max(1, number(r.param("page")));
        int num = (int) (number(r.param("num")) > 0 ? number(r.param("num")) : 100);
        JSONArray info = new JSONArray();
        List<String> apps = apps(r);
        for (int i = (page - 1) * num; i < Math.min(apps.size(), page * num); i++) {
            Apk apk = backups().apks.get(apps.get(i));
            info.put(new JSONObject().put("sname", apk.label).put("package", apps.get(i)).put("size", apk.bytes.length)
                    .put("icon", "").put("md5", EncodeUtil.encodeBytes(apk.bytes, false))
                    .put("download_url", "http://" + server.host() + "/api/appbackup/apk?package=" + apps.get(i)));
        }
        return Reply.ok("count", apps.size(), "info", info);
    }

    private HashMap<String, String> settings(Request r) {
        String uid = r.user().uid;
        if (!backups().settings.containsKey(uid)) {
            backups().settings.put(uid, new HashMap<String, String>());
        }
        return backups().settings.get(uid);
    }
}
