package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.localfile.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发送消息的本地部分 (sendLocalAction): writes the message the user just sent into the local store
 * at once, with send_state 1 (sending), so the conversation shows it before the server answers.
 * <ul>
 * <li>Text (EXTRA_TYPE_MSG 1) and rich text (3), and files already in the netdisk
 * (EXTRA_NETDISK_FILES) or given by fsid (EXTRA_FSIDS), are then sent by SendMsgJob, which gets
 * the local msg id under EXTRA_MSG_ID and answers the receiver.</li>
 * <li>Files of the phone (EXTRA_LOCAL_FILES) must be uploaded first: the job answers code 1 with
 * the local msg id, the files as ShareFile list under EXTRA_NETDISK_FILES, EXTRA_TYPE_SEND,
 * EXTRA_UK (the conversation) and EXTRA_IS_ORIGIN_PHOTO, and the screen hands them to
 * UploadManager, which sends the message once the uploads are done.</li>
 * </ul>
 * A nonzero EXTRA_MSG_ID names a message already stored (a resend with a verify code): its row is
 * reused and set back to sending.
 */
class InsertLocalMsgJob extends CloudP2PSyncJob {

    public InsertLocalMsgJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("InsertLocalMsgJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        final ArrayList<String> receivers = intent.getStringArrayListExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER");
        if (receivers == null || receivers.isEmpty()) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        // The first receiver is the peer uk or the group id, as in SendMsgJob.
        final long targetId = Long.parseLong(receivers.get(0));
        // 3 is a one-to-one conversation, 4 a group.
        final int sendType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
        final boolean isGroup = sendType != 3;
        final int msgType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 1);
        // The launcher stores the conversation's name as EXTRA_USER_INFO and its avatar as
        // EXTRA_AVATAR_URL.
        final String convName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO");
        final String convAvatar = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_AVATAR_URL");
        long msgId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0L);

        final Intent sendIntent = new Intent(intent).setAction(CloudP2pSchedulerService.sendAction);
        if (msgType == 1 || msgType == 3) {
            if (msgId == 0L) {
                final String text = msgType == 1
                        ? intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG") : null;
                final MsgRichTextBean richText = msgType == 3
                        ? (MsgRichTextBean) intent.getParcelableExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG")
                        : null;
                msgId = insertTextMessage(isGroup, targetId, convName, convAvatar, text, richText);
            } else {
                markSending(isGroup, targetId, msgId);
            }
        } else {
            final ArrayList<?> localFiles = (ArrayList<?>) intent.getSerializableExtra("com.baidu.netdisA.EXTRA_LOCAL_FILES");
            final ArrayList<?> netdiskFiles = (ArrayList<?>) intent.getSerializableExtra("com.baidu.netdisA.EXTRA_NETDISK_FILES");
            final ArrayList<?> fsidList = (ArrayList<?>) intent.getSerializableExtra("com.baidu.netdisA.EXTRA_FSIDS");
            if (localFiles != null && !localFiles.isEmpty()) {
                final ArrayList<ShareFile> files = toShareFiles(localFiles);
                if (msgId == 0L) {
                    msgId = insertFileMessage(isGroup, targetId, convName, convAvatar, files);
                } else {
                    markSending(isGroup, targetId, msgId);
                }
                if (receiver != null) {
                    if (msgId == 0L) {
                        receiver.send(2, Bundle.EMPTY);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msgId);
                        bundle.putParcelableArrayList("com.baidu.netdisA.EXTRA_NETDISK_FILES", files);
                        bundle.putInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", sendType);
                        bundle.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", targetId);
                        bundle.putBoolean("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO",
                                intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true));
                        receiver.send(1, bundle);
                    }
                }
                return;
            }
            final long[] fsids;
            if (netdiskFiles != null && !netdiskFiles.isEmpty()) {
                final ArrayList<ShareFile> files = new ArrayList<ShareFile>(netdiskFiles.size());
                for (Object file : netdiskFiles) {
                    files.add((ShareFile) file);
                }
                if (msgId == 0L) {
                    msgId = insertFileMessage(isGroup, targetId, convName, convAvatar, files);
                } else {
                    markSending(isGroup, targetId, msgId);
                }
                fsids = new long[files.size()];
                for (int i = 0; i < fsids.length; i++) {
                    fsids[i] = files.get(i).id;
                }
            } else if (fsidList != null && !fsidList.isEmpty()) {
                fsids = new long[fsidList.size()];
                for (int i = 0; i < fsids.length; i++) {
                    fsids[i] = (Long) fsidList.get(i);
                }
                if (msgId == 0L) {
                    msgId = insertFileMessage(isGroup, targetId, convName, convAvatar, queryShareFiles(fsids));
                } else {
                    markSending(isGroup, targetId, msgId);
                }
            } else {
                fsids = null;
            }
            if (fsids == null) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }
            sendIntent.putExtra("com.baidu.netdisA.EXTRA_FSIDS", fsids);
        }
        sendIntent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msgId);
        // SendMsgJob sends, writes the outcome onto the row and answers the receiver.
        new SendMsgJob(context, sendIntent, receiver, userId, accessToken).doRun();
    }

    /**
     * Returns the local (negative) msg id, or 0 when the insert failed.
     */
    private long insertTextMessage(boolean isGroup, long targetId, String convName, String convAvatar,
            String text, MsgRichTextBean richText) {
        final AccountUtils account = AccountUtils.getInstance();
        final CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri;
        if (isGroup) {
            uri = helper.addGroupMessage(resolver, targetId, text, richText, account.getUk(),
                    account.getCloudName(), account.getAvatarUrl());
        } else {
            uri = helper.addPrivateMessageOfType(resolver, targetId, convName, convAvatar, text, richText,
                    account.getUk(), account.getCloudName(), account.getAvatarUrl(), 1);
        }
        return uri == null ? 0L : ContentUris.parseId(uri);
    }

    /**
     * The helper's group path is shareFilesToFriend and its one-to-one path shareFilesToGroup (see
     * their bodies). Returns the local msg id, or 0 when the insert failed.
     */
    private long insertFileMessage(boolean isGroup, long targetId, String convName, String convAvatar,
            ArrayList<ShareFile> files) {
        final AccountUtils account = AccountUtils.getInstance();
        final CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
        final Uri uri;
        if (isGroup) {
            uri = helper.shareFilesToFriend(context, targetId, files, account.getUk(),
                    account.getCloudName(), account.getAvatarUrl(), 1, null);
        } else {
            uri = helper.shareFilesToGroup(context, targetId, convName, convAvatar, files, account.getUk(),
                    account.getCloudName(), account.getAvatarUrl(), 1, null);
        }
        return uri == null ? 0L : ContentUris.parseId(uri);
    }

    /**
     * Files given by fsid alone (a pick of more than 1000 files) are read from the user's cached
     * cloud-file rows; an fsid without a row is left out.
     */
    private ArrayList<ShareFile> queryShareFiles(long[] fsids) {
        final ArrayList<ShareFile> files = new ArrayList<ShareFile>(fsids.length);
        final String[] args = new String[fsids.length];
        for (int i = 0; i < fsids.length; i++) {
            args[i] = String.valueOf(fsids[i]);
        }
        final Cursor cursor = context.getContentResolver().query(CloudFiles.buildFilesUri(userId),
                CloudFileContract.Query.PROJECTION,
                "fid IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    files.add(new ShareFile(new CloudFile().createFormCursor(cursor)));
                }
            } finally {
                cursor.close();
            }
        }
        return files;
    }

    private void markSending(boolean isGroup, long targetId, long msgId) {
        final Uri uri = isGroup ? GroupMessageUris.buildMessageListUri(targetId, userId)
                : PeopleMessageUris.buildMessageListUri(targetId, userId);
        final ContentValues values = new ContentValues(1);
        values.put("send_state", 1);
        context.getContentResolver().update(uri, values, "msg_id=?", new String[] {String.valueOf(msgId)});
    }

    /**
     * Phone files get a temporary negative fsid each (-2, -3, ...; -1 means "no fsid" to the
     * helper), which onUploadCreated swaps for the real one once the upload made the file.
     */
    private ArrayList<ShareFile> toShareFiles(List<?> localFiles) {
        final ArrayList<ShareFile> files = new ArrayList<ShareFile>(localFiles.size());
        long tempFsid = -2L;
        for (Object item : localFiles) {
            final FileItem fileItem = (FileItem) item;
            final String path = fileItem.getFilePath();
            files.add(new ShareFile(fileItem.getFileName(), 0, new File(path).length(), path, null, 0,
                    tempFsid--, 0L, 0L));
        }
        return files;
    }
}
