/*
 * Runs one SMS/MMS backup or restore task on its own thread: start() spawns the thread, and run()
 * reports a PREPARE progress, lets the subclass build its first IStep in prepareSteps(), then
 * walks the step chain through processStep()/nextStep() until it returns null. Cancellation and
 * network errors are flags set from outside (cancel(), notifyError()) and turned into
 * MessageException by checkCancel() and checkError(). A thrown MessageException or an error left
 * in resultBean is reported as onError, or as onCancel for the cancel code. On every path, run()
 * then clears the contact and MD5 caches, sends the end bean, releases the local mutex lock and
 * calls the onEnd() hook.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.ContactsHelper;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressManager;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageResultBean;
import com.baidu.pim.PimProgressBean;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.lock.IMutexLock;
import com.baidu.pim.smsmms.net.MsgBackupNetTask;

/**
 * 短信备份模块的任务抽象类，封装了与任务相关的一些通用的逻辑
 * 
 */
abstract class MessageWorker implements Runnable {
    private static final String TAG = MessageWorker.class.getName();
    /**
     * Volatile because cancel() may set it from another thread while the task thread reads it in
     * checkCancel(); RestoreAllStep also reads it directly between batches.
     */
    protected volatile boolean mCancel;
    /**
     * MMS的MD5
     */
    protected String mLastMmsMd5;
    /**
     * SMS的MD5
     */
    protected String mLastSmsMd5;
    protected volatile boolean mLock;
    /**
     * 是否正在运行
     */
    private volatile boolean mRunning;

    /**
     * 一次性整个步骤的抽象，回调Step
     */
    protected IStep mCurrentStep;

    /**
     * 当前最新的SMS_ID
     */
    protected long mCurrentSmsId = -1;
    /**
     * 当前最新的MMS_ID
     */
    protected long mCurrentMmsId = -1;
    /**
     * SMS_ID的最大值
     */
    protected long mMaxSmsId = -1;
    /**
     * MMS_ID的最大值
     */
    protected long mMaxMmsId = -1;
    /**
     * 当前的备份网络任务
     */
    protected MsgBackupNetTask mCurBackupNetTask = null;
    /**
     * 消息接收观察者
     */
    protected IMessageReceiveObserver mMsgObserver;

    protected Object lock = new Object();

    /**
     * 重试次数
     */
    protected int mRetryCount = 0;
    /**
     * 进度信息
     */
    protected PimProgressBean mBean = new PimProgressBean();
    /**
     * 任务运行状态监听
     */
    protected IPimTaskListener mPimTaskListener;
    /**
     * 配置信息
     */
    protected PimConfig mConfig;

    /**
     * 进度管理者
     */
    protected ProgressManager mProgressManager;

    /**
     * 执行结果信息
     */
    protected PimMessageResultBean resultBean;

    /**
     * 网络是否出错
     */
    private boolean mNetError;

    /**
     * Taken from ServiceLocator at construction and released in run()'s finally block.
     */
    private IMutexLock mutexLock;

    /**
     * Read once from IConfig at construction, so IConfig must already be registered in
     * ServiceLocator when the worker is built.
     */
    protected String mDeviceId;

    /**
     * to the MessageWorker.
     *
     * @param listener  任务运行状态监听
     * @param cfg       任务相关控制信息
     */
    public MessageWorker(final IPimTaskListener listener, final PimConfig cfg) {
        mPimTaskListener = listener;
        mConfig = cfg;
        resultBean = new PimMessageResultBean();
        mutexLock = ServiceLocator.getInstance().get(IMutexLock.class);
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        mDeviceId = config.getDeviceId();
    }

    /**
     * check the http error.
     *
     * @param code      错误码
     * @param message   错误消息
     * @throws MessageException 抛此异常
     */
    public void checkError(int code, String message) throws MessageException {
        // Throws only while notifyError() has set the flag and cleanError() has not reset it; the
        // caller chooses the code and message that are reported.
        if (hasError()) {
            throw new MessageException(code, message);
        }
    }

    /**
     * 取消操作
     */
    public void cancel() {
        // Setting the flag does not interrupt the running step; the step loop sees it only after
        // the current processStep() returns, unless the step reacts in its own onCancel().
        mCancel = true;
        if (mCurrentStep != null) {
            mCurrentStep.onCancel();
        }
    }

    /**
     * 检测是否已取消
     * @throws MessageException
     */
    public void checkCancel() throws MessageException {
        if (mCancel) {
            // run() matches this code to report onCancel instead of onError.
            throw new MessageException(39303, "user canceled");
        }
    }

    /**
     * clean http error.
     */
    public void cleanError() {
        mNetError = false;
    }

    /**
     * 获取当前进行进度
     * @return 进度值，范围[0,totalCount]
     */
    protected long getCurrentCount() {
        return mBean.getCurrentCount();
    }

    /**
     * 获取备份完成后，给用户呈现的准备数据
     * @param code      返回码
     * @param msg       返回消息
     * @param info      描述信息
     * @return 返回最后的处理结果PimEndBean
     */
    protected abstract PimEndBean getEndBean(int code, String msg, String info);

    /**
     * 获取某一处理阶段
     * @param type      阶段类型
     * @return 阶段封装
     */
    public ProgressSegment getProgress(int type) {
        // mProgressManager is never assigned in this class, so it must be set before this is
        // called.
        return mProgressManager.getSegment(type);
    }

