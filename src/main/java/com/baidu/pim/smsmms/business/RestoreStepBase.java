/*
 * Restores one message type (SMS, MMS or both) from the cloud. It enumerates the local messages
 * and uploads their concatenated digests to get back a list of pack URLs. It then downloads each
 * pack and passes its JSON array to the subclass's recoverMessage. downloadSMSMMSurls must run
 * before processStep, because processStep only walks the urls field that it fills; while urls is
 * null nothing is downloaded. A failed request is stored in mLastErrorCode/mLastErrorMessage and
 * reported to the worker, and checkLongJump between stages lets the worker turn a cancellation or
 * that error into a MessageException.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimConfig.MessageRestoreMode;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.pim.smsmms.bean.net.MsgUrlListBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.net.MsgListDownloadNetTask;
import com.baidu.pim.smsmms.net.MsgUrlListDownloadNetTask;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;

public abstract class RestoreStepBase implements IStep {
    protected static final String TYPE_KEY = "type";

    protected PimConfig mConfig;

    private static final String TAG = "RestoreStepBase";
    protected IStep mNextStep;
    protected MessageRestoreWorker mWorker;
    private IMessage.MsgType mType;
    protected int mMessageCount;
    // 已下载的数据量统计
    protected long totalContentLength = 0;
    /**
     * Default error passed to checkError until a failed request overwrites it through notifyError.
     */
    protected int mLastErrorCode = 39304;
    protected String mLastErrorMessage = "network error.";
    /**
     * Filled by downloadSMSMMSurls and consumed by processStep; null means no URL list was
     * fetched.
     */
    protected List<String> urls = null;
    protected String mDeviceId;

    /**
     * constructer 初始化类型、此类会自己完成与云端的交换
     */
    public RestoreStepBase(PimConfig config, IMessage.MsgType type,
            MessageRestoreWorker worker, String deviceId) {
        this.mType = type;
        this.mWorker = worker;
        this.mDeviceId = deviceId;
        this.mConfig = config;
    }

    /**
     * Fetches one pack synchronously. An HTTP code outside 200..300 or a nonzero task error is
     * reported through notifyError and the pack is skipped. Only a JSONArray payload is recovered;
     * any other payload is ignored.
     */
    private void downloadAndSave(String url) {
        MsgListDownloadNetTask msgListDownloadNetTask = new MsgListDownloadNetTask(
                url);
        Logger.debug(TAG, "msgListDownloadNetTask-begin");
        NetTaskResponse taskResponse = NetTaskClient.getInstance()
                .sendSyncNetTask(msgListDownloadNetTask);
        int httpCode = taskResponse.getHttpCode();
        int errorCode = taskResponse.getErrorCode();
        Logger.debug(TAG, "msgListDownloadNetTask----  httpCode:" + httpCode
                + " errorCode:" + errorCode);
        if (httpCode < 200 || httpCode > 300 || errorCode != 0) {
            notifyError(errorCode, taskResponse.getErrorMsg());
            return;
        }

        Object data = taskResponse.getData();
        if (data instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) data;

            if (jsonArray.length() > 0) {
                recoverMessage(jsonArray);
            }
            int messageCount = jsonArray.length();
            // Adds the number of array entries (messages), not bytes, even though the final log
            // calls this the content length.
            totalContentLength += jsonArray.length();
            Logger.debug(url, messageCount + " " + this.getName()
                    + " recovered.");
        }
    }

    /**
     * Posts the digest bytes as a multipart "file" part and returns the server's URL list, setting
     * the download progress total from the count the server reports. On failure, or on an
     * unexpected payload type, it returns an empty list, never null.
     */
    private List<String> getDownloadURL(byte[] dataArray) {
        ProgressSegment progress = null;

        String type = this.getName();
        // Only device restore mode scopes the request to this device id; every other mode sends an
        // empty id.
        String deviceId = mWorker.mConfig.getMsgRestoreMode() == MessageRestoreMode.MessageRestoreMode_Device ? mDeviceId
                : "";
        // No local messages give a null buffer, which is sent as an empty upload.
        if (null == dataArray) {
            dataArray = new byte[0];
        }
        ByteArrayBody body = new ByteArrayBody(dataArray, "_recover_tmp");
        FormBodyPart bodyPart = new FormBodyPart("file", body);
        MultipartEntity multipartEntity = new MultipartEntity();
        multipartEntity.addPart(bodyPart);
        try {
            Logger.debug(TAG, "dataArray.length=" + dataArray.length);
        } catch (UnsupportedOperationException e) {
            Logger.logThrowable(e);
        }

        MsgUrlListDownloadNetTask msgUrlListDownloadNetTask = new MsgUrlListDownloadNetTask(
                this.mConfig, type, deviceId, multipartEntity);
        Logger.debug(TAG, "msgListDownloadNetTask-begin");
        NetTaskResponse taskResponse = NetTaskClient.getInstance()
                .sendSyncNetTask(msgUrlListDownloadNetTask);
        int httpCode = taskResponse.getHttpCode();
        int errorCode = taskResponse.getErrorCode();
        Logger.debug(TAG, "msgListDownloadNetTask----  httpCode:" + httpCode
                + " errorCode:" + errorCode);
        if (httpCode < 200 || httpCode > 300 || errorCode != 0) {
            notifyError(errorCode, taskResponse.getErrorMsg());
            return new ArrayList<String>();
        } else {
            Object data = taskResponse.getData();
            if (data instanceof MsgUrlListBean) {

                // TYPE_All has no download segment here, so its total is left unset.
                if (this.mType == MsgType.TYPE_SMS) {
                    progress = this.mWorker
                            .getProgress(1);
                } else if (this.mType == MsgType.TYPE_MMS) {
                    progress = this.mWorker
                            .getProgress(3);
                }

                if (progress != null) {
                    progress.setTotal(((MsgUrlListBean) data).getTotalCnt());
                }

                return ((MsgUrlListBean) data).getUrlList();
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Advances the download segment by one per pack. TYPE_All returns without counting, which
     * avoids the null progress that would otherwise be incremented.
     */
    private void increaseProcessStep() {
        ProgressSegment progress = null;
        if (this.mType == MsgType.TYPE_SMS) {
            progress = this.mWorker.getProgress(1);
        } else if (this.mType == MsgType.TYPE_MMS) {
            progress = this.mWorker.getProgress(3);
        } else {
            return;
        }

        progress.increment();
    }

    /**
     * 通知错误
     */
    private void notifyError(int code, String message) {
        // The error is stored before the worker is notified, so a later checkLongJump can hand the
        // worker this code and message.
        this.mLastErrorCode = code;
        this.mLastErrorMessage = message;

        mWorker.notifyError();
    }

    /**
     * Increase failed count.
     */
    public void addErrorCount(int failedCount) {
        // Adds to the failure tally kept under this step's name in the worker's shared result
        // bean.
        mWorker.resultBean.addFailCount(getName(), failedCount);
    }

    protected void addFailCount(List<MsgResponseBean> failBeanList) {
        // Records the failed message beans with a success count of zero.
        mWorker.resultBean.addMsgCount(getName(), 0, failBeanList);
    }

    /**
     * Increase the successful count.
     */
    public void addSuccessCount(int successCount) {
        mWorker.resultBean.addMsgCount(getName(), successCount, null);
    }

    /**
     * 跳出长任务，需要抛出异常通知父层
     *
     * @throws MessageException
     */
    protected void checkLongJump() throws MessageException {
        // 任务取消或长任务终止
        mWorker.checkCancel();
        // If no request has failed yet, checkError receives the default code and message set in
        // the fields.
        mWorker.checkError(mLastErrorCode, mLastErrorMessage);
    }

    /**
     * 下载短信彩信所有的URL
     *
     * @throws MessageException
     */
    public void downloadSMSMMSurls() throws MessageException {
        urls = getUrls();
    }

    /**
     * Get current message count from the worker.
     */
    protected long getCurrentCount() {
        return mWorker.getCurrentCount();
    }

    @Override
    public int getDataCount() {
        // Zero doubles as "not yet counted", so a type with no messages is queried again on every
        // call.
        if (mMessageCount == 0) {
            mMessageCount = ServiceLocator.getInstance()
                    .getService(IMessage.class).getMessageCount(mType, 0, 0);
        }

        return mMessageCount;
    }

    /**
     * Reads every local message of this type, concatenates their digests and exchanges them for
     * pack URLs. It returns null for an unhandled type, for a null enumeration, or after an
     * IOException, which is only logged. The enumeration is closed on every path, and the upload
     * progress total is set to the local message count.
     */
    protected List<String> getDownloadUrls(long currentCount, int digestSize)
            throws MessageException {
        // 读取本地所有消息的摘要，提交到服务器获取需要下载的URL
        MessageEnumeration enumeration = null;

        ProgressSegment progress = null;
        if (this.mType == MsgType.TYPE_SMS) {
            progress = this.mWorker.getProgress(0);
        } else if (this.mType == MsgType.TYPE_MMS) {
            progress = this.mWorker.getProgress(2);
        } else if (this.mType == MsgType.TYPE_All){
        	progress = this.mWorker.getProgress(4);
        } else {
            return null;
        }

        progress.setTotal(getDataCount());

        List<String> downloadUrls = null;
        try {
            enumeration = ServiceLocator.getInstance()
                    .getService(IMessage.class)
                    .enumMessage(mType, 0, 0);
            if (enumeration != null) {
                ByteArrayOutputStream digests = new ByteArrayOutputStream(
                        digestSize);

                while (enumeration.hasMoreElements()) {
                    IMessageData mdata = enumeration.nextElement();
                    if (mdata != null) {
                        byte[] cuttleMD5 = mdata.getCuttleMD5();
                        if (cuttleMD5 != null)
                            digests.write(cuttleMD5);

                        // A message is counted even when its digest is null, so the count can
                        // exceed the number of digests written.
                        currentCount++;
                    }
                }

                // Example: starting at 0 with three messages posts their digests, while starting
                // at 0 with no messages sends null. A nonzero starting count posts the buffer even
                // when it is empty.
                byte[] postdata = currentCount > 0 ? digests.toByteArray()
                        : null;

                // Checked before and after the network call so a cancellation or earlier error
                // stops the step without using a partial result.
                checkLongJump();

                // 从服务器获取要下载的信息的url
                downloadUrls = getDownloadURL(postdata);
                checkLongJump();
                // next step：下载
                progress.setCurrent(getDataCount());
            }
        } catch (IOException e) {
            Logger.logThrowable(e);
        } finally {
            if (enumeration != null) {
                enumeration.close();
            }
        }

        return downloadUrls;
    }

    @Override
    public String getName() {
        // Any type other than SMS or MMS maps to "mms_sms", which is also the type sent to the
        // server and the key in the result bean.
        return (mType == MsgType.TYPE_SMS) ? "sms"
                : ((mType == MsgType.TYPE_MMS) ? "mms" : "mms_sms");
    }

    protected long getTotalCount() {
        return mWorker.getTotalCount();
    }


    protected List<String> getUrls() throws MessageException {
        // The shift presizes the digest buffer at 16 bytes per local message; for example, 100
        // messages give 1600 bytes.
        return getDownloadUrls(getCurrentCount(), getDataCount() << 4);
    }

    @Override
    public IStep nextStep() {
        return mNextStep;
    }

    @Override
    public void processStep() throws MessageException {
        long startTime = System.currentTimeMillis();

        // Stops before any download if the task was cancelled or URL fetching already failed.
        checkLongJump();

        if (null != urls) {
            int count = urls.size();
            Logger.debug(TAG, count + " Urls need download.");
            if (count > 0) {
                // 遍历URL去下载
                for (String url : urls) {
                    // An exception from one pack is only logged, so the remaining URLs still run.
                    // The checkLongJump after each pack lets a cancellation or a recorded network
                    // error end the loop.
                    try {
                        Logger.debug(TAG, "Download Message pack from:" + url);
                        downloadAndSave(url);
                        increaseProcessStep();
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    }

                    checkLongJump();
                }
            } else {
                // An empty URL list still advances the segment once, so the step registers as
                // done.
                increaseProcessStep();
            }
        }

        long endTime = System.currentTimeMillis();
        Logger.info(TAG, "Post Message data. Total Content length:"
                + totalContentLength + " total time:"
                + (endTime - startTime));
    }

    protected abstract boolean recoverMessage(JSONArray jsonArray);

    protected void setErrorCode(int errorCode, String message) {
        // Writes the worker's result bean, which is separate from mLastErrorCode read by
        // checkLongJump.
        mWorker.resultBean.setErrorCode(errorCode);
        mWorker.resultBean.setErrorMsg(message);
    }

    @Override
    public void setNext(IStep next) {
        mNextStep = next;
    }
}
