package com.baidu.pim;

/**
 * Result of counting this phone's messages, locally and in the cloud.
 */
public interface IGetThisPhoneMessageListener {

    void onGetError(int errorCode, String errorMessage);

    void onGetFinish(PimThisPhoneMessageCountBean bean);
}
