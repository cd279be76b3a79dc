// Stand-in for the xcloud SDK's logger factory (com.baidu.xcloud.common.log), which no registry serves:
// writes to android.util.Log.
package com.baidu.xcloud.common.log;

public interface ILogger {
    void debug(String msg);

    void warn(String msg);

    void warn(String msg, Throwable t);

    void error(String msg, Throwable t);
}
