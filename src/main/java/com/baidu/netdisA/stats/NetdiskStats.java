package com.baidu.netdisA.stats;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.util.ServerTimeSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One statistics log of StatisticsManager. Counted events are summed per operation and field
 * values until report() hands them to the uploader, one body per distinct event; text records
 * and logs go to the uploader at once. Every body is a JSON object whose "action" names it.
 */
public class NetdiskStats {
    final StatisticsType type;
    final StatsBatchSender uploader;
    private final Map<String, Counted> counts = new LinkedHashMap<String, Counted>();

    NetdiskStats(StatisticsType type, StatsBatchSender uploader) {
        this.type = type;
        this.uploader = uploader;
    }

    /**
     * Adds count to the event op with the given field values. Events with the same op and the
     * same values share one entry. An empty op is not counted.
     */
    public void count(String op, int count, String... fields) {
        if (TextUtils.isEmpty(op)) {
            return;
        }
        String[] values = fields == null ? new String[0] : fields;
        String key = op + Arrays.toString(values);
        synchronized (counts) {
            Counted counted = counts.get(key);
            if (counted == null) {
                counted = new Counted(op, values);
                counts.put(key, counted);
            }
            counted.count += count;
        }
    }

    /**
     * Count of the event op with these field values not yet reported.
     */
    public int getCount(String op, String... fields) {
        String[] values = fields == null ? new String[0] : fields;
        synchronized (counts) {
            Counted counted = counts.get(op + Arrays.toString(values));
            return counted == null ? 0 : counted.count;
        }
    }

    /**
     * Text record of this log, e.g. a monitor line.
     */
    public void append(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", type.name().toLowerCase());
            json.put("content", text);
            json.put("time", ServerTimeSync.getCurrentTime());
        } catch (JSONException e) {
            return;
        }
        send(json);
    }

    /**
     * A named log whose value is kept as given, e.g. a JSON text.
     */
    public void addLog(String op, String value) {
        if (TextUtils.isEmpty(op)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", op);
            json.put("value", value);
            json.put("type", type.name().toLowerCase());
            json.put("time", ServerTimeSync.getCurrentTime());
        } catch (JSONException e) {
            return;
        }
        send(json);
    }

    /**
     * Hands every counted event to the uploader and clears the counts.
     */
    public void report() {
        List<Counted> pending;
        synchronized (counts) {
            pending = new ArrayList<Counted>(counts.values());
            counts.clear();
        }
        for (Counted counted : pending) {
            JSONObject json = new JSONObject();
            try {
                json.put("action", counted.op);
                json.put("count", counted.count);
                json.put("fields", new JSONArray(Arrays.asList(counted.fields)));
                json.put("type", type.name().toLowerCase());
                json.put("time", ServerTimeSync.getCurrentTime());
            } catch (JSONException e) {
                continue;
            }
            send(json);
        }
    }

    /**
     * Drops the counts not yet reported.
     */
    public void reset() {
        synchronized (counts) {
            counts.clear();
        }
    }

    private void send(JSONObject json) {
        if (uploader != null) {
            uploader.upload(json.toString());
        }
    }

    private static class Counted {
        final String op;
        final String[] fields;
        int count;

        Counted(String op, String[] fields) {
            this.op = op;
            this.fields = fields;
        }
    }
}
