/*
 * Appends a non-empty JSON object, as its string form, to the advertise statistics log; a null or
 * empty object is dropped.
 */
package com.baidu.netdisA.statistics.reporter;

import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

import org.json.JSONObject;

public class AdvertiseStats extends MonitorStats {
    
    public void reportJson(JSONObject json){
         
        if(json == null || json.length() == 0) {
            return;
        }
        
        StatisticsManager.getInstance().getLog(StatisticsType.ADVERTISE).append(json.toString());
    }
}
