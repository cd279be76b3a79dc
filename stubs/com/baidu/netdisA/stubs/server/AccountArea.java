// Part of the replacement server that stands in for the app's servers: account switches, the safe box and the lost-phone service.
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.kernel.encode.EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per user: the account switches (bits the app turns on and off), the safe box (a password set
 * once, checked on unlock with a few tries, then a wait; its password pages; the account's phone
 * or mail is its user name when that is a number or an address), and the lost-phone
 * service: the phone's requests by the form's object (bind / unbind, the anti-theft switch, its
 * SIM and its command results) and the photos it uploads into the user's tree (pcs file upload).
 */
public final class AccountArea implements Area {

    /** Safe-box codes the app's safe-box screens read: not set, too many tries, wrong password. */
    private static final int NOT_SET = 29;
    private static final int TOO_MANY_TRIES = 30;
    private static final int WRONG_PASSWORD = 31;
    private static final int TRIES = 5;
    private static final long WAIT_MILLIS = 10 * 60 * 1000;

    /**
     * Lost-phone codes, fatal to the phone (its response parsers): 36005 request not understood, 36008 phone
     * not bound.
     */
    private static final int NOT_UNDERSTOOD = 36005;
    private static final int NOT_BOUND = 36008;

    static final class SafeBox implements Serializable {
        String password;
        boolean unlocked;
        int failures;
        long waitUntil;
    }

    /** A phone of the lost-phone service: bound or not, the anti-theft switch, its SIM, its command results. */
    static final class Phone implements Serializable {
        boolean bound;
        String info;
        String antitheft = "0";
        String sim;
        final ArrayList<String> results = new ArrayList<String>();
    }

