/*
 * Picks the log id for a request and, when needed, appends it to the URL as a dp-logid query
 * parameter; the pair holds the new URL, or null when the URL is unchanged, and the chosen id.
 */
package com.baidu.netdisA.minosagent;

import android.text.TextUtils;
import android.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志LogId处理
 *
 */
public final class LogIdUtils {

    public static Pair<String, String> resolveLogId(String url, String remoteLogId, String localLogId) {
        String id;
        // A non-empty remote id wins over the local one.
        if (!TextUtils.isEmpty(remoteLogId)) {
            id = remoteLogId;
        } else {
            id = localLogId;
        }

        //logId 为空，直接返回
        if (TextUtils.isEmpty(id)) {
            // Null when both ids are empty; with an empty url the id is returned unchanged.
            return null;
        }

        //url为空，logid为远端id或者本地id
        if (TextUtils.isEmpty(url)) {
            return Pair.create(null, id);
        }

        // The class excludes &, ?, |, ( and ), so the match stops at the next parameter: in
        // a?dp-logid=xy&b=1 it is dp-logid=xy.
        String pattern = "dp-logid=[^(&|?)]*";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);

        String finds = null;
        if (m.find()) {
            finds = m.group();
        }
        if (TextUtils.isEmpty(finds)) {
            StringBuilder urlBuilder = new StringBuilder().append(url);
            urlBuilder.append(url.contains("?") ? "&dp-logid=" + id : "?dp-logid=" + id);
            return Pair.create(urlBuilder.toString(), id);
        } else {
            String[] keys = finds.split("=");
            // An id already in the URL beats both arguments; a bare dp-logid= splits to one
            // element, so the chosen id is returned.
            if (keys.length > 1 && !TextUtils.isEmpty(keys[1])) {
                return Pair.create(null, keys[1]);
            } else {
                return Pair.create(null, id);
            }
        }
    }
}
