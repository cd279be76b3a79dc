/*
 * Formats an op, type and value into one line with "@#" between fields and CRLF at the end, and
 * appends it to the monitor statistics log. reportMonitor drops the entry when any of the three
 * strings is empty or null.
 */
package com.baidu.netdisA.statistics.reporter;

import android.text.TextUtils;

import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

public class MonitorStats {
    
    private String buildMessage(String op, String type, String value) {       
        StringBuilder builder = new StringBuilder("");
        builder.append("op=" + op + "@#");
        builder.append("value=" + type + "@#");
        builder.append("type=" + value + "\r\n");

        return builder.toString();
    }
    
    public void reportMonitor(String op, String type, String value) {
        
        // VideoStats overrides this method to write to the video log instead.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(op)
                || TextUtils.isEmpty(value)) {
            return;
        }
        
        String msg = buildMessage(op, type, value);
        StatisticsManager.getInstance().getLog(StatisticsType.MONITOR).append(msg);        
    }

}
