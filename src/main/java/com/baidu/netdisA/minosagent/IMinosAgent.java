package com.baidu.netdisA.minosagent;

import com.baidu.netdisA.minosagent.content.IContentLog;

/**
 * log agent接口
 *
 */
public interface IMinosAgent {

    /**
     * 打印日志
     *
     * @param level   日志等级
     * @param content 日志内容
     * @param tag     日志tag
     * @param logId   日志id
     */
    public void log(int level, String tag, IContentLog content, String logId);

    /**
     * 生成新的LogId，未初始化时返回null
     */
    public String getLogId();

}
