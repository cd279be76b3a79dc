/*
 * Common interface for log entries that render themselves as one comma-separated string.
 */
package com.baidu.netdisA.minosagent.content;

public interface IContentLog {
    String getContent();
}
