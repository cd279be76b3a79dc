/*
 * Gets the device's SMS count and the cloud's message count on a background thread and delivers
 * both to the listener in one bean. A cloud error is reported through onGetError, and onGetFinish
 * still follows with -1 as the cloud count.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.IGetThisPhoneMessageListener;
import com.baidu.pim.PimMessageCountBean;
import com.baidu.pim.PimThisPhoneMessageCountBean;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.cfg.IConfig;

public class ThisPhoneMessageCountWorker {

    IGetThisPhoneMessageListener mIGetThisPhoneMessageListener;

    public ThisPhoneMessageCountWorker(
            IGetThisPhoneMessageListener listener) {
        mIGetThisPhoneMessageListener = listener;
    }

    /**
     * A nonzero error code returns -1 after notifying the listener. The string round trip through
     * parseInt throws NumberFormatException if the count exceeds the int range.
     */
    final int getClountMessageCount() {
        String deviceId = ServiceLocator.getInstance()
                .getService(IConfig.class).getDeviceId();
        MsgCountHandler msgCountHandler = new MsgCountHandler();
        PimMessageCountBean bean = msgCountHandler.getCloudMsgCount(deviceId);
        int codeError = bean.getErrorCode();
        if (0 != codeError) {
            mIGetThisPhoneMessageListener.onGetError(codeError,
                    bean.getErrorMessage());
            return -1;
        }
        long count = bean.getWebMsgCount();
        Integer intCount = Integer.parseInt(String.valueOf(count));
        return intCount;
    }

    final int getLocalMessageCount() {
        return ServiceLocator
                .getInstance()
                .getService(IMessage.class)
                .getMessageCount(MsgType.TYPE_SMS, -1L, -1L);
    }

    public void start() {
        // The local count runs before the network call, and both run on a new thread, so listener
        // callbacks arrive off the caller's thread.
        new Thread() {

            @Override
            public void run() {
                int localCount = getLocalMessageCount();
                int cloudCount = getClountMessageCount();
                PimThisPhoneMessageCountBean bean =
                        new PimThisPhoneMessageCountBean(cloudCount,
                                localCount);
                mIGetThisPhoneMessageListener.onGetFinish(bean);
            }
        }.start();
    }

}
