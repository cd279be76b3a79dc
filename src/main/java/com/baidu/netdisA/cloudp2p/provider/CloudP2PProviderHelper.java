/*
 * Reads and writes one account's cloud P2P content-provider tables: it records outgoing group and
 * private messages with their conversation rows, and stages file uploads in the local share table.
 * It also refreshes message and conversation previews, keeps the group last-time and
 * notification-count tables up to date, and resets status flags. Multi-row writes are mostly
 * batched as ContentProviderOperation lists applied under CloudP2PContract.authority;
 * RemoteException and OperationApplicationException from those batches are caught and show up only
 * as a null URI, a false result or nothing at all. An upload typically flows from
 * shareFilesToFriend or shareFilesToGroup through buildUploadOperations and updateOffset or
 * updateUploadState to onUploadCreated, which calls retrySendMessage and may schedule
 * UploadSuccessTask. The only shared state is the immutable accountKey, so every URI built here
 * points at that account.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BaseBackupDirs;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.cloudp2p.network.model.UserBrief;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.CreateFileRes;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CloudP2PProviderHelper {

    private static String TAG = "CloudP2PProviderHelper";

    /**
     * Account key handed to every URI builder in this class, so one instance touches only one
     * account's rows. buildStatusUpdateOperations, buildGroupStatusUpdateOperations, clearBanded
     * and setBanded take their own accountKey argument instead, which shadows this field inside
     * those methods.
     */
    final String accountKey;

    public CloudP2PProviderHelper(String accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * Returns false at once for a null or empty list, because applyBatch would have nothing to do.
     * Otherwise it returns true only when applyBatch returned a non-empty result array. Every
     * operation in the list must target CloudP2PContract.authority, since the whole list goes to
     * that one authority. A failed batch is reported only through the false result.
     */
    private boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            return false;
        }
        ContentProviderResult[] results = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            results = resolver.applyBatch(CloudP2PContract.authority, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }

        if (results == null || results.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Timestamps the message now and inserts it as a synced message of type 1. It passes fsid -1
     * so min_server_ctime_fsid is not written, along with 0 files and no preview URLs. A non-null
     * richText still turns it into type 10 inside insertGroupMessage.
     */
    public Uri addGroupMessage(ContentResolver resolver, long groupId, String content,
            MsgRichTextBean richText, long uk, String uname, String avatarUrl) {
        return insertGroupMessage(resolver, groupId, content, richText, System.currentTimeMillis(),
                uk, uname, avatarUrl, false, 1, -1, 0, null);
    }

    /**
     * Same as addGroupMessage but with a caller-chosen type. Passing 15 makes the message row
     * start with send_state 0 and the conversation row get msg_type 3; any other type gives
     * send_state 1 and conversation msg_type 1.
     */
    public Uri addGroupMessageOfType(ContentResolver resolver, long groupId, String content,
            MsgRichTextBean richText, long uk, String uname, String avatarUrl, int type) {
        return insertGroupMessage(resolver, groupId, content, richText, System.currentTimeMillis(),
                uk, uname, avatarUrl, false, type, -1, 0, null);
    }

    /**
     * Private-chat counterpart of addGroupMessageOfType. conversationName and
     * conversationAvatarUrl are written only to the conversation row, while uname and avatarUrl
     * describe the sender on the message row. Passing type 2 makes both rows start with send_state
     * 0.
     */
    public Uri addPrivateMessageOfType(ContentResolver resolver, long groupId,
            String conversationName, String conversationAvatarUrl, String content,
            MsgRichTextBean richText, long uk, String uname, String avatarUrl, int type) {
        return insertPrivateMessage(resolver, groupId, conversationName, conversationAvatarUrl,
                content, richText, System.currentTimeMillis(), uk, uname, avatarUrl, false, type,
                -1, 0, null);
    }

    /**
     * Writes one message row and one conversation row in a single applyBatch. It returns the
     * message row's URI, taken from result[0] because the message insert is queued first, or null
     * when the batch throws or yields no URI. With isUnSynced true the text is kept out of the
     * message row's msg_content, but the conversation row still receives it; the file-sharing
     * paths rely on this to show their summary only in the conversation list.
     */
    private Uri insertGroupMessage(ContentResolver resolver, long groupId, String content,
            MsgRichTextBean richText, long ctime, long uk, String uname, String avatarUrl,
            boolean isUnSynced, int msgType, long fsid, int filesCount, String[] imagePurlS) {
        ContentValues value = new ContentValues();
        // The message id is the negated current clock in milliseconds, so a locally created row
        // gets a negative id; for example, a clock reading of 5000 gives msg_id -5000.
        value.put("msg_id", -1 * System.currentTimeMillis());
        value.put("ctime", ctime);
        if (richText != null) {
            // A rich-text payload forces msgType to 10 whatever the caller passed, so the later
            // send_state and conversation msg_type checks see 10, not 15.
            msgType = 10;
            value.put("rich_text_title", richText.mTitle);
            value.put("rich_text_content", richText.mContent);
            value.put("rich_text_thumb_url", richText.mThumbUrl);
            value.put("rich_text_url", richText.mUrl);
        } else if (!isUnSynced) {
            value.put("msg_content", content);
        }
        value.put("uk", uk);
        value.put("uname", uname);
        value.put("avatar_url", avatarUrl);
        // Type 15 starts at send_state 0 and every other type starts at 1; the same test later
        // picks msg_type 3 or 1 for the conversation row.
        if (15 == msgType) {
            value.put("send_state", 0);
        } else {
            value.put("send_state", 1);
        }
        value.put("status", 1);
        value.put("msg_type", msgType);
        // -1 is the marker for no first-file id, so min_server_ctime_fsid is left unset rather
        // than written as -1.
        if (fsid != -1) {
            value.put("min_server_ctime_fsid", fsid);
        }

        value.put("files_count", filesCount);
        // Entry i of imagePurlS goes into column IMAGE_PREV_URLS[i]. An array longer than
        // IMAGE_PREV_URLS makes the indexing throw ArrayIndexOutOfBoundsException before any
        // operation is built.
        if (imagePurlS != null) {
            for (int i = 0, len = imagePurlS.length; i < len; i++) {
                value.put(ImagePrevUrlColumns.IMAGE_PREV_URLS[i], imagePurlS[i]);
            }
        }

        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>(2);
        ContentProviderOperation op = null;
        // Messages that carry files are inserted through the WithoutNotify variant of the list
        // URI, while plain messages use the ordinary list URI. The shareFiles methods then insert
        // the first file row through the ordinary list URI.
        if (filesCount > 0) {
            op = ContentProviderOperation.newInsert(
                    GroupMessageUris.buildMessageListUriWithoutNotify(groupId, accountKey))
                    .withValues(value).build();
        } else {
            op = ContentProviderOperation.newInsert(
                    GroupMessageUris.buildMessageListUri(groupId, accountKey)).withValues(value)
                    .build();
        }
        operations.add(op);

        // The same ContentValues object is then reshaped for the conversation row. Message-only
        // columns are removed, leaving ctime, uk, uname, avatar_url, send_state and any rich_text_
        // columns, and the conversation columns are added below.
        value.remove("msg_id");
        value.remove("status");
        value.remove("min_server_ctime_fsid");
        value.remove("files_count");
        if (imagePurlS != null) {
            for (int i = 0, len = imagePurlS.length; i < len; i++) {
                value.remove(ImagePrevUrlColumns.IMAGE_PREV_URLS[i]);
            }

            // The image-send counter is bumped only when preview URLs were supplied and the device
            // is not low-memory. It runs before the batch is applied, so it counts even when the
            // batch later fails.
            if (!DeviceInfo.isLowMemoryDevice()) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "cloudp2p_send_all_images");
            }

        }
        // The conversation preview text is the rich-text title when present, otherwise content.
        // Unlike the message row, it is stored even when isUnSynced is true.
        if (richText != null) {
            value.put("msg_content", richText.mTitle);
        } else {
            value.put("msg_content", content);
        }
        if (15 == msgType) {
            value.put("msg_type", 3);
        } else {
            value.put("msg_type", 1);
        }

        // conversation_type 1 plus group_id_conversation_uk keys the group conversation.
        // refreshConversationFromLastMessage and clearMessagesOfConversation match the same pair
        // with "1" for non-people URIs.
        value.put("conversation_type", 1);
        value.put("group_id_conversation_uk", groupId);
        op = ContentProviderOperation.newInsert(
                ConversationUris.conversationsUri(accountKey)).withValues(value).build();
        operations.add(op);

        Uri uri = null;
        try {
            ContentProviderResult[] result = resolver.applyBatch(CloudP2PContract.authority,
                    operations);
            // Only the first result is read, because the caller needs the message row's URI to
            // parse its id; the conversation insert's URI is discarded.
            if (result != null && result.length > 0 && result[0].uri != null) {
                uri = result[0].uri;
            }
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return uri;
    }

    /**
     * Private-chat twin of insertGroupMessage, with three differences. Rich text forces msgType 9,
     * and type 2 gives send_state 0. The conversation row is rebuilt from scratch with
     * conversation_type 0 and msg_type 0, and carries the conversation's own name and avatar
     * rather than the sender's. It returns the message row's URI or null, under the same rules as
     * the group version.
     */
    private Uri insertPrivateMessage(ContentResolver resolver, long groupId,
            String conversationName, String conversationAvatarUrl, String content,
            MsgRichTextBean richText, long ctime, long uk, String uname, String avatarUrl,
            boolean isUnSynced, int msgType, long fsid, int filesCount, String[] imagePurlS) {
        ContentValues value = new ContentValues();
        value.put("msg_id", -1 * System.currentTimeMillis());
        if (richText != null) {
            msgType = 9;
            value.put("rich_text_title", richText.mTitle);
            value.put("rich_text_content", richText.mContent);
            value.put("rich_text_thumb_url", richText.mThumbUrl);
            value.put("rich_text_url", richText.mUrl);
        } else if (!isUnSynced) {
            value.put("msg_content", content);
        }
        value.put("uk", uk);
        value.put("uname", uname);
        value.put("avatar_url", avatarUrl);
        value.put("ctime", ctime);
        if (2 == msgType) {
            value.put("send_state", 0);
        } else {
            value.put("send_state", 1);
        }
        value.put("status", 1);
        value.put("msg_type", msgType);
        if (fsid != -1) {
            value.put("min_server_ctime_fsid", fsid);
        }

        value.put("files_count", filesCount);
        if (imagePurlS != null) {
            for (int i = 0, len = imagePurlS.length; i < len; i++) {
                value.put(ImagePrevUrlColumns.IMAGE_PREV_URLS[i], imagePurlS[i]);
            }

            // Here the image-send counter is bumped before any operation is built; it still runs
            // before the batch, so a failed batch is counted as well.
            if (!DeviceInfo.isLowMemoryDevice()) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "cloudp2p_send_all_images");
            }
        }

        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>(2);

        ContentProviderOperation op = null;
        // Same choice as the group path: messages with files go through the WithoutNotify list
        // URI, plain messages through the ordinary one.
        if (filesCount > 0) {
            op = ContentProviderOperation.newInsert(
                    PeopleMessageUris.buildMessageListUriWithoutNotify(groupId, accountKey)).withValues(
                    value).build();
        } else {
            op = ContentProviderOperation.newInsert(
                    PeopleMessageUris.buildMessageListUri(groupId, accountKey)).withValues(value).build();
        }
        operations.add(op);

        // Unlike the group path, the values are cleared, so the conversation row carries only the
        // columns put below. uk, uname and the rich_text_ columns are therefore absent, and
        // avatar_url is the conversation's avatar, not the sender's.
        value.clear();
        if (richText != null) {
            value.put("msg_content", richText.mTitle);
        } else {
            value.put("msg_content", content);
        }
        value.put("ctime", ctime);
        if (2 == msgType) {
            value.put("send_state", 0);
        } else {
            value.put("send_state", 1);
        }
        // conversation_type 0 with the peer id is the people-conversation key that the refresh and
        // clear methods match with "0".
        value.put("conversation_type", 0);
        value.put("msg_type", 0);
        value.put("avatar_url", conversationAvatarUrl);
        value.put("group_id_conversation_uk", groupId);
        value.put("conversation_name", conversationName);
        op = ContentProviderOperation.newInsert(
                ConversationUris.conversationsUri(accountKey)).withValues(value).build();
        operations.add(op);

        Uri uri = null;
        try {
            ContentProviderResult[] result = resolver.applyBatch(CloudP2PContract.authority,
                    operations);
            if (result != null && result.length > 0 && result[0].uri != null) {
                uri = result[0].uri;
            }
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return uri;
    }

    /**
     * Writes state, extra_info_num (the total file count) and offset_size onto the local share row
     * whose _id equals uploadId, through the ordinary local share URI. It then notifies the
     * per-message upload view; groupId, msgId and msgType are used only for that notification. It
     * returns the number of rows updated, which is 0 when uploadId matches nothing.
     */
    public int updateUploadState(ContentResolver resolver, int newState, long uploadId, long groupId,
            long msgId, int msgType, int totalfiles, long size) {
        Uri buildLocalShareUri = LocalShareUris.buildLocalShareUri(accountKey);
        String[] whereArgs = new String[] {
            String.valueOf(uploadId)
        };
        ContentValues value = new ContentValues();
        value.put("state", newState);
        value.put("extra_info_num", totalfiles);
        value.put("offset_size", size);
        int ret = resolver.update(buildLocalShareUri, value, "_id=?", whereArgs);
        notifyUriChanged(msgType, groupId, msgId);
        return ret;
    }

    /**
     * Writes only offset_size, through the WithoutNotify variant of the local share URI. The
     * explicit notifyUriChanged call then refreshes just the per-message uploads URI for msgType 0
     * or 1. It returns the updated row count.
     */
    public int updateOffset(ContentResolver resolver, long newOffset, long uploadId, long groupId,
            long msgId, int msgType) {
        Uri buildLocalShareUri = LocalShareUris.buildLocalShareUriWithoutNotify(accountKey);
        String[] whereArgs = new String[] {
            String.valueOf(uploadId)
        };
        ContentValues value = new ContentValues();
        value.put("offset_size", newOffset);

        int ret = resolver.update(buildLocalShareUri, value, "_id=?", whereArgs);
        notifyUriChanged(msgType, groupId, msgId);
        return ret;
    }

    /**
     * Yields 0 for a missing path or a directory, so the size column of a staged upload is 0 in
     * those cases instead of an exception being thrown.
     */
    private long getFileLength(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() ? file.length() : 0L;
    }

    // 根据本地文件路径生成上传到网盘的目标路径
    private String buildRemotePath(String localPath, String fileName) {
        // Media files go under a backup-style directory, and other files go into a fixed folder
        // segment. For example, if getFullPath returns "/sdcard/DCIM/Camera/a.jpg", SEPARATOR is
        // "/", and no backup directory is mapped for the parent, then parentPath is
        // "/sdcard/DCIM/Camera", parentName is "Camera", and the result is DEFAULT_REMOTE_DIR +
        // "/Camera/a.jpg".
        String remotePath;
        if (FileType.isImageOrVideo(localPath)) {
            String parent = new File(localPath).getParent();
            // A file with no parent, or whose parent is the root separator itself, goes straight
            // under DEFAULT_REMOTE_DIR with only its file name.
            if (parent != null && !FileUtils.SEPARATOR.equals(parent)) {
                // The configured backup directory for the parent folder wins when it is non-empty;
                // only an empty mapping falls back to rebuilding the path from the parent folder's
                // own name.
                String backupDir = new BaseBackupDirs().getRemoteDir(parent);
                if (TextUtils.isEmpty(backupDir)) {
                    String fullPath = FileUtils.getFullPath(localPath);
                    // fullPath must contain SEPARATOR. Otherwise lastIndexOf returns -1 and
                    // substring(0, -1) throws.
                    String parentPath = fullPath.substring(0,
                            fullPath.lastIndexOf(FileUtils.SEPARATOR));
                    String parentName = parentPath.substring(
                            parentPath.lastIndexOf(FileUtils.SEPARATOR) + 1);
                    remotePath = BaseBackupDirs.DEFAULT_REMOTE_DIR + FileUtils.SEPARATOR
                            + parentName + FileUtils.SEPARATOR
                            + FileUtils.getFileName(localPath);
                } else {
                    remotePath = backupDir + FileUtils.SEPARATOR
                            + FileUtils.getFileName(localPath);
                }
            } else {
                remotePath = BaseBackupDirs.DEFAULT_REMOTE_DIR + FileUtils.SEPARATOR
                        + FileUtils.getFileName(localPath);
            }
        } else {
            // For non-media files a netdisk path keeps its own prefix and appends the fixed folder
            // segment plus the fileName argument, the ShareFile's name. A local path instead goes
            // under DEFAULT_REMOTE_DIR, with the same segment and the name taken from the path
            // itself.
            remotePath = FileType.isNetdiskPath(localPath)
                    ? localPath + FileUtils.SEPARATOR + "\u597d\u53cb\u5206\u4eab"
                    + FileUtils.SEPARATOR + fileName
                    : BaseBackupDirs.DEFAULT_REMOTE_DIR + FileUtils.SEPARATOR
                    + "\u597d\u53cb\u5206\u4eab" + FileUtils.SEPARATOR
                    + FileUtils.getFileName(localPath);
        }
        return remotePath;
    }

    /**
     * Builds one local share insert per ShareFile and returns them without applying them;
     * applyOperationsAndNotify can apply the list and refresh the upload view. Each row starts at
     * state 100, which is below the 110 that onUploadCreated writes, so retrySendMessage counts it
     * as unfinished. An empty list yields an empty operation list, which applyOperations rejects
     * as false.
     */
    public ArrayList<ContentProviderOperation> buildUploadOperations(List<ShareFile> files,
            int msgType, long msgId, long groupId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Uri uri = LocalShareUris.buildLocalShareUri(accountKey);
        for (ShareFile file : files) {
            ContentValues values = new ContentValues();
            values.put("local_url", file.path);
            // Every staged row is flagged as an original photo; is_video comes from the file-type
            // check on the path.
            values.put("is_origin_photo", 1);
            values.put("is_video", FileType.isVideo(file.path) ? 1 : 0);
            values.put("local_url", file.path);
            values.put("remote_url", buildRemotePath(file.path, file.filename));
            // Size is read from disk at staging time, so it is 0 when the file is missing or is a
            // directory.
            values.put("size", getFileLength(file.path));
            values.put("msg_id", msgId);
            values.put("msg_type", msgType);
            values.put("group_id_conversation_uk", groupId);
            values.put("state", 100);
            // The ShareFile id is stored as fsid; onUploadCreated later overwrites this row's fsid
            // with the server's value and moves the row to state 110.
            values.put("fsid", file.id);
            values.put("server_filename", file.filename);
            operations.add(ContentProviderOperation.newInsert(uri).withValues(values)
                    .withYieldAllowed(false).build());
        }
        return operations;
    }

    /**
     * msgType 1 notifies the uploads URI built from the base, msgType 0 the plain uploads URI, and
     * any other type notifies nothing. It uses the application context's resolver rather than a
     * caller's. The notification passes no observer to exclude and false for syncToNetwork.
     */
    private void notifyUriChanged(int msgType, long groupId, long msgId) {
        Uri uri = null;
        if (msgType == 1) {
            uri = LocalShareUris.buildUploadsUriFromBase(accountKey,
                    groupId, msgId, true);
        } else if (msgType == 0) {
            uri = LocalShareUris.buildUploadsUri(accountKey,
                    groupId, msgId, true);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("type:");
            sb.append(msgType);
            sb.append("dose not exists");
        }
        if (uri != null) {
            BaseApplication.getAppContext().getContentResolver()
                    .notifyChange(uri, null, false);
        }
    }

    /**
     * Recomputes the file count, first fsid and preview URLs of one message from its file rows and
     * writes them onto the message-list row. When isFinished is true it also writes small
     * thumbnails onto the PeopleCategoryUris detail row, for groups as well as people. It returns
     * the number of message rows updated, and 0 when the query returns null or no file rows.
     */
    public int updateConversationPreview(ContentResolver resolver, long msgId, long groupId,
            boolean isGroup, boolean isFinished) {
        int ret = 0;
        String[] projections = new String[] {
                "fsid", "thumbnail_url", "category", "thumbnail_small_url"
        };
        Uri fileUri = null;
        if (isGroup) {
            fileUri = FileUris.buildAggregatedFilesUri(groupId, accountKey, false);
        } else {
            fileUri = UserFileUris.buildAggregatedFilesUri(groupId, accountKey, false);
        }
        // File rows whose status or file_status is 3 or 4 are left out; 4 is the status that
        // buildStatusUpdateOperations writes. msgId is concatenated into the SQL as a number.
        String selection = "msg_id=" + msgId
                + " AND status<>4 AND status<>3 AND file_status<>4 AND file_status<>3";
        // The LIMIT inside the sort order caps the rows read at 50, and files_count is taken from
        // that cursor's count, stored as a string.
        String sortOrder = "_id ASC LIMIT 50";
        Cursor cursor = resolver.query(fileUri, projections, selection, null, sortOrder);
        if (cursor == null) {
            return ret;
        }
        ContentValues latestMsgPreviewValues = new ContentValues();
        ContentValues imageValues = new ContentValues();
        try {
            if (cursor.moveToFirst()) {
                latestMsgPreviewValues.put("files_count",
                        String.valueOf(cursor.getCount()));
                imageValues.put("files_count",
                        String.valueOf(cursor.getCount()));
                int index = 0;
                // Thumbnails are collected only when the message has at least two files; a single
                // file leaves every preview URL null.
                boolean isPicTypeFiles = (cursor.getCount() > 1) ? true : false;
                String imagePrevUrl2 = null;
                String imagePrevUrl3 = null;
                String imagePrevUrl4 = null;
                String imagePrevUrl5 = null;
                String imagePrevUrl6 = null;
                String[] thumb_small_urls = new String[3];
                do {
                    // Row 0 supplies the fsid, and rows 1 to 5 supply thumbnail_url for
                    // image_prev_url2 through image_prev_url6. When isFinished is true, rows 1 to
                    // 3 also supply thumbnail_small_url for the category detail row.
                    switch (index) {
                        case 0:
                            latestMsgPreviewValues.put("min_server_ctime_fsid",
                                    String.valueOf(cursor.getLong(0)));
                            if (isFinished) {
                                imageValues.put("min_server_ctime_fsid",
                                        String.valueOf(cursor.getLong(0)));
                            }
                            break;
                        case 1:
                            imagePrevUrl2 = cursor.getString(1);
                            if (isFinished) {
                                thumb_small_urls[0] = cursor.getString(3);
                            }
                            break;
                        case 2:
                            imagePrevUrl3 = cursor.getString(1);
                            if (isFinished) {
                                thumb_small_urls[1] = cursor.getString(3);
                            }
                            break;
                        case 3:
                            imagePrevUrl4 = cursor.getString(1);
                            if (isFinished) {
                                thumb_small_urls[2] = cursor.getString(3);
                            }
                            break;
                        case 4:
                            imagePrevUrl5 = cursor.getString(1);
                            break;
                        case 5:
                            imagePrevUrl6 = cursor.getString(1);
                            break;
                        default:
                            break;
                    }
                    index++;

                    // Any row whose category is not 3 clears the flag. Because index has already
                    // been incremented, index <= 0 never holds, so the loop goes on only while
                    // every row so far has category 3. For example, with categories 3, 3, 1, rows
                    // 1 and 2 fill url2 and url3, row 2 clears the flag, and the loop stops.
                    if (3 != cursor.getInt(2)) {
                        isPicTypeFiles &= false;
                    }
                } while ((isPicTypeFiles || index <= 0) && cursor.moveToNext());
                // One non-category-3 file discards every collected URL, so a mixed message gets no
                // image previews at all.
                if (!isPicTypeFiles) {
                    imagePrevUrl2 = null;
                    imagePrevUrl3 = null;
                    imagePrevUrl4 = null;
                    imagePrevUrl5 = null;
                    imagePrevUrl6 = null;
                    thumb_small_urls[0] = null;
                    thumb_small_urls[1] = null;
                    thumb_small_urls[2] = null;
                }
                // When isFinished is true, the fsid from row 0 and up to three small thumbnails go
                // to the category detail row matched by msg_id, before the message-list update
                // below.
                if (isFinished) {
                    imageValues.put("image_prev_url2", thumb_small_urls[0]);
                    imageValues.put("image_prev_url3", thumb_small_urls[1]);
                    imageValues.put("image_prev_url4", thumb_small_urls[2]);
                    Uri uri =
                            PeopleCategoryUris.buildAllDetailUri(groupId, accountKey);
                    resolver.update(uri, imageValues,
                            "msg_id=?", new String[] {
                                String.valueOf(msgId)
                            });
                }
                // The URLs are put even when null, so an update clears previews left over from an
                // earlier computation.
                latestMsgPreviewValues.put("image_prev_url2", imagePrevUrl2);
                latestMsgPreviewValues.put("image_prev_url3", imagePrevUrl3);
                latestMsgPreviewValues.put("image_prev_url4", imagePrevUrl4);
                latestMsgPreviewValues.put("image_prev_url5", imagePrevUrl5);
                latestMsgPreviewValues.put("image_prev_url6", imagePrevUrl6);
            } else {
                return ret;
            }
        } finally {
            cursor.close();
        }
        // The message-list row is updated through the ordinary list URI for the group or people
        // table chosen by isGroup.
        Uri messageUri = null;
        if (isGroup) {
            messageUri = GroupMessageUris.buildMessageListUri(groupId, accountKey);
        } else {
            messageUri = PeopleMessageUris.buildMessageListUri(groupId, accountKey);
        }
        ret = resolver.update(
                messageUri, latestMsgPreviewValues,
                "msg_id=?",
                new String[] { String.valueOf(msgId) });
        return ret;
    }

    /**
     * Records a multi-file share in the group message tables through insertGroupMessage and
     * GroupMessageUris, then adds one file row per ShareFile linked to the new message. It returns
     * the message URI, or null when files is null or empty, or when the message insert fails.
     * Failures in the later file-row batch do not change the result.
     */
    public Uri shareFilesToFriend(Context context, long friendMsgId, List<ShareFile> files,
            long uk, String uname, String avatarUrl, int msgType, String[] imagePrevs) {
        Uri msgUri = null;
        if (files != null && !files.isEmpty()) {
            long ctime = System.currentTimeMillis();
            int filesCount = files.size();
            // The summary is the first file name plus the more-files string when there are two or
            // more files; for example, "a.txt" and "b.txt" give "a.txt" followed by the
            // cloudp2p_more_file text.
            String msgContent = new StringBuilder().append(files.get(0).filename).append((
                    filesCount > 1 ? context
                            .getString(CloudP2pStringIds.cloudp2p_more_file) : "")).toString();
            // isUnSynced true keeps the summary out of the message row's msg_content. The first
            // file's id becomes min_server_ctime_fsid, and imagePrevs fills the preview columns.
            msgUri =
                    insertGroupMessage(context.getContentResolver(), friendMsgId,
                            msgContent, null, ctime, uk, uname, avatarUrl,
                            true, msgType, files.get(0).id,
                            filesCount, imagePrevs);
            if (msgUri == null) {
                return null;
            }
            // The message id is the last path segment of the URI returned by the insert; every
            // file row stores it as msg_id so it joins back to that message.
            long msgId = ContentUris.parseId(msgUri);
            Uri firstMsgUri = GroupMessageUris.buildMessageListUri(friendMsgId, accountKey);
            Uri filesWithoutNotify = GroupMessageUris.buildMessageListUriWithoutNotify(
                    friendMsgId, accountKey);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                    filesCount - 1);
            ContentProviderOperation op = null;
            ContentValues values = new ContentValues();
            values.put("uk", uk);
            values.put("uname", uname);
            values.put("msg_id", msgId);
            values.put("ctime", ctime);

            // The first file row is inserted on its own through the notifying list URI, and the
            // calling thread then sleeps 200 ms. The remaining rows are batched through the
            // WithoutNotify URI. All file columns are put on every pass, so values reused from the
            // previous file are always overwritten.
            boolean firstInsert = true;
            for (ShareFile file : files) {
                values.put("fsid", file.id);
                values.put("server_filename", file.filename);
                values.put("path", file.path);
                values.put("is_dir", file.isDir);
                values.put("size", file.size);
                values.put("thumbnail_url", file.path);
                values.put("md5", file.getMd5());
                values.put("category", file.category);
                values.put("server_ctime", file.serverCTime);
                values.put("server_mtime", file.serverMTime);
                if (firstInsert) {
                    firstInsert = false;
                    context.getContentResolver().insert(firstMsgUri, values);
                    SystemClock.sleep(200);
                } else {
                    op = ContentProviderOperation
                            .newInsert(
                                    filesWithoutNotify
                            )
                            .withYieldAllowed(false)
                            .withValues(values)
                            .build();
                    operations.add(op);
                }
            }
            // The batch result is ignored; with a single file the list is empty and
            // applyOperations returns false without touching the provider.
            applyOperations(context, operations);
        }
        return msgUri;
    }

    /**
     * Same flow as shareFilesToFriend, but it writes to the people message tables through
     * insertPrivateMessage and PeopleMessageUris. groupName and groupAvator become the
     * conversation row's name and avatar.
     */
    public Uri shareFilesToGroup(Context context, long groupId,
            String groupName, String groupAvator, ArrayList<ShareFile> files,
            long uk, String uname, String avatarUrl, int msgType,
            String[] mImagePrevs) {
        Uri msgUri = null;
        if (files != null && !files.isEmpty()) {
            long ctime = System.currentTimeMillis();
            int filesCount = files.size();
            String msgContent = new StringBuilder().
                    append(files.get(0).filename).
                    append((filesCount > 1 ? context
                            .getString(CloudP2pStringIds.cloudp2p_more_file) : "")).toString();
            // isUnSynced true again keeps the summary out of the message row while the
            // conversation row shows it.
            msgUri = insertPrivateMessage(
                    context.getContentResolver(), groupId, groupName, groupAvator, msgContent, null,
                    ctime, uk, uname, avatarUrl, true, msgType,
                    files.get(0).id, filesCount, mImagePrevs);
            if (msgUri == null) {
                return null;
            }
            long msgId = ContentUris.parseId(msgUri);
            Uri firstMsgUri = PeopleMessageUris.buildMessageListUri(
                    groupId, accountKey);
            Uri filesWithoutNotify = PeopleMessageUris.buildMessageListUriWithoutNotify(groupId,
                    accountKey);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                    filesCount - 1);
            ContentProviderOperation op = null;
            ContentValues values = new ContentValues();
            values.put("uk", uk);
            values.put("uname", uname);
            values.put("ctime", ctime);
            values.put("msg_id", msgId);

            boolean firstInsert = true;
            for (ShareFile file : files) {
                values.put("fsid", file.id);
                values.put("path", file.path);
                values.put("server_filename", file.filename);
                values.put("size", file.size);
                values.put("is_dir", file.isDir);
                values.put("md5", file.getMd5());
                values.put("thumbnail_url", file.path);
                values.put("category", file.category);
                values.put("server_ctime", file.serverCTime);
                values.put("server_mtime", file.serverMTime);
                // As in shareFilesToFriend, the first file row goes through the notifying URI and
                // is followed by a 200 ms sleep on the calling thread; the rest are batched
                // through the WithoutNotify URI.
                if (firstInsert) {
                    firstInsert = false;
                    context.getContentResolver().insert(firstMsgUri, values);
                    SystemClock.sleep(200);
                } else {
                    op = ContentProviderOperation.newInsert(filesWithoutNotify)
                            .withValues(values).withYieldAllowed(false)
                            .build();
                    operations.add(op);
                }
            }
            applyOperations(context, operations);
        }
        return msgUri;
    }

    /**
     * Copies the newest message under convUri onto the matching conversation row and returns the
     * number of conversation rows updated. Whether convUri is a people URI decides the projection,
     * the copied columns and the conversation_type in the where clause. A conversation with no
     * messages gets an empty preview and send_state 0.
     */
    public int refreshConversationFromLastMessage(Context context, Uri convUri) {
        int ret = 0;
        boolean isPerson = PeopleUris.isPeopleUri(convUri);
        String[] projection = new String[] {
                "msg_content", "rich_text_title", "ctime", "send_state", "server_filename",
                "files_count", "msg_type"
        };
        if (!isPerson) {
            String[] groupProjection = new String[] {
                    "group_id", "msg_content", "rich_text_title", "ctime", "send_state",
                    "server_filename", "files_count", "uk", "uname", "name", "msg_type"
            };
            projection = groupProjection;
        }
        // Messages live under the conversation URI's "messages" path; ordering by ctime with LIMIT
        // 1 picks the latest one.
        Uri messageUri = convUri.buildUpon().appendPath("messages").build();
        String sortOrder = "ctime DESC LIMIT 1";
        Cursor cursor = context.getContentResolver().query(messageUri, projection, null, null,
                sortOrder);
        if (cursor == null) {
            return ret;
        }
        ContentValues values = new ContentValues();
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("msg_type");
                int msgType = cursor.getInt(index);
                String content = "";
                // Rich-text types show their title instead of msg_content; 9 and 10 are the types
                // that insertPrivateMessage and insertGroupMessage force for rich text.
                if (msgType == 9 || msgType == 10 || msgType == 11) {
                    index = cursor.getColumnIndex("rich_text_title");
                    content = cursor.getString(index);
                } else {
                    index = cursor.getColumnIndex("msg_content");
                    content = cursor.getString(index);
                }
                index = cursor.getColumnIndex("files_count");
                int fileCount = cursor.getInt(index);

                // An empty preview falls back to the file name; for example, a row with
                // server_filename "a.jpg" and files_count 3 yields "a.jpg" followed by the
                // more-files string.
                if (TextUtils.isEmpty(content)) {
                    int serverFileNameColumnIndex = cursor
                            .getColumnIndex("server_filename");
                    content = cursor.getString(serverFileNameColumnIndex)
                            + (fileCount > 1 ? (context.getString(CloudP2pStringIds.cloudp2p_more_file)) : "");
                }
                values.put("msg_content", content);

                index = cursor.getColumnIndex("ctime");
                long time = cursor.getLong(index);
                values.put("ctime", time);
                index = cursor.getColumnIndex("send_state");
                int state = cursor.getInt(index);
                values.put("send_state", state);

                // The conversation's msg_type becomes 0 for people and 1 for groups, and only
                // group conversations copy the sender's uk and uname.
                int type = 0;
                if (!isPerson) {
                    int uKIndex = cursor.getColumnIndex("uk");
                    long uk = cursor.getLong(uKIndex);
                    values.put("uk", uk);
                    index = cursor.getColumnIndex("uname");
                    String senderUname = cursor.getString(index);
                    values.put("uname", senderUname);
                    type = 1;
                }
                values.put("msg_type", type);
            } else {
                values.put("msg_content", "");
                values.put("send_state", 0);
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        // The conversation row is keyed by the id parsed from convUri together with "0" for people
        // or "1" for groups, the same pair the message insert methods write.
        String where = "group_id_conversation_uk=? AND conversation_type=?";
        long groupId = ContentUris.parseId(convUri);
        String[] whereArgs = new String[] {
                String.valueOf(groupId),
                isPerson ? "0" : "1"
        };

        ret = context.getContentResolver()
                .update(ConversationUris.conversationsUri(accountKey), values,
                        where, whereArgs);
        return ret;
    }

    /**
     * Links a download task to its source message by storing the sender, the conversation or group
     * id, the file id, the message id and type, the download task id, and the task's tag as
     * netdisk_path. It returns the inserted row's URI.
     */
    public Uri insertTransferTask(ContentResolver contentResolver,
            CloudP2pDownloadTask task, int taskId) {
        ContentValues values = new ContentValues();
        values.put("from_uk", task.fromUk);
        values.put("group_id_conversation_uk", task.toUkOrGroupId);
        values.put("file_id", task.fsId);
        values.put("msg_id", task.msgId);
        values.put("msg_type", Long.valueOf(task.msgType));
        values.put("task_id", taskId);
        values.put("netdisk_path", task.tag);
        Uri downloadsUri = DownloadUris.downloadsUri(accountKey);
        return contentResolver.insert(downloadsUri, values);
    }

    /**
     * Inserts a fixed recommendation entry into the conversation list, using id -1 with
     * conversation_type 5. Rows are keyed by id and type together, so it does not clash with the
     * follow entry, which also uses -1.
     */
    public Uri insertRecommendMessage(Context context) {
        ContentValues values = new ContentValues();
        values.put("msg_content",
                context.getString(CloudP2pStringIds.recommand_page_tip));
        values.put("ctime", System.currentTimeMillis());
        values.put("send_state", 0);
        values.put("group_id_conversation_uk", -1L);
        values.put("conversation_name",
                context.getString(CloudP2pStringIds.recommand_title));
        values.put("conversation_type", 5);

        values.put("msg_type", 5);
        Uri conversationsUri = ConversationUris.conversationsUri(accountKey);
        Uri uri = context.getContentResolver().insert(conversationsUri, values);
        return uri;
    }

    /**
     * Inserts the new-follow entry into the conversation list, using id -1 with conversation_type
     * 12. Its preview names the most recent follower, found by ctime.
     */
    public Uri insertFollowMessage(Context context) {
        String content = "";
        Uri newFollowUri = PeopleUris.buildNewFollowUri(accountKey);
        Cursor cursor = context.getContentResolver().query(newFollowUri, null, null, null,
                "ctime desc limit 1");
        try {
            // The follower is named by remark when non-empty, otherwise by uname; with no follower
            // row the content stays empty.
            if (CursorUtils.hasRow(cursor)) {
                content = cursor.getString(cursor.getColumnIndex("remark"));
                if (TextUtils.isEmpty(content)) {
                    content = cursor.getString(cursor.getColumnIndex("uname"));
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        // The name is formatted into the localized template only when present, so an empty name
        // yields an empty preview instead of a template with a blank slot.
        if (!TextUtils.isEmpty(content)) {
            content = String.format(
                    context.getString(CloudP2pStringIds.conversation_new_follow_content), content);
        } else {
            content = "";
        }

        ContentValues values = new ContentValues();
        values.put("msg_content", content);
        values.put("ctime", System.currentTimeMillis());
        values.put("send_state", 0);
        values.put("group_id_conversation_uk", -1L);
        values.put("conversation_name",
                context.getString(CloudP2pStringIds.conversation_new_follow_title));
        values.put("conversation_type", 12);

        values.put("msg_type", 12);
        Uri conversationsUri = ConversationUris.conversationsUri(accountKey);
        Uri uri = context.getContentResolver().insert(conversationsUri, values);
        return uri;
    }

    /**
     * Inserts the share guide entry into the conversation list once per stored flag, using id -2
     * with conversation_type 8. It returns null when the flag is already false.
     */
    public Uri insertShareGuideMessage(Context context) {
        if (!PersonalConfigStore.getInstance().getBoolean("show_cloude_p2p_share_guide1", true)) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("msg_content",
                context.getString(CloudP2pStringIds.share_file_guide_item_content));
        values.put("ctime", System.currentTimeMillis());
        values.put("send_state", 0);
        values.put("group_id_conversation_uk", -2L);
        values.put("conversation_name",
                context.getString(CloudP2pStringIds.share_file_guide_item_title));
        values.put("conversation_type", 8);

        values.put("msg_type", 8);
        // The flag is cleared and committed before the insert, so the guide is not offered again
        // even if the insert returns null.
        PersonalConfigStore.getInstance().putBoolean("show_cloude_p2p_share_guide1", false);
        PersonalConfigStore.getInstance().commit();
        Uri conversationsUri = ConversationUris.conversationsUri(accountKey);
        return context.getContentResolver().insert(conversationsUri, values);
    }

    /**
     * Builds one update per message id that sets status 4 on that message's file rows under the
     * person's files URI; updateConversationPreview then leaves those rows out. The list is
     * returned unapplied. Note that the accountKey argument, not the field, is used.
     */
    public ArrayList<ContentProviderOperation> buildStatusUpdateOperations(long uk,
            String accountKey, long[] msgIds) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                msgIds.length);
        ContentProviderOperation op = null;
        Uri uri = FileUris.buildFilesUriFromUri(PeopleUris.buildPersonUri(uk,
                accountKey));
        for (int i = 0; i < msgIds.length; i++) {
            op = ContentProviderOperation
                    .newUpdate(
                            uri)
                    .withValue("status", 4)
                    .withSelection("msg_id=?",
                            new String[] {
                                String.valueOf(msgIds[i])
                            }).build();
            operations.add(op);
        }
        return operations;
    }

    /**
     * Group counterpart of buildStatusUpdateOperations. It also restricts each update to group_id,
     * so only rows of that group are set to status 4.
     */
    public ArrayList<ContentProviderOperation> buildGroupStatusUpdateOperations(long groupId,
            String accountKey, long[] msgIds) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                msgIds.length);
        Uri uri = FileUris.buildFilesUriFromUri(GroupUris.groupUri(groupId, accountKey));
        for (int i = 0; i < msgIds.length; i++) {
            operations.add(ContentProviderOperation.newUpdate(uri)
                    .withValue("status", 4)
                    .withSelection("msg_id=? AND group_id=?",
                            new String[] {
                                    String.valueOf(msgIds[i]), String.valueOf(groupId)
                            }).build());
        }
        return operations;
    }

    /**
     * Maps each user key to a display name. The map is seeded with each UserBrief's accountName,
     * and a non-empty remark, then nick_name, then uname from the people table replaces it.
     */
    public HashMap<Long, String> queryRemarkNames(ArrayList<UserBrief> userBriefs) {
        StringBuilder sb = new StringBuilder();
        HashMap<Long, String> infos = new HashMap<Long, String>();
        sb.append("uk IN(");
        // For keys 7 and 9 the loop builds "uk IN(7,9)"; the closing parenthesis is added only
        // after the last entry.
        for (int i = 0; i < userBriefs.size(); i++) {
            UserBrief userBrief = userBriefs.get(i);
            sb.append(userBrief.userKey);
            if (i < (userBriefs.size() - 1)) {
                sb.append(",");
            } else {
                sb.append(")");
            }
            infos.put(userBrief.userKey, userBrief.accountName);
        }
        String[] projection = new String[] {
                "uk", "remark", "nick_name", "uname"
        };
        Cursor cursor = BaseApplication.getAppContext().getContentResolver()
                .query(PeopleUris.buildPeopleListUri(accountKey), projection, sb.toString(), null,
                        null);
        try {
            if (CursorUtils.hasRow(cursor)) {
                // Earlier columns win: the remark is used unless it is empty, then nick_name, then
                // uname. A row with all three empty keeps the seeded accountName.
                do {
                    long uk = cursor.getLong(0);
                    String remark = cursor.getString(1);
                    if (TextUtils.isEmpty(remark)) {
                        remark = cursor.getString(2);
                    }
                    if (TextUtils.isEmpty(remark)) {
                        remark = cursor.getString(3);
                    }
                    if (!TextUtils.isEmpty(remark)) {
                        infos.put(uk, remark);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return infos;
    }

    /**
     * Reads the stored last message time per group from the last-time table, or for all groups
     * when groupIds is null or empty. Each bean is built from group_id, 0 and ctime, the order
     * queryUnsyncedGroupMessages uses for group_id, msg_id and ctime.
     */
    public ArrayList<GroupMsgBean> queryGroupMessages(Context context, final long[] groupIds) {
        String groupIdsSelection = null;

        if (groupIds != null && groupIds.length > 0) {
            StringBuilder selectedItems = new StringBuilder();
            selectedItems.append("group_id IN(");
            selectedItems.append(TextHelper.joinLongs(",", groupIds));
            selectedItems.append(")");
            groupIdsSelection = selectedItems.toString();
        }

        final ArrayList<GroupMsgBean> infos = new ArrayList<GroupMsgBean>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    GroupMessageUris.buildLastTimeUri(accountKey),
                    new String[] {
                            "group_id",
                            "ctime"
                    },
                    groupIdsSelection, null, null);
            if (CursorUtils.hasRow(cursor)) {
                do {
                    infos.add(new GroupMsgBean(
                                    cursor.getLong(0), 0L, cursor.getLong(1)));
                } while (cursor.moveToNext());
            } else if (groupIds != null && groupIds.length > 0) {
                for (int i = 0; i < groupIds.length; i++) {
                    if (groupIds[i] > 0) {
                        infos.add(new GroupMsgBean(
                                groupIds[i], 0L, 0L));
                    }
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return infos;
    }

    /**
     * Rebuilds the last-time table from the latest message of each group and returns the same
     * beans that queryGroupMessages would then read. When no message matches, each positive
     * requested id is reset to ctime 0.
     */
    public ArrayList<GroupMsgBean> replaceGroupMessages(Context context, final long[] groupIds) {
        String groupIdsSelection = null;
        if (groupIds != null && groupIds.length > 0) {
            StringBuilder selectedItems = new StringBuilder();
            selectedItems.append("group_id IN(");
            selectedItems.append(TextHelper.joinLongs(",", groupIds));
            selectedItems.append(")");
            groupIdsSelection = selectedItems.toString();
        }

        final ArrayList<GroupMsgBean> infos = new ArrayList<GroupMsgBean>();
        Cursor cursor = null;
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            // 只需查询出每一个组群最近一条聊天消息对应的ctime
            ContentResolver resolver = context.getContentResolver();
            Uri messageUri = MessageUris.buildLastMessagesUri(accountKey);
            cursor = resolver.query(
                    messageUri, new String[] {
                            "group_id",
                            "ctime"
                    },
                    groupIdsSelection, null, null);
            // 删除原有的LastTimes，写入新的ctime
            Uri uri = GroupMessageUris.buildLastTimeUri(accountKey);
            // The delete uses the same selection as the query, so it empties the whole last-time
            // table only when groupIds does not limit the query. It is the first operation so that
            // the inserts after it survive.
            ContentProviderOperation op = ContentProviderOperation.newDelete(uri)
                    .withSelection(groupIdsSelection, null).build();
            operations.add(op);
            // Each group's latest ctime is both returned and queued for re-insertion after the
            // delete.
            if (CursorUtils.hasRow(cursor)) {
                do {
                    infos.add(new GroupMsgBean(
                            cursor.getLong(0), 0L, cursor.getLong(1)));
                    op = ContentProviderOperation.newInsert(uri)
                            .withValue("group_id", cursor.getLong(0))
                            .withValue("ctime", cursor.getLong(1)).build();
                    operations.add(op);

                } while (cursor.moveToNext());
            } else if (groupIds != null && groupIds.length > 0) {
                for (int i = 0; i < groupIds.length; i++) {
                    if (groupIds[i] > 0) {
                        infos.add(new GroupMsgBean(
                                groupIds[i], 0, 0));
                        op = ContentProviderOperation.newInsert(uri)
                                .withValue("group_id", groupIds[i])
                                .withValue("ctime", 0).build();
                        operations.add(op);
                    }
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        // The batch is applied only after the cursor is closed. Its result is ignored, so the
        // returned list reflects the query even when the table was not rewritten.
        applyOperations(context, operations);
        return infos;
    }

    /**
     * Lists every message with is_synced 0 as a bean of group_id, msg_id and ctime; it returns an
     * empty list when none exist or the query returns null.
     */
    public ArrayList<GroupMsgBean> queryUnsyncedGroupMessages(Context context) {
        final ArrayList<GroupMsgBean> infos = new ArrayList<GroupMsgBean>();
        Cursor cursor = null;
        try {
            // 查询出没有同步过的messsage,拿到groupId和每一条聊天消息对应的msgId
            ContentResolver resolver = context.getContentResolver();
            Uri messageUri = MessageUris.buildMessagesUri(accountKey);
            cursor = resolver.query(
                    messageUri, new String[] {
                            "is_synced",
                            "group_id",
                            "ctime",
                            "msg_id",
                    },
                    "is_synced=0", null, null);
            if (CursorUtils.hasRow(cursor)) {
                do {
                    // Columns 1, 3 and 2 are read in that order, so the bean receives group_id,
                    // msg_id and ctime; column 0 is not read.
                    infos.add(new GroupMsgBean(
                            cursor.getLong(1), cursor.getLong(3),
                            cursor.getLong(2)));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return infos;
    }

    /**
     * Sets is_banded to 0 on the single group row; setBanded writes 1. The accountKey argument,
     * not the field, builds the URI.
     */
    public void clearBanded(ContentResolver resolver, String accountKey, long groupId) {
        ContentValues value = new ContentValues(1);
        value.put("is_banded", 0);
        Uri groupUri = GroupUris.groupUri(groupId, accountKey);
        resolver.update(groupUri, value, null, null);
    }

    /**
     * Moves every row under the given URI from status 0 to status 1; rows in any other status are
     * untouched.
     */
    public void clearPendingStatusByUri(Uri uri) {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);
        BaseApplication.getAppContext().getContentResolver()
                .update(uri, values, "status=?",
                        new String[] {
                            "0"
                        });
    }

    /**
     * Same change limited to one message; msgId is concatenated into the selection as a number.
     */
    public void clearPendingStatusForMsg(Uri uri, long msgId) {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);
        BaseApplication.getAppContext().getContentResolver()
                .update(uri, values, "status=? AND msg_id=" + msgId, new String[] {
                    "0"
        });
    }

    /**
     * Moves new-follow rows from status 0 to 1 under this account.
     */
    public void clearUnsentStatus() {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);
        BaseApplication.getAppContext().getContentResolver()
                .update(PeopleUris.buildNewFollowUri(accountKey), values,
                        "status=?",
                        new String[] {
                            "0"
                        });
    }

    /**
     * 重发消息：仍有未完成的上传任务时返回false；否则恢复消息类型，更新预览图并重新发送文件
     */
    private boolean retrySendMessage(long msgId, int msgType, long groupId) {
        // Counts this message's local share rows still below state 110. Rows are staged at 100 by
        // buildUploadOperations and set to 110 by onUploadCreated, so any count above zero means
        // an upload is unfinished.
        Cursor loadedCursor = BaseApplication.getAppContext()
                .getContentResolver()
                .query(
                        LocalShareUris.buildLocalShareUri(accountKey),
                        new String[] {
                            new Column("state").count()
                        },
                        "msg_id=? AND msg_type=? AND group_id_conversation_uk=? AND state < 110",
                        new String[] {
                                String.valueOf(msgId), String.valueOf(msgType),
                                String.valueOf(groupId)
                        }, null);
        try {
            // Returns false while any upload for the message is unfinished, so only the last
            // onUploadCreated call for a message goes on to resend it. A failed count query falls
            // through and resends.
            if (loadedCursor != null && loadedCursor.moveToNext() && loadedCursor.getInt(0) > 0) {
                return false;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            CursorUtils.closeQuietly(loadedCursor);
        }
        ContentValues values = null;
        Uri messageUri = null;
        Uri messagesUri = null;
        int detailMsgType = 0;
        // Group messages (msgType 1) write msg_type 1 back onto their list row, and all other
        // messages write 0.
        if (msgType == 1) {
            messageUri = GroupMessageUris.buildMessagesUri(groupId, msgId, accountKey);
            messagesUri = GroupMessageUris.buildMessageListUri(groupId,
                    accountKey);
            detailMsgType = 1;
        } else {
            messageUri = PeopleMessageUris.buildMessagesUri(groupId, msgId, accountKey);
            messagesUri = PeopleMessageUris.buildMessageListUri(groupId,
                    accountKey);
        }
        values = new ContentValues(1);
        values.put("msg_type", detailMsgType);
        BaseApplication.getAppContext().getContentResolver()
                .update(messagesUri, values, "msg_id=?", new String[] {
                    String.valueOf(msgId),
                });

        // 更新图片
        String[] projections = new String[] {
                "fsid", "path"
        };
        // Reads the message's file rows in _id order to rebuild the previews and collect the fsids
        // to send.
        Cursor cursor = BaseApplication.getAppContext().getContentResolver()
                .query(messageUri, projections, "msg_id=?", new String[] {
                    String.valueOf(msgId)
                },
                        "_id");
        // A null cursor still returns true, so the caller schedules the success task even though
        // nothing was resent.
        if (cursor == null) {
            return true;
        }
        try {
            int count = cursor.getCount();
            if (count != 0) {
                long[] fsids = new long[count];
                // As in updateConversationPreview, only messages with two or more files can get
                // image previews.
                boolean isImageTypeFiles = (count > 1) ? true : false;
                String imagePrevUrl1 = null;
                String imagePrevUrl2 = null;
                String imagePrevUrl3 = null;
                String imagePrevUrl4 = null;
                String imagePrevUrl5 = null;
                String selectPath = null;
                for (int i = 0; i < count; i++) {
                    cursor.moveToNext();
                    fsids[i] = cursor.getLong(0);
                    String tempPath = cursor.getString(1);
                    // Any non-image path among the first 51 files clears the flag and every
                    // collected URL. Rows past index 50 skip the image check.
                    if (!(FileType.isImage(tempPath) || (i > 50))) {
                        isImageTypeFiles &= false;
                        imagePrevUrl1 = null;
                        imagePrevUrl2 = null;
                        imagePrevUrl3 = null;
                        imagePrevUrl4 = null;
                        imagePrevUrl5 = null;
                        selectPath = null;
                        tempPath = null;
                    } else {

                        if (isImageTypeFiles) {
                            // Paths of rows 1 to 5 become image_prev_url2 through image_prev_url6;
                            // for example, three image rows p0, p1 and p2 give url2 = p1 and url3
                            // = p2, while p0 supplies no preview URL.
                            switch (i) {
                                case 0: {

                                    break;
                                }
                                case 1: {
                                    imagePrevUrl1 = tempPath;
                                    tempPath = selectPath;
                                    break;
                                }
                                case 2: {
                                    imagePrevUrl2 = tempPath;
                                    tempPath = selectPath;
                                    break;
                                }
                                case 3: {
                                    imagePrevUrl3 = tempPath;
                                    tempPath = selectPath;
                                    break;
                                }
                                case 4: {
                                    imagePrevUrl4 = tempPath;
                                    tempPath = selectPath;
                                    break;
                                }
                                case 5: {
                                    imagePrevUrl5 = tempPath;
                                    tempPath = selectPath;
                                    break;
                                }
                                default: {
                                    tempPath = selectPath;
                                    break;
                                }
                            }
                        } else {
                            tempPath = selectPath;
                        }
                    }

                    selectPath = tempPath;
                }

                // The first row's fsid and the total row count (not capped at 50 here) are written
                // with the previews onto the message-list row.
                ContentValues valuesTemp = new ContentValues();
                valuesTemp.put("min_server_ctime_fsid", fsids[0]);
                valuesTemp.put("files_count", count);
                valuesTemp.put("image_prev_url2", imagePrevUrl1);
                valuesTemp.put("image_prev_url3", imagePrevUrl2);
                valuesTemp.put("image_prev_url4", imagePrevUrl3);
                valuesTemp.put("image_prev_url5", imagePrevUrl4);
                valuesTemp.put("image_prev_url6", imagePrevUrl5);

                if ((!DeviceInfo.isLowMemoryDevice()) && isImageTypeFiles) {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_send_all_images");
                }

                BaseApplication.getAppContext().getContentResolver()
                        .update(messagesUri, valuesTemp,
                                "msg_id=?", new String[] {
                                    String.valueOf(msgId)
                                });
                ArrayList<String> uKs = new ArrayList<String>();
                uKs.add(String.valueOf(groupId));
                // Every fsid of the message is sent to the one conversation id, with send type 3
                // for msgType 0 and 4 otherwise.
                if (fsids != null && fsids.length != 0) {
                    CloudP2pServiceLauncher.sendMsgFsidsToUsers(BaseApplication.getAppContext(),
                            uKs, msgType == 0 ? 3 : 4, msgId,
                            fsids);
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return true;
    }

    /**
     * Sends a single update carrying the value "empty" to this account's databases URI and ignores
     * every exception, so callers learn nothing about failure.
     */
    public void clearTable(Context ctx) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        Uri databaseUri = DatabaseUris.buildDatabasesUri(accountKey);
        ContentProviderOperation op = ContentProviderOperation.newUpdate(
                databaseUri)
                .withValue("empty",
                        "empty")
                .build();
        operations.add(op);
        try {
            ctx.getContentResolver().applyBatch(CloudP2PContract.authority, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 获取本地群组中最大的ctime
     */
    public long queryLatestCtime(Context ctx) {
        // Returns the largest ctime among this account's groups, or 0 when there are none or the
        // query returns null.
        long ctime = 0;
        Uri groupsUri = GroupUris.groupsUri(accountKey);
        Cursor cursor = ctx.getContentResolver().query(
                groupsUri, new String[] {
                    "ctime"
                },
                null, null, "ctime DESC LIMIT 1");
        try {
            if (CursorUtils.hasRow(cursor)) {
                ctime = cursor.getLong(0);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return ctime;
    }

    /**
     * Deletes all messages under the conversation, then clears its conversation row's preview and
     * send_state in the same batch. The row is matched by type 0 for people URIs or 1 otherwise,
     * and by the id parsed from convUri. Batch failures are ignored.
     */
    public void clearMessagesOfConversation(ContentResolver resolver, Uri convUri) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);

        Uri messageUri = convUri.buildUpon().appendPath("messages").build();
        operations.add(ContentProviderOperation.newDelete(messageUri).build());
        operations.add(
                ContentProviderOperation.newUpdate(ConversationUris.conversationsUri(accountKey))
                        .withValue("msg_content", null)
                        .withValue("send_state", 0)
                        .withSelection(
                                "conversation_type=? AND group_id_conversation_uk=?",
                                        new String[] {
                                                String.valueOf(PeopleUris.isPeopleUri(convUri)
                                                        ? 0
                                                        : 1),
                                                String.valueOf(ContentUris.parseId(convUri))
                                        })
                        .build());
        try {
            resolver.applyBatch(CloudP2PContract.authority, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
    }

    /**
     * Removes only the draft rows for this id; conversation and message rows are not touched here.
     */
    public void deleteConversation(long groupId) {
        Context ctx = BaseApplication.getAppContext();
        Uri draftUri = ConversationUris.draftsUri(accountKey, groupId);
        ctx.getContentResolver().delete(draftUri, null, null);
    }

    /**
     * Resets the URL reachability state, then deletes the local share rows for one message,
     * matched by msg_id, conversation id and msg_type. It returns the number of rows deleted.
     */
    public int deleteMessages(final long targetId, long uKey, int threadType) {
        UrlReachabilityChecker.reset();
        return BaseApplication.getAppContext().getContentResolver()
                .delete(
                        LocalShareUris.buildLocalShareUri(accountKey),
                        "msg_id=? AND group_id_conversation_uk=? AND msg_type=?",
                        new String[] {
                                String.valueOf(targetId),
                                String.valueOf(uKey),
                                String.valueOf(threadType)
                        });
    }

    /**
     * Re-queues failed uploads by copying each listed local share row as a new insert and deleting
     * the originals in one batch, then notifies the upload view. It returns early when the query
     * returns null or anything throws.
     */
    public void reUploadMessages(final long msgId, final int msgType,
            final long groupId,
            Collection<Integer> rowIds) {
        long now = System.currentTimeMillis();
        UrlReachabilityChecker.reset();
        String selection = new StringBuilder()
                .append("_id IN(")
                .append(TextUtils.join(",", rowIds)).append(")")
                .toString();

        Uri localTaskUri = LocalShareUris.buildLocalShareUri(accountKey);
        String[] projection = new String[] {
                "_id", "local_url", "remote_url",
                "size", "msg_id", "msg_type",
                "fsid", "group_id_conversation_uk", "date",
                "upload_id", "quality",
                "is_origin_photo", "is_video"
        };

        Cursor cursor = BaseApplication.getAppContext().getContentResolver()
                .query(localTaskUri, projection, selection, null, null);
        if (cursor == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            // The copy carries the paths, size, message link, fsid, date, upload_id and quality.
            // The origin-photo and video flags are turned into booleans, with 1 becoming true. _id
            // and state are not copied.
            while (cursor.moveToNext()) {
                ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(
                                localTaskUri)
                                .withValue("local_url",
                                cursor.getString(1))
                                .withValue("remote_url",
                                cursor.getString(2))
                                .withValue("size",
                                cursor.getLong(3))
                                .withValue("msg_id",
                                cursor.getLong(4))
                                .withValue("msg_type",
                                cursor.getInt(5))
                                .withValue("fsid",
                                cursor.getLong(6))
                                .withValue("group_id_conversation_uk",
                                cursor.getLong(7))
                                .withValue("date",
                                cursor.getLong(8))
                                .withValue("upload_id",
                                cursor.getString(9))
                                .withValue("quality",
                                cursor.getInt(10))
                                .withValue("is_origin_photo", (1 == cursor
                                        .getInt(11) ? true : false))
                                .withValue("is_video", (1 == cursor
                                        .getInt(12) ? true : false))
                                .build();
                operations.add(operation);
            }

            // The delete is queued after the inserts and reuses the _id selection. The copies are
            // inserted without an _id, so the delete targets the listed original rows.
            ContentProviderOperation newDelete = ContentProviderOperation.newDelete(localTaskUri)
                    .withSelection(selection, null).build();
            operations.add(newDelete);

            applyOperations(BaseApplication.getAppContext(), operations);
            notifyUriChanged(msgType, groupId, msgId);
            now = System.currentTimeMillis() - now;
            StringBuilder sb = new StringBuilder();
            sb.append("reUpload mills:");
            sb.append(now);
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Each call starts a new unpooled thread running UploadFailureTask for the message.
     */
    public void startBackgroundTask(ContentResolver resolver, long msgId, int msgType,
            long groupId) {
        new Thread(new UploadFailureTask(this, resolver, msgId, msgType, groupId)).start();
    }

    /**
     * Handles a finished file creation on the server. It marks the local share row makeId as state
     * 110 with the server fsid and size. It then replaces the file row that still holds tempFsid
     * for this message with the server's metadata, in the group files table for msgType 1 or the
     * user files table otherwise. After that it notifies the upload view, starts
     * UploadFailureTask, and tries to resend the message.
     */
    public void onUploadCreated(ContentResolver resolver, long makeId, long tempFsid, long msgId,
            int msgType, long groupId, CreateFileRes createFileRes) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation op = null;
        op = ContentProviderOperation
                .newUpdate(
                        LocalShareUris.buildLocalShareUri(
                                accountKey))
                .withValue("state", 110)
                .withValue("fsid",
                        createFileRes.fsid)
                .withValue("offset_size", createFileRes.size).withSelection("_id=?",
                        new String[] {
                            String.valueOf(makeId)
                        }).build();
        operations.add(op);
        // The file row is found by its temporary fsid plus msg_id; after this update it holds the
        // server fsid, so a second call with the same tempFsid matches nothing.
        op = ContentProviderOperation
                .newUpdate(
                        msgType == 1 ?
                                FileUris.buildFilesUri(groupId, accountKey) :
                                UserFileUris.buildFilesUri(groupId, accountKey))
                .withValue("fsid", createFileRes.fsid)
                .withValue("path", createFileRes.path)
                .withValue("thumbnail_url", createFileRes.path)
                .withValue("server_filename", createFileRes.filename)
                .withValue("category", createFileRes.category)
                .withValue("md5", createFileRes.md5)
                .withValue("server_ctime", createFileRes.ctime)
                .withValue("server_mtime", createFileRes.mtime)
                .withValue("size", createFileRes.size)
                .withSelection("fsid=? AND msg_id=?",
                        new String[] {
                                String.valueOf(tempFsid), String.valueOf(msgId)
                        })
                .build();
        operations.add(op);
        applyOperations(BaseApplication.getAppContext(), operations);

        notifyUriChanged(msgType, groupId, msgId);
        // The failure task starts before the resend check, so it runs whether or not the message
        // is resent.
        startBackgroundTask(resolver, msgId, msgType, groupId);

        // 重新发送消息
        if (retrySendMessage(msgId, msgType, groupId)) {
            // Only a resend that retrySendMessage allowed schedules UploadSuccessTask, 3000 ms
            // later on a new Timer created for each call.
            TimerTask timerTask = new UploadSuccessTask(this, msgId, groupId, msgType);
            Timer timer = new Timer();
            timer.schedule(timerTask, 3000);
        }
    }

    /**
     * Applies a prepared batch, such as the result of buildUploadOperations, and then refreshes
     * the per-message upload view; the batch result is ignored.
     */
    public void applyOperationsAndNotify(ArrayList<ContentProviderOperation> operations,
            int msgType, long msgId, long groupId) {
        applyOperations(BaseApplication.getAppContext(), operations);
        notifyUriChanged(msgType, groupId, msgId);
    }

    /**
     * Returns every message id of msg_type 6 or 7 under msgUri, with no id filter.
     */
    public Set<Long> queryMessageIds(ContentResolver resolver, Uri msgUri) {
        return queryMessageIdsIn(resolver, msgUri, null);
    }

    /**
     * Filters on msg_type 6 for people URIs and 7 otherwise, plus an optional id list; for
     * example, a people URI with ids 5 and 8 gives "msg_type=6 AND msg_id IN (5,8)".
     */
    public Set<Long> queryMessageIdsIn(ContentResolver resolver, Uri msgUri,
            Collection<Long> msgIds) {
        String msgListSelection = new StringBuilder().
                append("msg_type=").
                append(PeopleUris.isPeopleUri(msgUri) ? 6 : 7).toString();

        if (msgIds != null) {
            msgListSelection = new StringBuilder()
                    .append(msgListSelection)
                    .append(" AND msg_id IN (").append(TextUtils.join(",", msgIds)).append(")").toString();
        }

        Cursor msgListCursor = resolver.query(msgUri,
                new String[] {
                        "msg_id"
                }
                ,
                msgListSelection, null, null);

        // An empty result, a null cursor or a failure yields Collections.emptySet(), which cannot
        // be modified, so callers must not add to it.
        Set<Long> msgIdSets = Collections.emptySet();
        try {
            if (msgListCursor != null && msgListCursor.moveToFirst()) {
                msgIdSets = new HashSet<Long>(msgListCursor.getCount());
                do {
                    msgIdSets.add(msgListCursor.getLong(0));
                } while (msgListCursor.moveToNext());
            }
        } catch (Exception e) {
            msgIdSets = Collections.emptySet();
        } finally {
            if (msgListCursor != null) {
                msgListCursor.close();
            }
        }

        return msgIdSets;
    }

    /**
     * Writes each unread count from counts into the notification table, skipping conversations
     * whose is_ignore_notify is 1. It returns true when at least one entry was written.
     */
    public boolean updateNotificationCounts(ContentResolver contentResolver,
            Map<Long, Integer> counts, int type) {
        Uri buildNotificationUri = NotificationCountUris.buildNotificationCountsUri(accountKey);
        boolean ret = false;
        ContentValues values = new ContentValues();
        Set<Map.Entry<Long, Integer>> entrys = counts.entrySet();
        Iterator<Map.Entry<Long, Integer>> iterator = entrys.iterator();
        Uri convUri = null;
        Cursor cursor = null;
        while (iterator.hasNext()) {
            Map.Entry<Long, Integer> entry = iterator.next();
            Long longKey = entry.getKey();
            // Types 0 and 2 check the muted flag on the private message detail row; every other
            // type checks the group row.
            if (type == 0 || 2 == type) {
                // 从私信消息查询是否屏蔽消息通知
                convUri = PeopleMessageUris.buildMessageDetailUri(longKey, accountKey);
            } else {
                // 从Groups表查询是否屏蔽消息通知
                convUri = GroupUris.groupUri(longKey, accountKey);
            }
            String[] projection = new String[] {
                "is_ignore_notify"
            };

            cursor = contentResolver.query(convUri, projection, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst() &&
                        1 == cursor.getInt(0)) {
                    // The continue skips a muted conversation, and the finally block still closes
                    // its cursor before the next entry.
                    continue;
                }
            } catch (Exception e) {
                // ignore
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Integer intValue = entry.getValue();
            values.clear();
            values.put("notification_count", intValue);
            values.put("msg_type", type);
            int updCnt =
                    contentResolver.update(buildNotificationUri, values,
                            "group_id_conversation_uk=?",
                            new String[] {
                                String.valueOf(longKey)
                            });
            // This is an upsert keyed by group_id_conversation_uk: the row is updated first, and
            // only when no row changed is the key added and a new row inserted.
            if (updCnt <= 0) {
                values.put("group_id_conversation_uk", longKey);
                contentResolver.insert(buildNotificationUri, values);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Sets is_banded to 1 on the single group row, using the accountKey argument rather than the
     * field.
     */
    public void setBanded(ContentResolver resolver, String accountKey, long groupId) {
        ContentValues value = new ContentValues(1);
        value.put("is_banded", 1);
        Uri groupUri = GroupUris.groupUri(groupId, accountKey);
        resolver.update(groupUri, value, null, null);
    }

    /**
     * Creates a conversation row with an empty preview and a draft row for it in one batch. type
     * is used both as the conversation's msg_type and as its conversation_type, and both rows
     * share one ctime. Batch failures are ignored.
     */
    public void createConversationWithDraft(long groupId, String entName, String avatorUrl,
            String content, int type) {
        Context ctx = BaseApplication.getAppContext();
        ContentResolver resolver = ctx.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation operation = null;
        ContentValues values = new ContentValues();
        long ctime = System.currentTimeMillis();
        // 添加到Conversations表
        values.put("msg_content", "");
        values.put("ctime", ctime);
        values.put("send_state", 0);
        values.put("msg_type", type);
        values.put("conversation_type", type);
        values.put("avatar_url", avatorUrl);
        values.put("group_id_conversation_uk", groupId);
        values.put("conversation_name", entName);
        // The conversation insert carries the query parameter CONFLICT=4 on its URI, which the
        // provider reads when inserting a conversation that may already exist.
        Uri uri = ConversationUris.conversationsUri(accountKey).buildUpon()
                .appendQueryParameter("CONFLICT", "4").build();
        operation = ContentProviderOperation
                .newInsert(uri)
                .withValues(values).build();
        operations.add(operation);
        values.clear();
        // 添加到Drafts表
        values.put("drafts_group_id_conversation_uk", groupId);
        values.put("draft_content", content);
        values.put("draft_ctime", ctime);
        values.put("draft_conversation_type", type);
        uri = ConversationUris.draftsUri(accountKey, groupId);
        operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
        operations.add(operation);
        try {
            resolver.applyBatch(CloudP2PContract.authority, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
    }

    /**
     * Moves recommendation rows from status 0 to status 1 under this account.
     */
    public void resetPendingStatus() {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);
        Uri uri = PeopleUris.buildRecommendUri(accountKey);
        BaseApplication.getAppContext().getContentResolver().update(uri, values, "status=?", new String[] {
            "0"
        });
    }
}
