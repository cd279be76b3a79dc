// Stand-in for the xcloud SDK's logger factory (com.baidu.xcloud.common.log), which no registry serves:
// writes to android.util.Log.
package com.baidu.xcloud.common.log;

import android.util.Log;

public class LoggerFactory {
    public static ILogger getLogger(final String tag) {
        return new ILogger() {
            @Override
            public void debug(String msg) {
                Log.d(tag, String.valueOf(msg));
            }

            @Override
            public void warn(String msg) {
                Log.w(tag, String.valueOf(msg));
            }

            @Override
            public void warn(String msg, Throwable t) {
                Log.w(tag, String.valueOf(msg), t);
            }

            @Override
            public void error(String msg, Throwable t) {
                Log.e(tag, String.valueOf(msg), t);
            }
        };
    }
}
