/*
 * Collects ids of messages whose images expired in three lists: sent, received and group. sync
 * sends all of them in one request through CloudP2pServiceLauncher.batchListMsgFields. While that
 * request is in flight, new ids go to matching waiting lists instead. When
 * BatchListMsgFilesReceiver reports back, resetSyncing drops the main lists, moves the waiting ids
 * in and lets sync run again. A parcel copy carries only the three main lists, not the waiting
 * lists, flag or counter.
 */
package com.baidu.netdisA.cloudp2p.expiredimage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录过期图片对应的消息ID
 * 
 *       三个List：分别维护发送、接收和群聊的消息ID（格式：String）。
 *       同步期间新增的消息先放入对应的Waiting列表，同步结束后再并入。
 *       同步sync：累计请求次数有上限，正在同步时不再请求。
 */
public class ExpiredImageMessages implements Parcelable {

    // Creator
    public static final Creator<ExpiredImageMessages> CREATOR = new ExpiredImageMessagesCreator();

    // 本端发送的消息
    private final ArrayList<String> mSentMessages;
    // 本端收到的消息
    private final ArrayList<String> mReceivedMessages;
    // 群聊类型的消息
    private final ArrayList<String> mGroupMessages;

    // Key
    private static final String KEY_SENT = "KEY_SENT";
    private static final String KEY_RECEIVED = "KEY_RECEIVED";
    private static final String KEY_GROUP = "KEY_GROUP";

    // 同步期间新增的消息，同步结束后并入上面的列表

    // 本端发送的消息
    private final ArrayList<String> mSentMessagesWaiting;
    // 本端收到的消息
    private final ArrayList<String> mReceivedMessagesWaiting;
    // 群聊类型的消息
    private final ArrayList<String> mGroupMessagesWaiting;

    /**
     * True from the moment sync sends a request until resetSyncing runs.
     */
    private boolean mIsSync;

    /**
     * Cap on requests per instance: sync stops once mSendCounter reaches this value.
     */
    private static final int SEND_LIMIT = 100;

    /**
     * Only ever incremented, never reset, so an instance sends at most 100 requests in its
     * lifetime.
     */
    private int mSendCounter;

    public ExpiredImageMessages() {
        mSentMessages = new ArrayList<String>();
        mReceivedMessages = new ArrayList<String>();
        mGroupMessages = new ArrayList<String>();
        mSentMessagesWaiting = new ArrayList<String>();
        mReceivedMessagesWaiting = new ArrayList<String>();
        mGroupMessagesWaiting = new ArrayList<String>();
        mIsSync = false;
    }

    /**
     * Reads the bundle written by writeToParcel. The waiting lists stay null, and mIsSync and
     * mSendCounter keep their defaults of false and 0.
     */
    public ExpiredImageMessages(Parcel in) {
        Bundle bundle = in.readBundle();
        mSentMessages = bundle.getStringArrayList(KEY_SENT);
        mReceivedMessages = bundle.getStringArrayList(KEY_RECEIVED);
        mGroupMessages = bundle.getStringArrayList(KEY_GROUP);

        mSentMessagesWaiting = null;
        mReceivedMessagesWaiting = null;
        mGroupMessagesWaiting = null;
    }

    /**
     * Empties only the main lists; the waiting lists are kept for reload.
     */
    private void clear() {
        mSentMessages.clear();
        mReceivedMessages.clear();
        mGroupMessages.clear();
    }

    private void increaseSendCounter() {
        mSendCounter++;
    }

    private boolean isEmpty() {
        return mSentMessages.isEmpty() && mReceivedMessages.isEmpty() && mGroupMessages.isEmpty();
    }

    private boolean isSyncing() {
        return mIsSync;
    }

    /**
     * Appends waiting ids to the main lists, then empties the waiting lists. Example: main
     * cleared, sent waiting [7, 5] becomes sent [7, 5].
     */
    private synchronized void reload() {
        mReceivedMessages.addAll(mReceivedMessagesWaiting);
        mSentMessages.addAll(mSentMessagesWaiting);
        mGroupMessages.addAll(mGroupMessagesWaiting);
        mReceivedMessagesWaiting.clear();
        mSentMessagesWaiting.clear();
        mGroupMessagesWaiting.clear();
    }

    private void setSyncing(boolean isSync) {
        // Runs before the flag drops: ids sent in the finished request are discarded, and only ids
        // gathered meanwhile remain for the next sync.
        if (!isSync) {
            clear();
            reload();
        }
        mIsSync = isSync;
    }

