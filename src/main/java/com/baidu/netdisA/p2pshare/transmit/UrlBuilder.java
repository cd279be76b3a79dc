/*
 * Builds a request url by encoding its path and appending query parameters, and reads parameters
 * back from a map given at construction. Calls chain on one mutable url. encodePath must run
 * before any with call, since it would encode the ?, & and = that appendParam adds.
 */
package com.baidu.netdisA.p2pshare.transmit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

public class UrlBuilder {

    private String url;
    private Map<String, String> params;

    public UrlBuilder(String url) {
        this.url = url;
    }

    public UrlBuilder(Map<String, String> params) {
        url = "";
        this.params = params;
    }

    /**
     * The first parameter gets ? and later ones get &, depending on whether url already contains
     * ?. Only the value is UTF-8 encoded, so "/f" followed by fileIndex 3 and sessionId x gives
     * "/f?fileIndex=3&sessionId=x".
     */
    private UrlBuilder appendParam(String name, String value) {
        StringBuilder sb = new StringBuilder();

        sb.append(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        try {
            sb.append(name).append("=").append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        	e.getMessage();
        }

        url = sb.toString();
        return this;
    }

    public UrlBuilder encodePath() {
        String result = "";
        // split on slashes and spaces, keeping the delimiters
        StringTokenizer st = new StringTokenizer(url, "/ ", true);

        while (st.hasMoreTokens()) {
            String part = st.nextToken();

            if (part.equals("/")) { // keep the slash
                result += "/";
            } else if (part.equals(" ")) {
                // Spaces are split out and written as %20 because URLEncoder would turn them into
                // +, so "/a b/c" becomes "/a%20b/c".
                result += "%20";
            } else

                try {
                    // use URLEncoder to encode the directory or file name
                    result += URLEncoder.encode(part, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Ignore, UTF-8 is always available
                }
        }

        url = result;

        return this;
    }

    public UrlBuilder withFileIndex(int index) {
        appendParam("fileIndex", String.valueOf(index));
        return this;
    }

    public UrlBuilder withExtra(String extra) {
        appendParam("extra", extra);
        return this;
    }

    public UrlBuilder withSessionId(String sessionId) {
        appendParam("sessionId", sessionId);
        return this;
    }

    public String build() {
        return url;
    }

    /**
     * The getters read only the map passed to the second constructor and return null for absent
     * keys.
     */
    public boolean hasExtra() {
        return params.containsKey("extra");
    }

    public String getExtra() {
        return params.containsKey("extra") ? params.get("extra") : null;
    }

    public UrlBuilder withThumb(String thumbName) {
        appendParam("thumb", thumbName);
        return this;
    }

    public String getThumb() {
        return params.containsKey("thumb") ? params.get("thumb") : null;
    }

    public String getSessionId() {
        return params.containsKey("sessionId") ? params.get("sessionId") : null;
    }
}
