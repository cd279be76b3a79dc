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
            // either step, or a failure to link or initialise the native code, leaves initialized false.
            System.loadLibrary("jni_minosagent1_0_2_0");
            agent.initConfig();
            agent.initialized.set(true);
        } catch (Exception | LinkageError e) {
            agent.initialized.set(false);
        }
    }
}
