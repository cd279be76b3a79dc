/*
 * Builds one record line from key=value pairs. appendParam writes a trailing connector,
 * appendFinalParam writes none, and each build call appends CRLF, so the final pair must go last.
 * Keys and values are written as given, with no escaping.
 */
package com.baidu.netdisA.log.transfer;

import android.support.annotation.NonNull;

class LogBuilder {
    final BaseLogGenerator generator;
    private final StringBuffer buffer;

    LogBuilder(BaseLogGenerator generator) {
        this.generator = generator;
        buffer = new StringBuffer();
    }

    public String build() {
        buffer.append("\r\n");
        return buffer.toString();
    }

    public void appendFinalParam(@NonNull String key, @NonNull String value) {
        buffer.append(key).append("=").append(value);
    }

    public void appendParam(@NonNull String key, @NonNull String value, @NonNull String connector) {
        buffer.append(key).append("=").append(value).append(connector);
    }
}