    /**
     * 获取总数
     * @return 总数
     */
    protected long getTotalCount() {
        return mBean.getTotalCount();
    }

    /**
     * 是否产生了http错误
     * @return  true:产生了http错误
     */
    public boolean hasError() {
        return mNetError;
    }

    /**
     * 判断是否已被取消
     * @return 任务是否已被取消
     */
    public boolean isCanced() {
        return mCancel;
    }

    /**
     * see whether it' still running.
     *
     * @return boolean
     */
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * notify networking error.
     */
    public void notifyError() {
        mNetError = true;
    }

    /**
     * 任务结束后所需处理
     */
    protected void onEnd() {
    }

    /**
     * 准备工作
     * @throws MessageException 异常信息
     */
    protected abstract void prepareSteps() throws MessageException;

    /**
     * 处理Step逻辑
     * @throws MessageException 异常信息
     */
    private void processSteps() throws MessageException {
        // Example: with steps A→B→C and cancel() arriving during B, B finishes, checkCancel
        // throws, and C never runs; a null from nextStep() ends the loop normally.
        while (mCurrentStep != null) {
            mCurrentStep.processStep();
            checkCancel(); // 每个流程都检测一次是否已取消
            mCurrentStep = mCurrentStep.nextStep();
        }
    }

    /**
     * 执行任务：准备并依次处理各Step，最后通知结束并释放锁
     */
    @Override
    public void run() {
        // These defaults reach getEndBean only when no step throws and no error is recorded in
        // resultBean.
        int code = 0;
        String info = "success";
        try {
            mPimTaskListener.onStart();
            // A separate bean is used here so the initial 0/100 PREPARE report leaves the counts
            // in mBean untouched.
            PimProgressBean bean = new PimProgressBean();
            bean.setCurrentCount(0);
            bean.setProgress(0);
            bean.setTotalCount(100L);
            bean.setStage(PimProgressBean.Stage.PREPARE);
            mPimTaskListener.onProgress(bean);
            // 在真正的操作前做一些准备工作
            prepareSteps();
            processSteps();
            mRunning = false;

            // Steps can record an error in resultBean without throwing; any retry also takes this
            // path and reports resultBean's code, even when that code is 0.
            if (mRetryCount > 0 || resultBean.getErrorCode() != 0) {
                Logger.info(TAG, "last error");
                code = resultBean.getErrorCode();
                info = resultBean.getErrorMessage();
                
                mPimTaskListener.onError(resultBean.getErrorCode(), resultBean.getErrorMessage());
            }
        } catch (MessageException ex) {
            code = ex.getErrorCode();
            info = ex.getErrorMessage();
            mRunning = false;
            // code and info still carry the cancel code into the end bean even though the listener
            // gets onCancel.
            switch (ex.getErrorCode()) {
                case 39303:
                    mPimTaskListener.onCancel("canceled");
                    break;
                default:
                    mPimTaskListener.onError(ex.getErrorCode(), ex.getErrorMessage());
                    break;
            }
            Logger.logThrowable(ex);
        } catch (Exception ex) {
            // Any other exception is reported with code -1 and its toString() text.
            mRunning = false;

            Logger.logThrowable(ex);

            mPimTaskListener.onError(-1, "unknow error:" + ex.toString());
            code = -1;
            info = "unknow error:" + ex.toString();
        } finally {
            // The MD5 cache's destory() also drops its singleton and may delete the MD5 database
            // file when it holds too many rows.
            ContactsHelper.clearCache();
            MsgMD5Cache.getInstance().destory();
            Logger.debug(TAG, "ontify onEnd.");
            mPimTaskListener.onEnd(getEndBean(code, info, ""));
            Logger.debug(TAG, "ontify release lock begin.");
            // Released after the listener's onEnd, whether the task succeeded, failed or was
            // canceled.
            mutexLock.releaseLocalLock();
            Logger.debug(TAG, "ontify release lock succ.");
            try {
                // Wrapped so that an exception from the subclass hook is only logged and does not
                // escape the thread.
                onEnd();
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
    }

    /**
     * 设置当前进度
     * @param count 当前进度
     */
    protected void setCurrentCount(long count) {
        mBean.setCurrentCount(count);
    }

    /**
     * 设置当前阶段
     * @param step  阶段类型
     */
    protected void setCurrentStep(IStep step) {
        mCurrentStep = step;
    }

    /**
     * 设置消息观察者
     *
     * @param observer 消息观察者
     */
    public void setMessageObserver(IMessageReceiveObserver observer) {
        this.mMsgObserver = observer;
    }

    /**
     * 设置总数
     * @param total 总数
     */
    protected void setTotalCount(long total) {
        mBean.setTotalCount(total);
    }

    /**
     * 开始执行备份
     */
    public void start() {
        // mRunning is set before the thread starts, so a second start() while the task runs does
        // nothing; run() clears it on each path.
        if (!mRunning) {
            mRunning = true;
            new Thread(this).start();
        }
    }

    /**
     * 更新进度
     * @param current 当前进度
     */
    protected void updateProgress(long current) {
        // The same mBean instance is passed to the listener on every update.
        mBean.setCurrentCount(current);
        mPimTaskListener.onProgress(mBean);
    }
}
