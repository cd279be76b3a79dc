// Part of the replacement server that stands in for the app's servers: membership, coupons, notices and the billing stand-ins.
package com.baidu.netdisA.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.LongSupplier;

/**
 * Billing is not rebuilt: no user is a member, a purchase makes an order that stays unpaid, no
 * trial speed-up (unless a test grants one with {@link #grantTrial}) or activity is offered, and
 * the account is no third-party one; the server counts each user's trial queries. The notices the
 * server holds for a user (coupons among them; none unless a run adds one with {@link #notify})
 * are listed after the time the app last saw and marked read. File downloads are held to a
 * non-member's rate, or a member's while a consumed trial runs (none unless a run sets them with
 * {@link #limitDownloads}).
 */
public final class MembershipArea implements Area {

    private static final String MEMBERSHIP = "/rest/2.0/membership";

    /** A notice for a user: a coupon (template 1) or another message, with its time (seconds) and read mark. */
    static final class Notice implements Serializable {
        long id;
        int template;
        int type;
        String title;
        String content;
        String url;
        long time;
        int status;
    }

    /**
     * A trial speed-up a test granted a user: the tries left, the length of one (s), the guide's
     * texts and when the last consumed one ends (ms).
     */
    static final class Trial implements Serializable {
        int tries;
        long seconds;
        String texts;
        long until;
    }

