/*
 * Builds a monitor line from the fields of a JSON object and appends it to the video statistics
 * log. It overrides reportMonitor from MonitorStats with the same empty-argument gate.
 */
package com.baidu.netdisA.statistics.reporter;

import android.text.TextUtils;

import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStats extends MonitorStats {

    /**
     * Parses the second parameter as a JSON object and writes each non-empty key and value as
     * "key=value@#" after the op, then the third parameter as the type. For example, op "p", JSON
     * {"a":"1","b":""} and type "t" give "op=p@#a=1@#type=t\r\n"; key order follows the JSONObject
     * iterator.
     */
    private String buildMessage(String op, String value, String type) {
        String result = "";
        try {
            StringBuffer message = new StringBuffer();
            message.append("op=" + op + "@#");

            JSONObject js = new JSONObject(value);
            Iterator<?> it = js.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                String detailValue = js.getString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(detailValue)) {
                    continue;
                }
                message.append(key + "=" + detailValue + "@#");
            }

            message.append("type=" + type + "\r\n");
            result = message.toString();
        } catch (JSONException e) {
            // JSON 解析失败时返回空字符串
        }

        // If parsing or a getString call fails, the partial message is discarded and an empty
        // string is returned.
        return result;
    }

    @Override
    public void reportMonitor(String op, String type, String value) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(op)
                || TextUtils.isEmpty(value)) {
            return;
        }

        String msg = buildMessage(op, type, value);
        StatisticsManager.getInstance().getLog(StatisticsType.VIDEO).append(msg);
    }
}
