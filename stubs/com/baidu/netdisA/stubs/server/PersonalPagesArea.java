// Part of the replacement server that stands in for the app's servers: personal pages, their feeds and follows (/pcloud).
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.stubs.server.FileStore.CloudFile;
import com.baidu.netdisA.stubs.server.FriendsArea.People;
import com.baidu.netdisA.stubs.server.ShareLinkArea.Share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Personal pages: a user's page (counts of fans, follows and public shares), the feeds built from
 * public shares (a user's own, and the dynamic list of those I follow), follow and fan lists,
 * hot users by the kind of files they share, a share's files as an album (its id the share id)
 * with saving them into my tree, and the view, download and save counts. Follows are the chat
 * service's ({@link FriendsArea}); public shares are the share links without a password that
 * {@link ShareLinkArea} keeps, with what their paths hold now.
 */
public final class PersonalPagesArea implements Area {

    /** Share id to its {views, downloads, saves}; album transfer event id to the paths that failed. */
    static final class Pages implements Serializable {
        final HashMap<Long, int[]> counts = new HashMap<Long, int[]>();
        final HashMap<String, ArrayList<String>> transfers = new HashMap<String, ArrayList<String>>();
        long nextEvent = 1;
    }

    private static final String[] TYPE_NAMES = {"", "Video", "Music", "Pictures", "Documents", "Apps", "Others", "Torrents"};

    private Pages pages;
    private People people;
    private ReplacementServer server;

    @Override
    public void register(final ReplacementServer server) {
        pages = server.state("pages", new Pages());
        people = FriendsArea.people(server);
        this.server = server;
        server.on("/api/account/uinfo", r -> Reply.ok("uk", String.valueOf(r.user().uk), "type", 0));
        server.on("/pcloud/user/getinfo", r -> {
            long uk = Long.parseLong(r.param("query_uk"));
            r.user();
            Map<Long, String> names = FriendsArea.names();
            return names.containsKey(uk) ? Reply.ok("user_info", user(names, uk).put("uk", String.valueOf(uk))
                    .put("uname", names.get(uk))) : Reply.errno(2);
        });
        server.on("/pcloud/friend/addfollow", r -> {
            long me = r.user().uk;
            Map<Long, String> names = FriendsArea.names();
            for (long uk : FriendsArea.uks(r.param("uks"))) {
                if (uk == me || !names.containsKey(uk)) {
                    return Reply.errno(2);
                }
                people.follow(me, uk, 0);
            }
            return Reply.errno(0);
        });
        server.on("/pcloud/friend/removefollow", r -> {
            people.unfollow(r.user().uk, Long.parseLong(r.param("follow_uk")));
            return Reply.errno(0);
        });
        server.on("/pcloud/friend/checkrelation", r ->
                Reply.ok("type", relation(r.user().uk, Long.parseLong(r.param("check_uk")))));
        server.on("/pcloud/friend/getfanslist", r -> people(r, "fans", new ArrayList<Long>(
                people.fans(Long.parseLong(r.param("query_uk"))).keySet())));
        server.on("/pcloud/friend/getfollowlist", r -> people(r, "follow", new ArrayList<Long>(
                people.followed(Long.parseLong(r.param("query_uk"))).keySet())));
        server.on("/pcloud/friend/gethotuserlist", r -> {
            int type = r.param("hot_type") == null ? 0 : Integer.parseInt(r.param("hot_type"));
            List<Long> hot = new ArrayList<Long>();
            for (long uk : FriendsArea.names().keySet()) {
                if (!feeds(uk, type).isEmpty()) {
                    hot.add(uk);
                }
            }
            hot.sort((a, b) -> people.fans(b).size() != people.fans(a).size() ? people.fans(b).size() - people.fans(a).size()
                    : feeds(b, 0).size() - feeds(a, 0).size());
            return people(r, "hot", hot);
        });
        server.on("/pcloud/friend/gethottype", r -> {
            r.user();
            JSONArray types = new JSONArray();
            for (int type = 1; type < TYPE_NAMES.length; type++) {
                int users = 0;
                for (long uk : FriendsArea.names().keySet()) {
                    users += feeds(uk, type).isEmpty() ? 0 : 1;
                }
                if (users > 0) {
                    types.put(new JSONObject().put("type", type).put("type_name", TYPE_NAMES[type]).put("count", users));
                }
            }
            return Reply.ok("hot_type", types);
        });
        server.on("/pcloud/feed/getsharelist", r -> {
            r.user();
            List<Share> shares = feeds(Long.parseLong(r.param("query_uk")),
                    r.param("category") == null ? 0 : Integer.parseInt(r.param("category")));
            return feedPage(r, shares);
        });
        server.on("/pcloud/feed/getdynamiclist", r -> {
            long me = r.user().uk;
            long before = r.param("before") == null ? Long.MAX_VALUE : seconds(Long.parseLong(r.param("before")));
            List<Share> shares = new ArrayList<Share>();
            for (Share share : followedFeeds(me)) {
                if (share.ctime < before) {
                    shares.add(share);
                }
            }
            return feedPage(r, shares);
        });
        server.on("/pcloud/counter/refreshcount", r -> {
            long me = r.user().uk;
            // the app sends no end (its only caller passes none)
            long begin = seconds(Long.parseLong(r.param("begin")));
            int count = 0;
            for (Share share : followedFeeds(me)) {
                count += share.ctime > begin ? 1 : 0;
            }
            return Reply.ok("counts", new JSONObject().put(me + "_feed_new_count_android", count));
        });
        server.on("/pcloud/counter/incr", r -> count(r, Long.parseLong(r.param("album_id")), 2));
        server.on("/share/autoincre", r -> count(r, Long.parseLong(r.param("shareid")), 1));
        server.on("/pcloud/album/listfile", r -> {
            Share share = album(r.param("query_uk"), r.param("album_id"));
            if (share == null) {
                return Reply.errno(2);
            }
            JSONArray list = new JSONArray();
            List<CloudFile> shared = share.files(server.files());
            for (CloudFile file : FriendsArea.page(shared, r.param("start"), r.param("limit"))) {
                list.put(feedFile(file));
            }
            return Reply.ok("count", shared.size(), "list", list);
        });
        server.on("/pcloud/album/file_async", r -> {
            long me = r.user().uk;
            Share share = album(r.param("uk"), r.param("album_id"));
            CloudFile file = share == null ? null : file(share, Long.parseLong(r.param("fsid")));
            if (file == null) {
                return Reply.errno(2);
            }
            long owner = share.uk;
            Map<Long, String> names = FriendsArea.names();
            int[] counts = counts(share.shareId);
            counts[0]++;
            return Reply.ok("uinfo", user(names, owner).put("uk", share.uid).put("uname", names.get(owner)),
                    "fileinfo", feedFile(file).put("fs_id", file.fsId).put("server_ctime", String.valueOf(file.serverCtime))
                            .put("server_mtime", String.valueOf(file.serverMtime)).put("add_time", share.ctime)
                            .put("vCnt", counts[0]).put("dCnt", counts[1]).put("tCnt", counts[2]),
                    "albuminfo", albumInfo(share), "relation_type", relation(me, owner), "username", names.get(owner),
                    "self", me == owner, "loginstate", 1, "visit_uk", String.valueOf(me));
        });
        server.on("/pcloud/album/operarecord/list", r -> {
            Share share = album(r.param("query_uk"), r.param("album_id"));
            if (share == null) {
                return Reply.errno(2);
            }
            JSONArray files = new JSONArray();
            for (CloudFile file : share.files(server.files())) {
                files.put(feedFile(file).put("fs_id", file.fsId).put("add_time", share.ctime));
            }
            JSONArray log = new JSONArray().put(new JSONObject().put("type", 1).put("log_time", share.ctime)
                    .put("log_id", String.valueOf(share.shareId)).put("update_desc", "").put("update_files", files));
            boolean first = r.param("start") == null || "0".equals(r.param("start"));
            return Reply.ok("count", 1, "log_list", first ? log : new JSONArray());
        });
        server.on("/pcloud/album/transfertask/create", r -> {
            User me = r.user();
            Share share = album(r.param("from_uk"), r.param("album_id"));
            String to = r.param("to_path");
            if (share == null || !"/".equals(to) && (server.files().get(me.uid, to) == null)) {
                return Reply.errno(share == null ? 2 : 447);
            }
            ArrayList<String> failed = new ArrayList<String>();
            for (long fsId : FriendsArea.uks(r.param("fsid_list"))) {
                CloudFile file = file(share, fsId);
                byte[] content = file == null || file.isdir ? null : server.files().content(file);
                if (content == null) {
                    failed.add(file == null ? String.valueOf(fsId) : file.path);
                } else {
                    server.files().put(me.uid, server.files().freePath(me.uid, ("/".equals(to) ? "" : to) + "/" + file.name()), content);
                }
            }
            String event = String.valueOf(pages.nextEvent++);
            pages.transfers.put(event, failed);
            return Reply.ok("event_id", event);
        });
        server.on("/pcloud/album/transfertask/query", r -> {
            r.user();
            ArrayList<String> failed = pages.transfers.get(r.param("event_id"));
            if (failed == null) {
                return Reply.errno(2);
            }
            JSONArray list = new JSONArray();
            for (String path : failed) {
                list.put(new JSONObject().put("errno", -9).put("path", path));
            }
            // process is always 100 here because the create call already copied every file before
            // it answered, so a query never sees a transfer that is still running, unlike an
            // asynchronous transfer that reports progress while it works.
            return Reply.json(new JSONObject().put("errno", failed.isEmpty() ? 0 : -9).put("process", 100).put("fail_list", list));
        });
    }

    /** The relation of me to uk: -1 none, 0 I follow, 1 a fan of mine, 2 both. */
    private int relation(long me, long uk) {
        boolean follow = people.follows(me, uk);
        boolean fan = people.follows(uk, me);
        return follow && fan ? 2 : follow ? 0 : fan ? 1 : -1;
    }

    /** The user's page counts, as every user object of these replies carries them. */
    private JSONObject user(Map<Long, String> names, long uk) throws JSONException {
        // avatar_url is always empty and is_vip and user_type are always 0 here, whatever the
        // user, so no user shows an avatar or a membership; a real account would carry its own
        // values in these fields.
        return new JSONObject().put("avatar_url", "").put("intro", FriendsArea.profile(people, uk)[1]).put("is_vip", 0)
                .put("user_type", 0).put("fans_count", people.fans(uk).size())
                .put("follow_count", people.followed(uk).size()).put("pubshare_count", feeds(uk, 0).size());
    }

    /** A page of users (fans, follow or hot) with my relation to each and when they followed. */
    private Reply people(Request r, String kind, List<Long> uks) throws JSONException {
        long me = r.user().uk;
        long of = r.param("query_uk") == null ? 0 : Long.parseLong(r.param("query_uk"));
        Map<Long, String> names = FriendsArea.names();
        JSONArray list = new JSONArray();
        for (long uk : FriendsArea.page(uks, r.param("start"), r.param("limit"))) {
            long[] follow = kind.equals("fans") ? people.followed(uk).get(of) : people.followed(of).get(uk);
            list.put(user(names, uk).put(kind + "_uk", String.valueOf(uk)).put(kind + "_uname", names.get(uk))
                    .put("type", relation(me, uk)).put("follow_time", follow == null ? 0 : follow[0]));
        }
        return kind.equals("hot") ? Reply.ok("hotuser_list", list)
                : Reply.ok("total_count", uks.size(), kind + "_list", list);
    }

    /** The user's public shares of this file category (0 for all), newest first. */
    private List<Share> feeds(long uk, int category) {
        List<Share> feeds = new ArrayList<Share>();
        for (Share share : ShareLinkArea.shares(server)) {
            List<CloudFile> shared = share.files(server.files());
            if (share.uk == uk && share.password == null && !shared.isEmpty()
                    && (category == 0 || shared.get(0).category() == category)) {
                feeds.add(0, share);
            }
        }
        return feeds;
    }

    /** The public shares of those me follows, newest first. */
    private List<Share> followedFeeds(long me) {
        List<Share> feeds = new ArrayList<Share>();
        for (Share share : ShareLinkArea.shares(server)) {
            if (people.follows(me, share.uk) && share.password == null && !share.files(server.files()).isEmpty()) {
                feeds.add(0, share);
            }
        }
        return feeds;
    }

    private Reply feedPage(Request r, List<Share> shares) throws JSONException {
        Map<Long, String> names = FriendsArea.names();
        JSONArray records = new JSONArray();
        for (Share share : FriendsArea.page(shares, r.param("start"), r.param("limit"))) {
            JSONArray files = new JSONArray();
            List<CloudFile> shared = share.files(server.files());
            for (CloudFile file : shared) {
                files.put(feedFile(file));
            }
            int[] counts = counts(share.shareId);
            CloudFile first = shared.get(0);
            // desc, album_id and cover_thumb are fixed empty strings, client_type and third are
            // fixed at 0, and operation is an empty array in every record here, where a real feed
            // would fill them per share.
            records.put(new JSONObject().put("feed_id", String.valueOf(share.shareId)).put("uk", share.uid)
                    .put("username", names.get(share.uk)).put("avatar_url", "")
                    .put("category", first.category()).put("feed_time", share.ctime * 1000).put("client_type", 0)
                    .put("shareid", String.valueOf(share.shareId)).put("desc", "").put("public", 1).put("third", 0)
                    .put("title", first.name() + (shared.size() > 1 ? " (" + shared.size() + ")" : ""))
                    .put("file_count", shared.size()).put("vCnt", counts[0]).put("dCnt", counts[1])
                    .put("tCnt", counts[2]).put("album_id", "").put("cover_thumb", "").put("filelist", files)
                    .put("operation", new JSONArray()));
        }
        return Reply.ok("total_count", shares.size(), "records", records);
    }

    private JSONObject feedFile(CloudFile file) throws JSONException {
        return new JSONObject().put("server_filename", file.name()).put("category", file.category())
                .put("isdir", file.isdir ? 1 : 0).put("size", file.size).put("fs_id", String.valueOf(file.fsId))
                .put("path", file.path).put("thumburl", file.category() == 3 ? PreviewArea.image(server, file) : "")
                .put("dlink", ChatArea.dlink(server, file))
                .put("docpreview", "").put("file_status", 0);
    }

    private JSONObject albumInfo(Share share) throws JSONException {
        int[] counts = counts(share.shareId);
        List<CloudFile> shared = share.files(server.files());
        // The album's desc, cover and cover_thumb are always empty here, and update_time is just
        // the share's ctime, so an album never shows a later update even when the files under its
        // paths change.
        return new JSONObject().put("album_id", String.valueOf(share.shareId)).put("title", shared.get(0).name())
                .put("desc", "").put("cover", "").put("cover_thumb", "").put("create_time", share.ctime)
                .put("update_time", share.ctime).put("vCnt", counts[0]).put("dCnt", counts[1]).put("tCnt", counts[2])
                .put("filecount", shared.size());
    }

    /** The public share of the user whose id the album id is (while its paths hold anything), else null. */
    private Share album(String uk, String albumId) {
        for (Share share : ShareLinkArea.shares(server)) {
            if (String.valueOf(share.shareId).equals(albumId) && share.uid.equals(uk) && share.password == null
                    && !share.files(server.files()).isEmpty()) {
                return share;
            }
        }
        return null;
    }

    private CloudFile file(Share share, long fsId) {
        for (CloudFile file : share.files(server.files())) {
            if (file.fsId == fsId) {
                return file;
            }
        }
        return null;
    }

    private int[] counts(long shareId) {
        if (!pages.counts.containsKey(shareId)) {
            pages.counts.put(shareId, new int[3]);
        }
        return pages.counts.get(shareId);
    }

    /** Counts a download (which 1) or a save (2) of the public share. */
    private Reply count(Request r, long shareId, int which) {
        r.user();
        for (Share share : ShareLinkArea.shares(server)) {
            if (share.shareId == shareId && share.uid.equals(r.param("uk")) && share.password == null) {
                counts(shareId)[which]++;
                return Reply.errno(0);
            }
        }
        return Reply.errno(2);
    }

    /** Times the app sends in milliseconds, as seconds. */
    private static long seconds(long time) {
        return time > 100000000000L ? time / 1000 : time;
    }
}
