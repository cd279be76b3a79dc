/*
 * Builds a comma-separated log line that starts with "2,". Key, timestamp and value triples or
 * bare values are appended to it.
 */
package com.baidu.netdisA.minosagent.content;

/**
 * 带有键值对的内置日志
 */
public class KeyedContentLog implements IContentLog {

    private final StringBuilder buffer;

    public KeyedContentLog() {
        buffer = new StringBuilder();
        buffer.append("2");
        buffer.append(",");
    }

    @Override
    public String getContent() {
        return buffer.toString();
    }

    public void appendValue(String value) {
        buffer.append(value);
        buffer.append(",");
    }

    /**
     * Key k and value v at time 1000 add "k,1000,v,", giving "2,k,1000,v,". Every appender except
     * append(String) leaves a trailing comma.
     */
    public void appendTimedEntry(String key, String value) {
        buffer.append(key);
        buffer.append(",");
        buffer.append(String.valueOf(System.currentTimeMillis()));
        buffer.append(",");
        buffer.append(value);
        buffer.append(",");
    }
    
    /**
     * Adds text with no separator after it, unlike the other appenders.
     */
    public void append(String s) {
        buffer.append(s);
    }
}