    static final class Accounts implements Serializable {
        final HashMap<String, Integer> switches = new HashMap<String, Integer>();
        final HashMap<String, SafeBox> boxes = new HashMap<String, SafeBox>();
        /** uid and imei -> phone. */
        final HashMap<String, Phone> phones = new HashMap<String, Phone>();
    }

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.on("/api/account/getswitch", r -> {
            int on = switches(r);
            int mask = Integer.parseInt(r.param("switch"));
            JSONObject list = new JSONObject();
            for (int bit = 1; bit > 0 && bit <= mask; bit <<= 1) {
                if ((mask & bit) != 0) {
                    list.put(String.valueOf(bit), (on & bit) != 0 ? 1 : 0);
                }
            }
            return Reply.ok("list", list);
        });
        server.on("/api/account/setswitch", r -> {
            int on = switches(r);
            on |= r.param("switch_on") == null ? 0 : Integer.parseInt(r.param("switch_on"));
            on &= r.param("switch_off") == null ? ~0 : ~Integer.parseInt(r.param("switch_off"));
            accounts().switches.put(r.user().uid, on);
            return Reply.ok();
        });
        server.on("/sbox/user/query", r -> Reply.ok("init", box(r).password == null ? 0 : 1,
                "mail", r.user().name.contains("@") ? r.user().name : "",
                "mobi", r.user().name.matches("\\+?[0-9]+") ? r.user().name : "", "dir", "/_pcs_.safebox"));
        server.on("/sbox/user/init", r -> {
            SafeBox box = box(r);
            if (r.param("passwd") == null || box.password != null) {
                return Reply.errno(2);
            }
            box.password = digest(r, r.param("passwd"));
            return Reply.ok();
        });
        server.on("/sbox/auth/unlockbox", r -> unlock(r));
        server.on("/sbox/auth/lockbox", r -> {
            box(r).unlocked = false;
            return Reply.ok();
        });
        server.on("/wap/sbox/forgetpwd", r -> PagesArea.page("Forgotten safe-box password",
                "<p>This server sends no text messages or mail, so it cannot reset a forgotten password.</p>"));
        server.on("/wap/sbox/modifypwd", r -> modifyPage(r));
        server.on("/security/command?method=upload", r -> phoneRequest(r));
        server.on("/security/command?method=feedback", r -> phoneRequest(r));
        server.on("/rest/2.0/pcs/file?method=upload", r -> {
            byte[] content = r.part("file");
            String path = r.param("path");
            if (content == null || path == null || !path.startsWith("/")) {
                return ContactsArea.error(31023, "no file or path");
            }
            String uid = r.user().uid;
            FileStore.CloudFile file = server.files().put(uid,
                    "newcopy".equals(r.param("ondup")) ? server.files().freePath(uid, path) : path, content);
            return ContactsArea.reply("path", file.path, "fs_id", file.fsId, "md5", file.md5, "size", file.size,
                    "ctime", file.serverCtime, "mtime", file.serverMtime);
        });
    }

    private Accounts accounts() {
        return server.state("accounts", new Accounts());
    }

    private int switches(Request r) {
        Integer on = accounts().switches.get(r.user().uid);
        return on == null ? 0 : on;
    }

    private SafeBox box(Request r) {
        return accounts().boxes.computeIfAbsent(r.user().uid, uid -> new SafeBox());
    }

    private static String digest(Request r, String password) {
        return EncodeUtil.encodeBytes((r.user().uid + ":" + password).getBytes(StandardCharsets.UTF_8), false);
    }

    /** unlockbox: the right password opens the box; a wrong one counts, and after TRIES of them the box waits. */
    private Reply unlock(Request r) throws JSONException {
        SafeBox box = box(r);
        if (box.password == null) {
            return Reply.errno(NOT_SET);
        }
        if (System.currentTimeMillis() < box.waitUntil) {
            return Reply.errno(TOO_MANY_TRIES);
        }
        if (box.password.equals(digest(r, String.valueOf(r.param("passwd"))))) {
            box.unlocked = true;
            box.failures = 0;
            return Reply.ok("retry", TRIES);
        }
        box.unlocked = false;
        if (++box.failures >= TRIES) {
            box.failures = 0;
            box.waitUntil = System.currentTimeMillis() + WAIT_MILLIS;
            return Reply.errno(TOO_MANY_TRIES);
        }
        return Reply.json(new JSONObject().put("errno", WRONG_PASSWORD).put("retry", TRIES - box.failures));
    }

    /**
     * The password page: a form for the old and new password; posted, it changes the password when the old
     * one is right.
     */
    private Reply modifyPage(Request r) {
        String said = "";
        if ("POST".equals(r.method)) {
            SafeBox box = box(r);
            boolean right = box.password != null && box.password.equals(digest(r, String.valueOf(r.param("old"))));
            if (right && r.param("new") != null && !r.param("new").isEmpty()) {
                box.password = digest(r, r.param("new"));
                said = "<p>The password is changed.</p>";
            } else {
                said = "<p>The old password is wrong.</p>";
            }
        }
        return PagesArea.page("Change the safe-box password", said + "<form method=\"post\">"
                + "<input type=\"password\" name=\"old\"><input type=\"password\" name=\"new\">"
                + "<input type=\"submit\" value=\"Change\"></form>");
    }

    private Phone phone(Request r, String imei) {
        return accounts().phones.computeIfAbsent(r.user().uid + " " + imei, key -> new Phone());
    }

    /**
     * upload / feedback: the phone's request or answer, by param's object: bind (unbind with action
     * 4), the anti-theft switch, its SIM, a command's result from a bound phone.
     */
    private Reply phoneRequest(Request r) throws JSONException {
        JSONObject param = new JSONObject(r.param("param"));
        Phone phone = phone(r, param.optString("imei", r.param("imei")));
        JSONObject cmd = param.optJSONObject("cmd_str");
        String object = param.optString("object");
        if (object.equals("/dm/bind")) {
            phone.bound = param.optInt("action") != 4;
            phone.info = String.valueOf(cmd);
        } else if (object.equals("/security/antitheft") && cmd != null) {
            phone.antitheft = cmd.optString("enable", phone.antitheft);
        } else if (object.equals("/device/sim")) {
            phone.sim = String.valueOf(cmd);
        } else if (!phone.bound) {
            return ContactsArea.error(NOT_BOUND, "the phone is not bound");
        } else if (object.startsWith("/device/") || object.startsWith("/security/")) {
            phone.results.add(param.toString());
        } else {
            return ContactsArea.error(NOT_UNDERSTOOD, "unknown object " + object);
        }
        return ContactsArea.reply();
    }
}
