// Part of the replacement server that stands in for the app's servers: chat users, follows, the black list and captchas.
package com.baidu.netdisA.stubs.server;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The people of the chat service (cloud p2p host): user info from the sign-in stand-in's accounts
 * with the nick name and intro a user sets, search by name, follows with remarks, the black list,
 * recommendations, phone contacts matched to users, new-fan notices, captchas and the portraits the
 * sign-in stand-in sets, which user records name as avatar_url (the account
 * switches are {@link AccountArea}'s). The state is shared by all users of the run; the chat and
 * personal-page areas use it.
 */
public final class FriendsArea implements Area {

    /** What the run's users did to each other. Its clock gives every change a later second. */
    static final class People implements Serializable {
        /** uk to {nick name, intro}. */
        final HashMap<Long, String[]> profiles = new HashMap<Long, String[]>();
        /** Follower to followed to {time of the follow, source (1 from contacts)}, oldest first. */
        final HashMap<Long, LinkedHashMap<Long, long[]>> follows = new HashMap<Long, LinkedHashMap<Long, long[]>>();
        final HashMap<Long, HashMap<Long, String>> remarks = new HashMap<Long, HashMap<Long, String>>();
        final HashMap<Long, LinkedHashSet<Long>> blocked = new HashMap<Long, LinkedHashSet<Long>>();
        /** uk to other uk to the time their relation last changed (relation/diff). */
        final HashMap<Long, HashMap<Long, Long>> changes = new HashMap<Long, HashMap<Long, Long>>();
        /** uk to the uks and phone numbers the app recommended to it. */
        final HashMap<Long, LinkedHashSet<String>> recommended = new HashMap<Long, LinkedHashSet<String>>();
        /** uk to the time up to which its new fans are read. */
        final HashMap<Long, Long> fansRead = new HashMap<Long, Long>();
        /** Captcha token to its answer. */
        final HashMap<String, String> captchas = new HashMap<String, String>();
        long clock;

        /** A second later than any time handed out before. */
        long next() {
            clock = Math.max(System.currentTimeMillis() / 1000, clock + 1);
            return clock;
        }

        /** The present second as a mark: whatever happens afterwards gets a later time. */
        long stamp() {
            clock = Math.max(System.currentTimeMillis() / 1000, clock);
            return clock;
        }

        LinkedHashMap<Long, long[]> followed(long uk) {
            if (!follows.containsKey(uk)) {
                follows.put(uk, new LinkedHashMap<Long, long[]>());
            }
            return follows.get(uk);
        }

        boolean follows(long uk, long other) {
            return followed(uk).containsKey(other);
        }

        boolean blocks(long uk, long other) {
            return blocked.containsKey(uk) && blocked.get(uk).contains(other);
        }

        /** The followers of uk, oldest first, with the time each followed. */
        LinkedHashMap<Long, Long> fans(long uk) {
            List<long[]> fans = new ArrayList<long[]>();
            for (Map.Entry<Long, LinkedHashMap<Long, long[]>> follower : follows.entrySet()) {
                if (follower.getValue().containsKey(uk)) {
                    fans.add(new long[] {follower.getKey(), follower.getValue().get(uk)[0]});
                }
            }
            fans.sort((a, b) -> Long.compare(a[1], b[1]));
            LinkedHashMap<Long, Long> byTime = new LinkedHashMap<Long, Long>();
            for (long[] fan : fans) {
                byTime.put(fan[0], fan[1]);
            }
            return byTime;
        }

        void changed(long uk, long other) {
            if (!changes.containsKey(uk)) {
                changes.put(uk, new HashMap<Long, Long>());
            }
            changes.get(uk).put(other, next());
        }

        void follow(long uk, long other, int source) {
            if (!follows(uk, other)) {
                followed(uk).put(other, new long[] {next(), source});
                changed(uk, other);
            }
        }

        void unfollow(long uk, long other) {
            if (followed(uk).remove(other) != null) {
                changed(uk, other);
            }
        }
    }

    private static final Random RANDOM = new Random();

    @Override
    public void register(final ReplacementServer server) {
        final People people = people(server);
        server.on("/api/user/getinfo", r -> {
            long me = r.user().uk;
            Map<Long, String> names = names();
            JSONArray records = new JSONArray();
            if ("1".equals(r.param("need_selfinfo"))) {
                records.put(user(people, names, me, me));
            }
            for (long uk : uks(r.param("user_list"))) {
                if (names.containsKey(uk)) {
                    records.put(user(people, names, me, uk));
                }
            }
            return Reply.ok("records", records);
        });
        server.on("/api/user/search", r -> {
            long me = r.user().uk;
            boolean encrypt = "1".equals(r.param("encrypt"));
            JSONObject reply = captchaRefused(server, people, r);
            JSONArray asked = new JSONArray(encrypt ? opened(r.param("user_list"), false) : r.param("user_list"));
            Map<Long, String> names = names();
            JSONArray records = new JSONArray();
            for (int i = 0; reply == null && i < asked.length(); i++) {
                for (Map.Entry<Long, String> user : names.entrySet()) {
                    String nick = profile(people, user.getKey())[0];
                    if (asked.getString(i).equalsIgnoreCase(user.getValue()) || asked.getString(i).equals(nick)) {
                        records.put(user(people, names, me, user.getKey()));
                    }
                }
            }
            reply = reply != null ? reply : new JSONObject().put("errno", 0).put("records", records);
            return encrypt ? Reply.text(200, "text/plain", sealed(reply.toString())) : Reply.json(reply);
        });
        server.on("/api/user/setinfo", r -> {
            String[] profile = profile(people, r.user().uk);
            people.profiles.put(r.user().uk, new String[] {r.param("nick_name") != null ? r.param("nick_name") : profile[0],
                r.param("intro") != null ? r.param("intro") : profile[1]});
            return Reply.errno(0);
        });
        // the sign-in stand-in's setPortrait (SapiAccountService.setPortraitAddress names this address)
        server.on(PORTRAIT + "/set", r -> {
            long me = r.user().uk;
            byte[] image = r.part("file");
            if (image == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
                return Reply.errno(2);
            }
            portraits(server).put(me, image);
            return Reply.errno(0);
        });
        server.on(PORTRAIT, r -> {
            byte[] image = portraits(server).get(Long.parseLong(r.param("uk")));
            return image == null ? Reply.text(404, "text/plain", "no portrait") : PreviewArea.shown(image, "image/jpeg");
        });
        server.on("/api/getcaptcha", r -> {
            if (r.param("vcode") != null) {
                return PreviewArea.shown(captchaImage(people.captchas.get(r.param("vcode"))), "image/png");
            }
            String[] captcha = newCaptcha(server, people);
            return Reply.ok("vcode_str", captcha[0], "vcode_img", captcha[1]);
        });
        server.on("/mbox/relation/addfollow", r -> {
            long me = r.user().uk;
            long uk = Long.parseLong(r.param("uk"));
            JSONObject refused = captchaRefused(server, people, r);
            if (refused != null) {
                return Reply.json(refused);
            }
            if (uk == me || !names().containsKey(uk)) {
                return Reply.errno(2);
            }
            people.follow(me, uk, "phone".equals(r.param("type")) || "contacts".equals(r.param("type")) ? 1 : 0);
            if (r.param("remark") != null) {
                remarks(people, me).put(uk, r.param("remark"));
            }
            return Reply.errno(0);
        });
        server.on("/mbox/relation/cancelfollow", r -> {
            people.unfollow(r.user().uk, Long.parseLong(r.param("uk")));
            return Reply.errno(0);
        });
        server.on("/mbox/relation/updateremark", r -> {
            long me = r.user().uk;
            remarks(people, me).put(Long.parseLong(r.param("uk")), r.param("remark"));
            people.changed(me, Long.parseLong(r.param("uk")));
            return Reply.errno(0);
        });
        server.on("/mbox/relation/block", r -> {
            long me = r.user().uk;
            long uk = Long.parseLong(r.param("uk"));
            if (!people.blocked.containsKey(me)) {
                people.blocked.put(me, new LinkedHashSet<Long>());
            }
            people.blocked.get(me).add(uk);
            people.unfollow(me, uk);
            people.changed(me, uk);
            return Reply.errno(0);
        });
        server.on("/mbox/relation/unblock", r -> {
            long me = r.user().uk;
            if (people.blocked.containsKey(me) && people.blocked.get(me).remove(Long.parseLong(r.param("uk")))) {
                people.changed(me, Long.parseLong(r.param("uk")));
            }
            return Reply.errno(0);
        });
        server.on("/mbox/relation/addrecommand", r -> {
            long me = r.user().uk;
            String list = opened(r.param("user_list"), true);
            if (!people.recommended.containsKey(me)) {
                people.recommended.put(me, new LinkedHashSet<String>());
            }
            if (list.startsWith("[")) {
                JSONArray uks = new JSONArray(list);
                for (int i = 0; i < uks.length(); i++) {
                    people.recommended.get(me).add(uks.getString(i));
                }
            } else {
                for (Iterator<String> phones = new JSONObject(list).keys(); phones.hasNext(); ) {
                    people.recommended.get(me).add(phones.next());
                }
            }
            return Reply.errno(0);
        });
        server.on("/mbox/relation/diff", r -> {
            long me = r.user().uk;
            long cursor = r.param("cursor") == null ? 0 : Long.parseLong(r.param("cursor"));
            Map<Long, String> names = names();
            JSONArray records = new JSONArray();
            for (Map.Entry<Long, Long> change : people.changes.getOrDefault(me, new HashMap<Long, Long>()).entrySet()) {
                if (change.getValue() > cursor && names.containsKey(change.getKey())) {
                    records.put(user(people, names, me, change.getKey()));
                }
            }
            return Reply.ok("records", records, "has_more", 0, "cursor", String.valueOf(people.stamp()));
        });
        server.on("/mbox/relation/check", r -> {
            long me = r.user().uk;
            JSONArray records = new JSONArray();
            for (long uk : uks(r.param("user_list"))) {
                records.put(new JSONObject().put("uk", uk).put("follow_flag", people.follows(me, uk) ? 1 : 0)
                        .put("black_flag", people.blocks(me, uk) ? 1 : 0));
            }
            return Reply.ok("records", records);
        });
        server.on("/mbox/relation/getfollowlist", r ->
                userPage(people, r, new ArrayList<Long>(people.followed(r.user().uk).keySet())));
        server.on("/mbox/relation/getrecommand", r ->
                userPage(people, r, recommendations(people, names(), r.user().uk)));
        server.on("/mbox/relation/getblacklist", r -> {
            long me = r.user().uk;
            Map<Long, String> names = names();
            List<Long> blocked = new ArrayList<Long>(people.blocked.getOrDefault(me, new LinkedHashSet<Long>()));
            JSONArray list = new JSONArray();
            for (long uk : page(blocked, r.param("start"), r.param("limit"))) {
                list.put(user(people, names, me, uk));
            }
            return Reply.ok("count", String.valueOf(blocked.size()), "has_more", more(blocked, r) ? 1 : 0,
                    "black_list", list);
        });
        server.on("/mbox/relation/query", r -> {
            long me = r.user().uk;
            JSONObject contacts = new JSONObject(opened(r.param("user_list"), false));
            Map<Long, String> names = names();
            JSONArray records = new JSONArray();
            for (Map.Entry<Long, String> user : names.entrySet()) {
                if (contacts.has(user.getValue())) {
                    records.put(user(people, names, me, user.getKey()).put("type", "phone").put("input", user.getValue()));
                }
            }
            return Reply.text(200, "text/plain", sealed(new JSONObject().put("errno", 0).put("records", records).toString()));
        });
        server.on("/mbox/msg/newfriendunreadlist", r -> {
            long me = r.user().uk;
            long after = Long.parseLong(r.param("last_msg_time"));
            long read = people.fansRead.getOrDefault(me, 0L);
            Map<Long, String> names = names();
            JSONArray records = new JSONArray();
            for (Map.Entry<Long, Long> fan : people.fans(me).entrySet()) {
                if (fan.getValue() > after) {
                    records.put(user(people, names, me, fan.getKey()).put("msg_id", fan.getValue())
                            .put("status", fan.getValue() > read ? 0 : 1).put("ctime", fan.getValue())
                            .put("mtime", fan.getValue()));
                }
            }
            return Reply.ok("records", records);
        });
        server.on("/mbox/msg/newfriendsetread", r -> {
            long me = r.user().uk;
            people.fansRead.put(me, Math.max(people.fansRead.getOrDefault(me, 0L), Long.parseLong(r.param("last_msg_time"))));
            return Reply.errno(0);
        });
    }

    static People people(ReplacementServer server) {
        return server.state("people", new People());
    }

    /** The path of the users' portraits: "/set" keeps the request's user's, "?uk=" serves one. */
    static final String PORTRAIT = "/sapi/portrait";

    /** uk to the portrait (a picture) the user set. */
    static HashMap<Long, byte[]> portraits(ReplacementServer server) {
        return server.state("portraits", new HashMap<Long, byte[]>());
    }

    /** The address of uk's portrait on the server the app uses (a new one for each picture set), "" while it has none. */
    static String avatar(long uk) {
        ReplacementServer server = ReplacementServer.current();
        byte[] image = portraits(server).get(uk);
        return image == null ? "" : "http://" + server.host() + PORTRAIT + "?uk=" + uk + "&v=" + Integer.toHexString(Arrays.hashCode(image));
    }

    /** The run's users: uk (the uid) to user name, as the sign-in stand-in registered them. */
    static Map<Long, String> names() {
        Map<Long, String> names = new LinkedHashMap<Long, String>();
        for (SapiAccount account : SapiAccountManager.getInstance().accounts()) {
            names.put(Long.parseLong(account.uid), account.username);
        }
        return names;
    }

    /** {nick name, intro} of the user, "" where unset. */
    static String[] profile(People people, long uk) {
        return people.profiles.getOrDefault(uk, new String[] {"", ""});
    }

    /** The user record of uk as me sees it: names, intro, my remark and my follow and black flags. */
    static JSONObject user(People people, Map<Long, String> names, long me, long uk) throws JSONException {
        String[] profile = profile(people, uk);
        String remark = remarks(people, me).getOrDefault(uk, "");
        String name = names.get(uk);
        long[] follow = people.followed(me).get(uk);
        return new JSONObject().put("uk", uk).put("uname", name).put("nick_name", profile[0]).put("display_name", name)
                .put("priority_name", !remark.isEmpty() ? remark : !profile[0].isEmpty() ? profile[0] : name)
                .put("intro", profile[1]).put("remark", remark).put("avatar_url", avatar(uk))
                .put("follow_flag", follow != null ? 1 : 0).put("black_flag", people.blocks(me, uk) ? 1 : 0)
                .put("follow_source", follow == null ? "0" : String.valueOf(follow[1])).put("third", "0")
                .put("securemobil", "").put("secureemail", "").put("wangpan_user", 1);
    }

    private static HashMap<Long, String> remarks(People people, long uk) {
        if (!people.remarks.containsKey(uk)) {
            people.remarks.put(uk, new HashMap<Long, String>());
        }
        return people.remarks.get(uk);
    }

    /** The page of these users the request's start and limit ask for, as records, and whether more follow. */
    private static Reply userPage(People people, Request r, List<Long> uks) throws JSONException {
        long me = r.user().uk;
        Map<Long, String> names = names();
        JSONArray records = new JSONArray();
        for (long uk : page(uks, r.param("start"), r.param("limit"))) {
            records.put(user(people, names, me, uk));
        }
        return Reply.ok("records", records, "has_more", more(uks, r) ? 1 : 0);
    }

    /**
     * Users the app may suggest to me: those whose uk or phone-number user name the app
     * recommended, then my fans; never me, those I follow or block.
     */
    private static List<Long> recommendations(People people, Map<Long, String> names, long me) {
        LinkedHashSet<Long> found = new LinkedHashSet<Long>();
        for (String recommended : people.recommended.getOrDefault(me, new LinkedHashSet<String>())) {
            for (Map.Entry<Long, String> user : names.entrySet()) {
                if (recommended.equals(user.getValue()) || recommended.equals(String.valueOf(user.getKey()))) {
                    found.add(user.getKey());
                }
            }
        }
        found.addAll(people.fans(me).keySet());
        List<Long> users = new ArrayList<Long>();
        for (long uk : found) {
            if (uk != me && !people.follows(me, uk) && !people.blocks(me, uk)) {
                users.add(uk);
            }
        }
        return users;
    }

    /** The numbers of a JSON array of uks (strings or numbers); none for null. */
    static long[] uks(String list) throws JSONException {
        JSONArray array = new JSONArray(list == null ? "[]" : list);
        long[] uks = new long[array.length()];
        for (int i = 0; i < uks.length; i++) {
            uks[i] = array.getLong(i);
        }
        return uks;
    }

    /** The part of all from start (default 0) of at most limit entries (default all). */
    static <T> List<T> page(List<T> all, String start, String limit) {
        int from = Math.min(all.size(), start == null ? 0 : Math.max(0, Integer.parseInt(start)));
        int count = limit == null ? all.size() : Integer.parseInt(limit);
        return all.subList(from, Math.min(all.size(), from + Math.max(0, count)));
    }

    /** Whether entries follow the page the request's start and limit ask for. */
    static boolean more(List<?> all, Request r) {
        return r.param("limit") != null
                && (r.param("start") == null ? 0 : Integer.parseInt(r.param("start"))) + Integer.parseInt(r.param("limit")) < all.size();
    }

    /** Text (or bytes) as the app decrypts it: Base64 of the payload cipher, as the build holds its key. */
    static String sealed(String text) {
        return Base64Codec.encode(Decryptor.decrypt(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The text an encrypted user_list carries: Base64 of the payload cipher's chars (one per byte,
     * as Decryptor.transform gives them), packed as hex digits first when packed.
     */
    private static String opened(String list, boolean packed) {
        String chars = new String(Base64Codec.decode(list), StandardCharsets.UTF_8);
        byte[] cipher;
        if (packed) {
            cipher = new byte[chars.length() / 2];
            for (int i = 0; i < cipher.length; i++) {
                cipher[i] = (byte) Integer.parseInt(chars.substring(2 * i, 2 * i + 2), 16);
            }
        } else {
            cipher = chars.getBytes(StandardCharsets.ISO_8859_1);
        }
        return new String(Decryptor.decrypt(cipher), StandardCharsets.UTF_8);
    }

    /** A new captcha: its token and the address of its picture. */
    private static String[] newCaptcha(ReplacementServer server, People people) {
        String token = Long.toHexString(RANDOM.nextLong());
        people.captchas.put(token, String.format("%04d", RANDOM.nextInt(10000)));
        return new String[] {token, "http://" + server.host() + "/api/getcaptcha?vcode=" + token};
    }

    /**
     * Null when the request carries no captcha or the right answer for it (the captcha is then
     * used up); else the -19 reply with a new captcha, which the app shows.
     */
    static JSONObject captchaRefused(ReplacementServer server, People people, Request r) throws JSONException {
        if (r.param("vcode") == null) {
            return null;
        }
        String answer = people.captchas.remove(r.param("vcode"));
        if (answer != null && answer.equals(r.param("input"))) {
            return null;
        }
        String[] captcha = newCaptcha(server, people);
        return new JSONObject().put("errno", -19).put("vcode", captcha[0]).put("img", captcha[1]).put("errno_captcha", 1);
    }

    private static byte[] captchaImage(String answer) throws java.io.IOException {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        graphics.drawString(answer == null ? "----" : answer, 12, 22);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
