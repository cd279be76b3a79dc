/*
 * Status code and message, starting at -1 and null.
 */
package com.baidu.devicesecurity.http2;

public class StatusInfo {
    public int code;
    public String message;

    public StatusInfo() {
        code = -1;
        message = null;
    }
}