    private boolean validate() {
        ExpiredImageMessages.class.getSimpleName();
        new StringBuilder("mSendCounter:").append(mSendCounter);
        // Example: after 99 requests, 99 < 100 allows one more; at 100 sync returns early.
        return mSendCounter < SEND_LIMIT;
    }

    /**
     * 增加群聊消息
     * 
     * @param msgId 消息ID
     */
    public synchronized void addGroupMessage(long msgId) {
        String id = String.valueOf(msgId);
        // 如果现在没有同步，就直接加入；否则，加入到waiting这个List中。
        if (!mGroupMessages.contains(id) && !mGroupMessagesWaiting.contains(id)) {
            if (isSyncing()) {
                mGroupMessagesWaiting.add(0, id);
            } else {
                mGroupMessages.add(0, id);
            }
        }
    }

    /**
     * 增加接收到的消息
     * 
     * @param msgId 消息ID
     */
    public synchronized void addReceivedMessage(long msgId) {
        String id = String.valueOf(msgId);
        // Same duplicate check and newest-first rule as addGroupMessage.
        if (!mReceivedMessages.contains(id) && !mReceivedMessagesWaiting.contains(id)) {
            if (isSyncing()) {
                mReceivedMessagesWaiting.add(0, id);
            } else {
                mReceivedMessages.add(0, id);
            }
        }
    }

    /**
     * 增加发送的消息
     * 
     * @param msgId 消息ID
     */
    public synchronized void addSentMessage(long msgId) {
        String id = String.valueOf(msgId);
        // Same duplicate check and newest-first rule as addGroupMessage.
        if (!mSentMessages.contains(id) && !mSentMessagesWaiting.contains(id)) {
            if (isSyncing()) {
                mSentMessagesWaiting.add(0, id);
            } else {
                mSentMessages.add(0, id);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getGroupMessages() {
        // Returns the live list, not a copy, so it changes on later adds and after each finished
        // sync.
        return mGroupMessages;
    }

    public List<String> getReceivedMessages() {
        return mReceivedMessages;
    }

    public List<String> getSentMessages() {
        return mSentMessages;
    }

    /**
     * Called by BatchListMsgFilesReceiver when a request completes; see setSyncing for the list
     * swap.
     */
    public synchronized void resetSyncing() {
        setSyncing(false);
    }

    /**
     * 同步消息块，防止重复请求
     * 
     * @param context 上下文
     * @param groupIdOrUk 群ID或uk
     * @param handler 监听回调的Handler
     */
    public synchronized void sync(Context context, long groupIdOrUk, Handler handler) {
        // 超过请求次数上限、没有消息或正在同步时不请求
        if (!validate() || isEmpty() || isSyncing()) {
            // Returns without a request if the cap is reached, no ids are stored, or a request is
            // still pending.
            return;
        }

        // Set before sending, so ids added during the request go to the waiting lists.
        setSyncing(true);

        increaseSendCounter();

        // The receiver holds this instance and calls resetSyncing and then sync again when the
        // reply arrives.
        CloudP2pServiceLauncher.batchListMsgFields(context, new BatchListMsgFilesReceiver(handler, context, this,
                groupIdOrUk), groupIdOrUk, this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExpiredImageMessages [");
        if (mSentMessages != null) {
            builder.append("mSentMessages=").append(mSentMessages).append(", ");
        }
        if (mReceivedMessages != null) {
            builder.append("mReceivedMessages=").append(mReceivedMessages).append(", ");
        }
        if (mGroupMessages != null) {
            builder.append("mGroupMessages=").append(mGroupMessages).append(", ");
        }
        if (mSentMessagesWaiting != null) {
            builder.append("mSentMessagesWaiting=").append(mSentMessagesWaiting).append(", ");
        }
        if (mReceivedMessagesWaiting != null) {
            builder.append("mReceivedMessagesWaiting=").append(mReceivedMessagesWaiting).append(", ");
        }
        if (mGroupMessagesWaiting != null) {
            builder.append("mGroupMessagesWaiting=").append(mGroupMessagesWaiting).append(", ");
        }
        builder.append("mIsSync=").append(mIsSync).append("]");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the three main lists, under the same keys the Parcel constructor reads.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SENT, mSentMessages);
        bundle.putStringArrayList(KEY_RECEIVED, mReceivedMessages);
        bundle.putStringArrayList(KEY_GROUP, mGroupMessages);
        out.writeBundle(bundle);
    }
}
