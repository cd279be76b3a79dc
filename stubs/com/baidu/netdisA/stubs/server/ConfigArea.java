// Part of the replacement server that stands in for the app's servers: the config server (/api/getconfig).
package com.baidu.netdisA.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * getconfig: for each key the app names with the version it holds, the config the server holds
 * when its version differs. The server holds private_system_limit, which carries the server's
 * own pcsdata host, and the news feed's channels, on this server's pages ({@link PagesArea#newsFeed}).
 * The private_* configs belong to an account: they need a valid session.
 */
public final class ConfigArea implements Area {

    /** The version of every config the server holds. */
    private static final String VERSION = "1";

    @Override
    public void register(final ReplacementServer server) {
        server.on("/api/getconfig", request -> {
            JSONObject asked = new JSONObject(request.param("keys"));
            JSONArray data = new JSONArray();
            for (Iterator<String> keys = asked.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.startsWith("private_")) {
                    request.user();
                }
                String value = key.equals("private_system_limit") ? systemLimit(server)
                        : key.equals(PagesArea.NEWS_FEED) ? PagesArea.newsFeed(server) : null;
                if (value != null && !VERSION.equals(asked.optString(key))) {
                    data.put(new JSONObject().put("key", key).put("value", value).put("version", VERSION));
                }
            }
            return Reply.ok("data", data);
        });
    }

    /** private_system_limit: pcsdata_domain (the thumbnail host) this server. */
    static String systemLimit(ReplacementServer server) {
        return "{\"pcsdata_domain\":\"" + server.host() + "\",\"pcsdata_enable_https\":false}";
    }
}
