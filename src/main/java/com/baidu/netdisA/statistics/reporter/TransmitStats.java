/*
 * Appends raw text to the transmit statistics log only when SystemLimitConfig's fileTransmitStats
 * switch is on. Empty text is dropped before the config is read.
 */
package com.baidu.netdisA.statistics.reporter;

import android.text.TextUtils;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

public class TransmitStats extends MonitorStats {
    
    public void reportText(String text) {
        if(TextUtils.isEmpty(text)) {
            return;
        }

        boolean enableLog = SystemLimitConfig.getInstance().fileTransmitStats;
        
        if(enableLog){
            StatisticsManager.getInstance().getLog(StatisticsType.TRANSMIT).append(text);
        }
    }
}
