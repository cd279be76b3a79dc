package com.baidu.cyberplayer.core;

import com.baidu.cyberplayer.utils.CyberLog;

/**
 * Counts uses of the player's views by name and logs them.
 */
class StatsReporter {
    private int count = 0;

    void report(String name) {
        count++;
        CyberLog.debug("use of " + name + " #" + count);
    }
}
