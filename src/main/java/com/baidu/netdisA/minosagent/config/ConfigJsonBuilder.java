/*
 * Accumulates a one-level JSON object as text for its subclasses. The constructor writes the
 * opening brace, and each field appends a key-value pair followed by a comma. The field flagged as
 * last writes the closing brace instead of the comma.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;

import com.baidu.netdisA.account.model.ConfigMinosUpload;

public class ConfigJsonBuilder {

    protected ConfigMinosUpload upload;
    protected final Context context;
    protected final StringBuffer buffer;

    protected ConfigJsonBuilder(Context context, ConfigMinosUpload upload) {
        this.context = context;
        this.buffer = new StringBuffer();
        appendOpenBrace();
        this.upload = upload;
    }

    private void appendOpenBrace() {
        buffer.append("{");
    }

    private void appendCloseBrace() {
        buffer.append("}");
    }

    private void appendComma() {
        buffer.append(",");
    }

    /**
     * The value is appended unquoted so callers can embed arrays. A comma always follows, so this
     * can never be the last field.
     */
    protected void appendRawField(String key, String content) {
        buffer.append("\"" + key + "\"");
        buffer.append(":");
        buffer.append(content);
        buffer.append(",");
    }

    /**
     * A null value is written as the quoted text "null". Passing isLast as true more than once, or
     * never, leaves the braces unbalanced.
     */
    protected void appendStringField(String key, String value, boolean isLast) {
        buffer.append("\"" + key + "\"");
        buffer.append(":");
        buffer.append("\"" + value + "\"");
        if (isLast) {
            appendCloseBrace();
        } else {
            appendComma();
        }
    }
}
