// Part of the replacement server that stands in for the app's servers: one request as an area reads it.
package com.baidu.netdisA.stubs.server;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: method, path, query and form parameters (x-www-form-urlencoded bodies), cookies,
 * headers, the raw body and its multipart parts, and the user its BDUSS belongs to.
 */
public final class Request {

    /** Thrown by {@link #user()} for a BDUSS that is unknown or logged out; the server answers it with errno -6. */
    static final class InvalidSession extends RuntimeException {
    }

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> cookies = new LinkedHashMap<String, String>();
    public final byte[] body;
    private final Map<String, List<String>> headers;

    Request(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.query = parse(rawQuery);
        String type = header("Content-Type");
        this.form = type != null && type.contains("x-www-form-urlencoded")
                ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
        List<String> cookieHeaders = headers.get("Cookie");
        if (cookieHeaders != null) {
            for (String line : cookieHeaders) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    /** A query parameter, else a form parameter, else null. */
    public String param(String name) {
        String value = query.get(name);
        return value != null ? value : form.get(name);
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * The user whose session the BDUSS (cookie, else the bduss parameter) is; an unknown or
     * logged-out one ends the handler and the server answers errno -6, which the app reads as
     * an invalid login.
     */
    public User user() {
        String bduss = cookies.containsKey("BDUSS") ? cookies.get("BDUSS") : param("bduss");
        SapiAccount account = bduss == null ? null : SapiAccountManager.getInstance().accountOf(bduss);
        if (account == null) {
            throw new InvalidSession();
        }
        return new User(account.uid, account.displayname);
    }

    /** The content of the multipart/form-data part of this name, or null. */
    public byte[] part(String name) {
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; start = text.indexOf(boundary, start + 1)) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + boundary, start + 1);
            if (headEnd < 0 || end < headEnd) {
                return null;
            }
            if (text.substring(start, headEnd).contains("name=\"" + name + "\"")) {
                byte[] part = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, part, 0, part.length);
                return part;
            }
        }
        return null;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!values.containsKey(name)) {
                values.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
