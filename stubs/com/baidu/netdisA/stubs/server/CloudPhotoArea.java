// Part of the replacement server that stands in for the app's servers: the cloud photo album (/api/image/diff, getuinfo, updatelocation).
package com.baidu.netdisA.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The album is the user's image files (category 3). Its diff runs over the file store's change
 * log, so the cursor is a change number and a removed or moved-away image comes back deleted;
 * a photo's date is its file's time. Images get a place only from updatelocation, which puts
 * the phone's place on the user's images that have none yet (no place names: the server has
 * no map data). The album is ready at once (getuinfo).
 */
public final class CloudPhotoArea implements Area {

    /** Changes per diff page. */
    static final int PAGE = 500;

    /** Where each user's images were placed: uid to fs_id to {latitude, longitude}. */
    static final class Places implements Serializable {
        final HashMap<String, HashMap<Long, double[]>> byUser = new HashMap<String, HashMap<Long, double[]>>();
    }

    @Override
    public void register(final ReplacementServer server) {
        final FileStore files = server.files();
        final Places places = server.state("photo_places", new Places());
        server.on("/api/image/getuinfo", r -> {
            r.user();
            return Reply.ok("lt_flag", 2, "lt_ex_flag", 2);
        });
        server.on("/api/image/updatelocation", r -> {
            User user = r.user();
            double[] place = {Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude"))};
            places.byUser.putIfAbsent(user.uid, new HashMap<Long, double[]>());
            for (FileStore.CloudFile file : files.all(user.uid)) {
                if (!file.isdir && file.category() == 3) {
                    places.byUser.get(user.uid).putIfAbsent(file.fsId, place);
                }
            }
            return Reply.ok();
        });
        server.on("/api/image/diff", r -> {
            User user = r.user();
            String asked = r.param("cursor");
            long cursor = asked == null || !asked.matches("\\d+") ? 0 : Long.parseLong(asked);
            // A cursor past this server's changes (it started over with fresh state) lists the album anew.
            cursor = cursor > files.cursor() ? 0 : cursor;
            // The latest change of each image only: the app stores a page's images before it removes its deleted ones.
            Map<Long, FileStore.Change> latest = new LinkedHashMap<Long, FileStore.Change>();
            boolean more = false;
            for (FileStore.Change change : files.changes(user.uid, cursor)) {
                if (latest.size() == PAGE && !latest.containsKey(change.file.fsId)) {
                    more = true;
                    break;
                }
                if (!change.file.isdir && change.file.category() == 3) {
                    latest.remove(change.file.fsId);
                    latest.put(change.file.fsId, change);
                }
                cursor = change.cursor;
            }
            JSONArray list = new JSONArray();
            for (FileStore.Change change : latest.values()) {
                double[] place = places.byUser.getOrDefault(user.uid, new HashMap<Long, double[]>())
                        .getOrDefault(change.file.fsId, new double[] {0, 0});
                list.put(image(change, place));
            }
            return Reply.ok("cursor", String.valueOf(cursor), "has_more", more, "list", list);
        });
    }

    private static JSONObject image(FileStore.Change change, double[] place) throws Exception {
        FileStore.CloudFile file = change.file;
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(file.localMtime * 1000);
        return new JSONObject().put("fs_id", String.valueOf(file.fsId)).put("_isdelete", change.deleted ? 1 : 0)
                .put("path", file.path).put("server_filename", file.name()).put("size", file.size).put("md5", file.md5)
                .put("category", 3).put("server_ctime", file.serverCtime).put("server_mtime", file.serverMtime)
                .put("client_ctime", file.localCtime).put("client_mtime", file.localMtime)
                .put("dateTaken", file.localMtime).put("year", taken.get(Calendar.YEAR))
                .put("month", taken.get(Calendar.MONTH) + 1).put("day", taken.get(Calendar.DAY_OF_MONTH))
                .put("country", "other").put("province", "other").put("city", "other").put("district", "other")
                .put("street", "other").put("latitude", place[0]).put("longitude", place[1]).put("recovery", 0);
    }
}
