/*
 * Gathers one playback session's stutter segments, play errors, raw SDK stats and timing values
 * into a single JSON report. toJson returns null when all three lists are empty, and
 * StutterReporter relies on that to skip the upload. Otherwise each non-empty list becomes an
 * array plus a _cnt count, and scalar fields are added only when non-empty or positive. A
 * ConcurrentModificationException during serialization stops it early, and whatever was already
 * put is returned.
 */
package com.baidu.netdisA.preview.video.statistics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayStats {
    public long playTime;
    public int playType = 0;
    public long duration;
    public long sdkInitDuration;
    public long netdiskInitDuration;
    public long userPlayDuration;

    public String videoPath;
    public String fsId;
    public ArrayList<Long> stutterIntervals = new ArrayList<>();

    public ArrayList<StreamStats> stutters = new ArrayList<>();
    public ArrayList<PlayError> errors = new ArrayList<>();

    /**
     * Entries go into sdk_stats as they are, without conversion.
     */
    public ArrayList<JSONObject> sdkStats = new ArrayList<>();

    public JSONObject toJson(){
        JSONObject result = null;
        JSONArray array = null;

        // Timing fields, paths and stutterIntervals alone do not make a report; a session that has
        // only these returns null.
        if (0 == stutters.size()
                && 0 == errors.size()
                && 0 == sdkStats.size()
                ) {
            return result;
        }

        result = new JSONObject();

        try {
            if (stutters.size() > 0) {
                array = new JSONArray();
                for (StreamStats stats : stutters) {
                    array.put(stats.toJson());
                }
                result.put("stutters", array);
                result.put("stutters_cnt", stutters.size());
            }
            if (errors.size() > 0) {
                array = new JSONArray();
                for (PlayError error : errors) {
                    array.put(error.toJson());
                }
                result.put("errors", array);
                result.put("errors_cnt", errors.size());
            }
            if (sdkStats.size() > 0) {
                array = new JSONArray();
                for (JSONObject json : sdkStats) {
                    array.put(json);
                }
                result.put("sdk_stats", array);
                result.put("sdk_stats_cnt", sdkStats.size());
            }
            if (!TextUtils.isEmpty(videoPath)) {
                result.put("video_path", videoPath);
            }
            if (!TextUtils.isEmpty(fsId)) {
                result.put("fs_id", fsId);
            }
            if (0 < sdkInitDuration) {
                result.put("sdk_init_duration", sdkInitDuration);
            }
            if (0 < netdiskInitDuration) {
                result.put("netdisk_init_duration", netdiskInitDuration);
            }
            if (0 < duration) {
                result.put("duration", duration);
            }
            if (0 < playTime) {
                result.put("playtime", playTime);
            }
            if (0 < userPlayDuration) {
                result.put("user_play_duration", userPlayDuration);
            }

            if (stutterIntervals.size() > 0){
                // Builds the array from the list's current contents, one number per interval.
                result.put("stutters_intervals", new JSONArray(stutterIntervals));
            }

            // Unlike the other scalars, play_type is written even when it is 0.
            result.put("play_type", playType);

        } catch (JSONException ex) {
            // just report what we have got
        } catch (ConcurrentModificationException ex){
            // just report what we have got
        }

        return result;
    }

}
