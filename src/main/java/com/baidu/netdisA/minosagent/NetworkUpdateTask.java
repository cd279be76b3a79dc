/*
 * Runs on the agent's executor to turn log upload on or off for the CLIENT_RUNNING device: it
 * rebuilds an upload config from the account's minos_upload privilege and the enabled flag and
 * sends it with setUploadConfig.
 */
package com.baidu.netdisA.minosagent;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigMinosUpload;
import com.baidu.netdisA.minosagent.config.ConfigGeneratorFactory;
import com.baidu.netdisA.minosagent.config.UploadConfigGenerator;

class NetworkUpdateTask implements Runnable {
    final MinosAgentImpl agent;
    final boolean enabled;

    NetworkUpdateTask(MinosAgentImpl agent, boolean enabled) {
        this.agent = agent;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The privilege is read again on each run, not taken from initConfig.
        ConfigMinosUpload configMinosUpload = (ConfigMinosUpload) AccountUtils
                .getInstance().getPrivilege("minos_upload");
        UploadConfigGenerator generator = (UploadConfigGenerator) ConfigGeneratorFactory
                .create(agent.context,
                        4, configMinosUpload);
        String updateNetConfig = generator.buildUploadEnableJson(enabled, configMinosUpload);
        MinosStatus status = MinosAgentApi.setUploadConfig(LogDevice.CLIENT_RUNNING, updateNetConfig);
        new StringBuilder("updateNetwork:").append(status);
    }
}
