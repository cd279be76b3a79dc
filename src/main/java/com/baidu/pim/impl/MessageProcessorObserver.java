/*
 * Forwards the restore worker's received-message callbacks to the owning MessageProcessorImpl, so
 * every count read and increment goes through that instance's synchronized methods.
 */
package com.baidu.pim.impl;

import com.baidu.pim.smsmms.business.IMessageReceiveObserver;

class MessageProcessorObserver implements IMessageReceiveObserver {
    final MessageProcessorImpl processor;

    MessageProcessorObserver(MessageProcessorImpl impl) {
        processor = impl;
    }

    @Override
    public int getReceivedCount() {
        return processor.getRecevedNum();
    }

    @Override
    public void notifyMessageReceived() {
        processor.messageReceived();
    }
}
