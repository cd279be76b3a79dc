/*
 * Runs one log call on the agent's executor thread: refreshes account fields, fills in a log id,
 * then sends the prefixed tag and content to the native logger.
 */
package com.baidu.netdisA.minosagent;

import android.text.TextUtils;

import com.baidu.netdisA.minosagent.content.IContentLog;

class LogTask implements Runnable {
    final MinosAgentImpl agent;
    final String logId;
    final IContentLog content;
    final int level;
    final String tag;

    LogTask(MinosAgentImpl agent, String logId, IContentLog content,
            int level, String tag) {
        this.agent = agent;
        this.logId = logId;
        this.content = content;
        this.level = level;
        this.tag = tag;
    }

    @Override
    public void run() {
        agent.updateAccountConfig();
        String logid = logId;
        // An empty id becomes a fresh native random id, but only while the agent is initialized.
        if (agent.initialized.get() && TextUtils.isEmpty(logid)) {
            logid = MinosAgentApi.randomLogId();
        }
        String logContent = content.getContent();
        agent.debugPrint("MinosAgentServiceInfo", "doLog " + logContent, 100);
        // toLogClass returns null once the agent is no longer initialized, for example after a
        // cleanup that ran first, and the entry is then dropped.
        if (agent.toLogClass(level) != null) {
            MinosStatus r = MinosAgentApi.
                    log(agent.toLogClass(level), MinosAgentConstants.RUNNING_TAG_PREFIX + tag, logContent, logid);
            new StringBuilder("doLog result:").append(r);
        }
    }
}
