package com.baidu.devicesecurity.activity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's common request parameters handed to the lost-phone part when it is started: they are
 * appended to its upload and feedback urls (toString gives "devuid=..&logid=..&vip=..&clienttype=..
 * &channel=..&version=..") and extraParam, the app's user agent, is sent as User-Agent.
 */
public class QueryParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String devuid;

    public final String logid;

    public final String extraParam;

    public final String vip;

    public final String clienttype;

    public final String channel;

    public final String version;

    public QueryParams(String devuid, String logid, String extraParam, String vip, String clienttype,
            String channel, String version) {
        this.devuid = devuid;
        this.logid = logid;
        this.extraParam = extraParam;
        this.vip = vip;
        this.clienttype = clienttype;
        this.channel = channel;
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "devuid", devuid);
        append(sb, "logid", logid);
        append(sb, "vip", vip);
        append(sb, "clienttype", clienttype);
        append(sb, "channel", channel);
        append(sb, "version", version);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(name).append('=').append(value);
        }
    }
}
