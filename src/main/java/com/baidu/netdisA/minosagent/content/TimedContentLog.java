/*
 * Builds a comma-separated log line that starts with "1,". Entries are appended with or without
 * the current millisecond time after them.
 */
package com.baidu.netdisA.minosagent.content;

/**
 * 带有时间戳的内置日志
 */
public class TimedContentLog implements IContentLog {

    private final StringBuilder buffer;

    public TimedContentLog() {
        buffer = new StringBuilder();
        buffer.append("1");
        buffer.append(",");
    }

    @Override
    public String getContent() {
        return buffer.toString();
    }

    /**
     * Entry e at time 500 turns "1," into "1,e,500,".
     */
    public void appendTimedEntry(String entry) {
        buffer.append(entry);
        buffer.append(",");
        buffer.append(String.valueOf(System.currentTimeMillis()));
        buffer.append(",");
    }

    public void appendEntry(String entry) {
        buffer.append(entry);
        buffer.append(",");
    }

    public void append(String s) {
        buffer.append(s);
    }
}
