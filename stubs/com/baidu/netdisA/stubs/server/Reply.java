// Part of the replacement server that stands in for the app's servers: one reply as an area gives it.
package com.baidu.netdisA.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongSupplier;

/** A reply: status, content type, body and headers. Byte replies honour the request's Range. */
public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;
    final boolean ranged;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** The rate (bytes/s, 0 for none) the body is streamed at, read again at each chunk; null for none. */
    LongSupplier rate;

    private Reply(int status, String contentType, byte[] body, boolean ranged) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.ranged = ranged;
    }

    public static Reply json(JSONObject json) {
        return json(json.toString());
    }

    public static Reply json(String json) {
        return text(200, "application/json", json);
    }

    /** {"errno":0} with the given names and values, in pairs: ok("list", array, "has_more", 0). */
    public static Reply ok(Object... namesAndValues) throws JSONException {
        JSONObject json = new JSONObject().put("errno", 0);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            json.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return json(json);
    }

    /** {"errno":errno}. */
    public static Reply errno(int errno) {
        return json("{\"errno\":" + errno + "}");
    }

    /** The bytes, whole or the part a Range header asks for (206). */
    public static Reply bytes(byte[] data, String contentType) {
        return new Reply(200, contentType, data, true);
    }

    /** A text page of this type (html, m3u8, plain), UTF-8. */
    public static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Reply rate(LongSupplier rate) {
        this.rate = rate;
        return this;
    }
}
