/*
 * Restores backed-up SMS messages to the device through a RestoreSMSStep, as a MessageWorker.
 * prepareSteps makes this app the default SMS app when needed, builds the step and the
 * ProgressManager for the chosen message type, downloads the message URLs, and registers
 * mMsgObserver to watch incoming SMS. onEnd unregisters the observer and puts back the original
 * SMS app if it was changed, and getEndBean flags in the result whether messages arrived during
 * the restore.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressManager;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimConfig.MessageType;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimProgressBean.Stage;
import com.baidu.pim.impl.DefaultSmsApp;
import com.baidu.pim.smsmms.Constant;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.business.sms.RestoreSMSStep;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.receiver.SmsReceivedManager;

public class MessageRestoreWorker extends MessageWorker {

    /** TAG. */
    private static final String TAG = "MessageRestoreWorker";

    /** 恢复不算md5算法 */
    public static final int STEP_SMS_MD5 = 0;

    /** 恢复sms内容 */
    public static final int STEP_SMS_DOW = 1;

    /** 恢复mms不算md5算法 */
    public static final int STEP_MMS_MD5 = 2;
    /** 恢复mms文件 */
    public static final int STEP_MMS_DOW = 3;
    /** 恢复全部数据不算md5算法 */
    public static final int STEP_MSG_MD5 = 4;

    /** 恢复全部数据 */
    public static final int STEP_MSG_DOW = 5;

    /**
     * True only while this app has been made the default SMS app by prepareSteps; onEnd uses it to
     * switch back once.
     */
    private boolean mSmsAppChanged;
    
    public MessageRestoreWorker(IPimTaskListener taskListener, PimConfig config) {
        super(taskListener, config);
        

        // deviceId
        String restoreDevice = mConfig.getMsgRestoreDevice();

        // A nonblank configured restore device replaces the worker's device id, which is later
        // passed to RestoreSMSStep; a null or whitespace-only value keeps the inherited id.
        if (restoreDevice != null && restoreDevice.trim().length() > 0) {
            mDeviceId = restoreDevice;
        }
    }

    @Override
    protected PimEndBean getEndBean(int stage, String message,
            String stageMessage) {

        // Messages counted by the observer during the restore are reported through resultBean.
        if (mMsgObserver != null && mMsgObserver.getReceivedCount() > 0) {
            resultBean.setReceivedSmsTrue();
        }
        return new PimMessageEndBean(stage, message, stageMessage, resultBean);
    }

    @Override
    protected void onEnd() {
        // Detaches the observer registered at the end of prepareSteps.
        SmsReceivedManager.getInstance().setMessageReceiveObserver(null);

        // The flag is cleared before switching back, so a repeated onEnd does not try again.
        if (mSmsAppChanged) {
            mSmsAppChanged = false;
            IConfig config = ServiceLocator.getInstance().get(IConfig.class);
            DefaultSmsApp defaultSmsApp = new DefaultSmsApp(
                    config.getApplicationContext());

            try {
                defaultSmsApp.setOriginalSmsApp();
            } catch (Exception e) {
                Logger.logThrowable(e);
            }

            Logger.info(TAG, "Message restore all end!");
        }
    }

    @Override
    protected void prepareSteps() throws MessageException {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);

        DefaultSmsApp defaultSmsApp = new DefaultSmsApp(
                config.getApplicationContext());
        try {
            // Failure to change the default app is only logged; the restore goes on, and the flag
            // stays false so onEnd does not switch back.
            if (defaultSmsApp.checkNeedSetDefaultSmsApp()) {
                Logger.info(TAG, "need to set sms app!");
                defaultSmsApp.setDefaultSmsApp(config.getApplicationContext()
                        .getPackageName());
                // 结束时在onEnd中还原原来的短信应用
                mSmsAppChanged = true;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        RestoreSMSStep smsStep = new RestoreSMSStep(mConfig, this, mDeviceId);

        // Default four-step layout with its factors; the SMS case narrows it to the two SMS steps
        // with their own factors.
        int[] largeSteps = new int[]{STEP_SMS_MD5, STEP_SMS_DOW, STEP_MMS_MD5,
                STEP_MMS_DOW};
        int[] counts = Constant.RECOVER_BOTH_FACTOR;

        switch (mConfig.getMessageType()) {

            case MessageType_SMS:
                setCurrentStep(smsStep);

                Logger.debug(TAG, "smsCount=" + smsStep.getDataCount());

                if (mConfig.getMessageType() == MessageType.MessageType_SMS) {
                    largeSteps = new int[]{STEP_SMS_MD5, STEP_SMS_DOW};
                    counts = Constant.RECOVER_FACTORY;

                }

                break;
            default:
                break;
        }

        // Built after the layout is final, since the manager takes the steps and factors at
        // construction.
        mProgressManager = new ProgressManager(mBean, mPimTaskListener,
                largeSteps, counts);
        setTotalCount(mProgressManager.getMaxPercent());

        switch (mConfig.getMessageType()) {

            case MessageType_SMS:
                // Runs after the progress manager exists, so the step can report download progress
                // against it.
                smsStep.downloadSMSMMSurls();
                break;

            default:
                break;
        }
        mProgressManager.updateStage(Stage.DOING);
        // Registered last, after setup, so only messages received while the restore runs are
        // counted.
        SmsReceivedManager.getInstance().setMessageReceiveObserver(
                mMsgObserver);
    }
}
