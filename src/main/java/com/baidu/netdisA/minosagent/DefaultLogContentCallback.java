/*
 * Java subclass of LogContentCallback that initConfig registers with the native logger in debug
 * builds.
 */
package com.baidu.netdisA.minosagent;

public class DefaultLogContentCallback extends LogContentCallback {

    /**
     * Formats the entry as content:id=...:class=LEVEL and returns 0 to the caller.
     */
    public int callback(LogClass level, String tag, String content, String logId) {
        new StringBuilder().append(content).append(":id=")
                .append(logId).append(":class=").append(level.toString());
        return 0;
    }
}
