package com.baidu.netdisA.minosagent;

class InitTask implements Runnable {
    final MinosAgentImpl agent;

    InitTask(MinosAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        try {
            // The library loads before initConfig touches any native class. An Exception from
            // either step leaves initialized false.
            System.loadLibrary("jni_minosagent1_0_2_0");
            agent.initConfig();
            agent.initialized.set(true);
        } catch (Exception e) {
            agent.initialized.set(false);
        }
    }
}
