/*
 * Shuts the native agent down on the agent's executor thread: in debug builds it first unregisters
 * the log callback by passing null, then runs cleanup.
 */
package com.baidu.netdisA.minosagent;

import com.baidu.netdisA.kernel.debug.DebugConfig;

class CleanTask implements Runnable {
    final MinosAgentImpl agent;

    CleanTask(MinosAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        if (DebugConfig.isEnabled()) {
            agent.logCallback = null;
            MinosStatus status = MinosAgentApi.setLogContentCallback(agent.logCallback);
            new StringBuilder("do unReg result:").append(status);
        }
        MinosStatus result = MinosAgentApi.cleanup();
        // Only an OK cleanup clears initialized; any other status leaves the agent initialized, so
        // clean() can post another CleanTask.
        agent.initialized.set((result != MinosStatus.OK));
        new StringBuilder("do Clean result:").append(result).append(" mInit:")
                .append(agent.initialized.get());
    }
}