    static final class Members implements Serializable {
        final HashMap<String, ArrayList<Notice>> notices = new HashMap<String, ArrayList<Notice>>();
        final HashMap<String, Long> orders = new HashMap<String, Long>();
        final HashMap<String, Trial> trials = new HashMap<String, Trial>();
        final HashMap<String, Integer> trialQueries = new HashMap<String, Integer>();
        long next = 1;
        /** The rates (bytes/s, 0 for none) of a non-member's and a member's file downloads. */
        long nonMemberRate;
        long memberRate;
    }

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.on(MEMBERSHIP + "/user?method=query", r -> {
            r.user();
            return Reply.ok("product_infos", new JSONArray(), "currenttime", System.currentTimeMillis() / 1000);
        });
        server.on(MEMBERSHIP + "/notice?method=get", r -> {
            JSONArray records = new JSONArray();
            for (Notice notice : notices(r)) {
                if (notice.template == template(r) && notice.time > lastSeen(r)) {
                    records.put(new JSONObject().put("msg_id", notice.id).put("msg_ctime", notice.time)
                            .put("msg_mtime", notice.time).put("type", notice.type).put("title", notice.title)
                            .put("content", notice.content).put("url", notice.url).put("redirect_url", notice.url)
                            .put("status", notice.status));
                }
            }
            return Reply.ok("records", records);
        });
        server.on(MEMBERSHIP + "/notice?method=set", r -> {
            for (Notice notice : notices(r)) {
                if (notice.template == template(r) && notice.time <= lastSeen(r)) {
                    notice.status = 1;
                }
            }
            return Reply.ok();
        });
        server.on("/notice/list", r -> {
            JSONArray list = new JSONArray();
            for (Notice notice : notices(r)) {
                if (String.valueOf(notice.type).equals(r.param("type"))) {
                    list.put(new JSONObject().put("notice_id", String.valueOf(notice.id)).put("status", notice.status)
                            .put("date", notice.time).put("type", notice.type).put("from_name", "")
                            .put("attach1", new JSONObject().put("title", notice.title).put("content", notice.content)
                                    .put("url", notice.url)));
                }
            }
            return Reply.ok("total", list.length(), "list", list);
        });
        server.on("/notice/markread", r -> {
            for (Notice notice : notices(r)) {
                notice.status = String.valueOf(notice.type).equals(r.param("type")) ? 1 : notice.status;
            }
            return Reply.ok();
        });
        server.on(MEMBERSHIP + "/activity/participate?method=query", r -> {
            r.user();
            return Reply.ok("activity_code", 0);
        });
        // billing stand-ins: an order is made but never paid
        server.on(MEMBERSHIP + "/product?method=purchase", r -> {
            r.user();
            String order = "order-" + members().next++;
            members().orders.put(order, System.currentTimeMillis() / 1000);
            return Reply.ok("purchase", new JSONObject().put("orderId", order).put("payAmount", 0)
                    .put("originalAmount", 0).put("orderCreateTime", members().orders.get(order)));
        });
        server.on(MEMBERSHIP + "/order?method=query", r -> {
            r.user();
            Long created = members().orders.get(r.param("order_no"));
            return created == null ? Reply.errno(2) : Reply.ok("order_no", r.param("order_no"), "pay_status", 0,
                    "create_time", String.valueOf(created), "actual_pay", 0);
        });
        server.on(MEMBERSHIP + "/product?method=present", r -> {
            r.user();
            return Reply.ok("error_code", 0);
        });
        server.on("/activity/bindbankcard?method=query", r -> {
            r.user();
            return Reply.ok("status_code", 0, "tips", "");
        });
        server.on(MEMBERSHIP + "/speeds/probationary?method=query", r -> {
            members().trialQueries.merge(r.user().uid, 1, Integer::sum);
            Trial trial = members().trials.get(r.user().uid);
            if (trial == null) {
                return Reply.ok("could_experience", 0, "freq_cnt", 0, "duration", 0);
            }
            return Reply.ok("could_experience", trial.tries > 0 ? 1 : 0, "freq_cnt", trial.tries, "duration",
                    trial.seconds, "button_infos", new JSONObject(trial.texts));
        });
        server.on(MEMBERSHIP + "/speeds/probationary?method=consume", r -> {
            Trial trial = members().trials.get(r.user().uid);
            if (trial == null || trial.tries <= 0) {
                return ContactsArea.error(2, "no trial speed-up");
            }
            trial.tries--;
            trial.until = System.currentTimeMillis() + trial.seconds * 1000;
            return Reply.ok("error_code", 0, "request_id", members().next++);
        });
        server.on("/api/account/thirdinfo", r -> {
            r.user();
            return Reply.ok("type", 0);
        });
        // no partner app is registered with this server
        server.on("/api/openapp/auth", r -> {
            r.user();
            return Reply.errno(2);
        });
    }

    /** Gives the user a notice: a coupon (template 1) or another message of this type; it is listed from now on. */
    public static void notify(ReplacementServer server, String uid, int template, int type, String title, String content,
                              String url) {
        synchronized (server) {
            Members members = server.state("members", new Members());
            Notice notice = new Notice();
            notice.id = members.next++;
            notice.template = template;
            notice.type = type;
            notice.title = title;
            notice.content = content;
            notice.url = url;
            notice.time = System.currentTimeMillis() / 1000;
            members.notices.computeIfAbsent(uid, key -> new ArrayList<Notice>()).add(notice);
        }
    }

    /**
     * Grants the user tries of the trial speed-up, each lasting seconds, with the guide's texts
     * (button_infos: before_incr, incring, after_incr). Only tests call it.
     */
    public static void grantTrial(ReplacementServer server, String uid, int tries, long seconds, JSONObject texts) {
        synchronized (server) {
            Trial trial = new Trial();
            trial.tries = tries;
            trial.seconds = seconds;
            trial.texts = texts.toString();
            server.state("members", new Members()).trials.put(uid, trial);
        }
    }

    /** How many times the user asked for the trial speed-up. */
    public static int trialQueries(ReplacementServer server, String uid) {
        synchronized (server) {
            return server.state("members", new Members()).trialQueries.getOrDefault(uid, 0);
        }
    }

    /** How many tries of the trial speed-up the user has left. */
    public static int trialsLeft(ReplacementServer server, String uid) {
        synchronized (server) {
            Trial trial = server.state("members", new Members()).trials.get(uid);
            return trial == null ? 0 : trial.tries;
        }
    }

    /**
     * Holds file downloads to rates (bytes/s, 0 for none): a non-member's, and a member's, which
     * a consumed trial gives for its length.
     */
    public static void limitDownloads(ReplacementServer server, long nonMember, long member) {
        synchronized (server) {
            Members members = server.state("members", new Members());
            members.nonMemberRate = nonMember;
            members.memberRate = member;
        }
    }

    /** The rate a file download of the request's user is held to, read as it streams (nobody is a member). */
    static LongSupplier downloadRate(ReplacementServer server, Request r) {
        String uid;
        try {
            uid = r.user().uid;
        } catch (Request.InvalidSession e) {
            uid = null;
        }
        String user = uid;
        return () -> {
            synchronized (server) {
                Members members = server.state("members", new Members());
                Trial trial = user == null ? null : members.trials.get(user);
                return trial != null && trial.until > System.currentTimeMillis() ? members.memberRate
                        : members.nonMemberRate;
            }
        };
    }

    private Members members() {
        return server.state("members", new Members());
    }

    private ArrayList<Notice> notices(Request r) {
        return members().notices.computeIfAbsent(r.user().uid, key -> new ArrayList<Notice>());
    }

    /** The time of the newest notice the app has seen (last_msg_time), 0 when it names none. */
    private static long lastSeen(Request r) {
        return r.param("last_msg_time") == null ? 0 : Long.parseLong(r.param("last_msg_time"));
    }

    /** The template the request asks for: msg_tpl (1 for coupons), else 0. */
    private static int template(Request r) {
        return r.param("msg_tpl") == null ? 0 : Integer.parseInt(r.param("msg_tpl"));
    }
}
