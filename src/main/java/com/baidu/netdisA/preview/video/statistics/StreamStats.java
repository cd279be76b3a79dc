/*
 * Collects measurements for one stream segment and turns them into a JSON object. VideoPlayStats
 * serializes one of these per entry in its stutters list. Optional fields are written only when
 * set: strings when non-empty, times when positive, and wifiRssi when not -1. Speeds are
 * summarized as average, minimum and maximum rather than sent raw.
 */
package com.baidu.netdisA.preview.video.statistics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamStats {
    public ArrayList<Integer> speeds = new ArrayList<>();
    public long startTime;
    public long duration;
    public long playTime;
    public String networkType;
    public String endUrl;
    /**
     * -1 means no reading; toJson omits wifi_rssi only for this exact value.
     */
    public int wifiRssi = -1;
    public int playType = 0;
    public int playMode;

    public StreamStats() {

    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        int average;
        try {

            if (!TextUtils.isEmpty(networkType)) {
                object.put("network_type", networkType);
            }

            if (speeds != null && speeds.size() > 0) {
                average = 0;
                for (int speed : speeds) {
                    average += speed;
                }
                // Integer division: speeds 3, 4 and 6 sum to 13 and give an average of 4.
                object.put("average_speed", average / speeds.size());
                // Sorts the shared list in place, so after toJson the speeds stay in ascending
                // order; min and max are then read from its two ends.
                Collections.sort(speeds);
                object.put("min_speed", speeds.get(0));
                object.put("max_speed", speeds.get(speeds.size() - 1));
            }

            object.put("play_modle", playMode);
            if (0 < duration) {
                object.put("duration", duration);
            }
            if (0 < playTime) {
                object.put("play_time", playTime);
            }
            if (0 < startTime) {
                object.put("start_time", startTime);
            }
            if (!TextUtils.isEmpty(endUrl)) {
                object.put("end_URL", endUrl);
            }
            if (-1 != wifiRssi) {
                object.put("wifi_rssi", wifiRssi);
            }

            object.put("play_type", playType);
        } catch (JSONException ex) {
            // do nothing
        }
        return object;
    }
}
