// Part of the replacement server that stands in for the app's servers: the config server (/api/getconfig).
package com.baidu.netdisA.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * getconfig: for each key the app names with the version it holds, the config the server holds
 * when its version differs. The server holds the configs a run sets ({@link #set}; none by
 * default), private_system_limit, which always carries the server's own pcsdata host, and the
 * news feed's channels, on this server's pages ({@link PagesArea#newsFeed}). The
 * private_* configs belong to an account: they need a valid session.
 */
public final class ConfigArea implements Area {

    /** The configs a run set: key to value, and key to the times it was set (its version is one more). */
    static final class Configs implements Serializable {
        final HashMap<String, String> values = new HashMap<String, String>();
        final HashMap<String, Integer> versions = new HashMap<String, Integer>();
    }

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
                String value = key.equals("private_system_limit") ? systemLimit(server).toString()
                        : key.equals(PagesArea.NEWS_FEED) ? PagesArea.newsFeed(server, configs(server).values.get(key))
                        : configs(server).values.get(key);
                String version = String.valueOf(configs(server).versions.getOrDefault(key, 0) + 1);
                if (value != null && !version.equals(asked.optString(key))) {
                    data.put(new JSONObject().put("key", key).put("value", value).put("version", version));
                }
            }
            return Reply.ok("data", data);
        });
    }

    /** Sets a config the server hands out (for private_system_limit: its fields besides the hosts). */
    public static void set(ReplacementServer server, String key, String value) {
        synchronized (server) {
            Configs configs = configs(server);
            configs.values.put(key, value);
            configs.versions.merge(key, 1, Integer::sum);
        }
    }

    /** private_system_limit: what a run set for it, with pcsdata_domain (the thumbnail host) this server. */
    static JSONObject systemLimit(ReplacementServer server) {
        String set = configs(server).values.get("private_system_limit");
        try {
            return new JSONObject(set == null ? "{}" : set).put("pcsdata_domain", server.host())
                    .put("pcsdata_enable_https", false);
        } catch (JSONException e) {
            throw new IllegalArgumentException("private_system_limit set is no JSON object: " + set, e);
        }
    }

    private static Configs configs(ReplacementServer server) {
        return server.state("config", new Configs());
    }
}
