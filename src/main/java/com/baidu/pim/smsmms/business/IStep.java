package com.baidu.pim.smsmms.business;

import com.baidu.pim.smsmms.MessageException;

/**
 * One stage of a message task. The worker runs processStep and goes on to nextStep until none is
 * left.
 */
public interface IStep {

    void setNext(IStep step);

    IStep nextStep();

    int getDataCount();

    String getName();

    void processStep() throws MessageException;

    void onCancel();
}
