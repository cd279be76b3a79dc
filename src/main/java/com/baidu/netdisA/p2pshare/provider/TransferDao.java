/*
 * Wraps the peer-to-peer share transfer table behind ContentResolver calls, building selection
 * strings by hand and choosing each target URI from TransmissionContract with the instance's mode
 * and, in most methods, the current account uid. Rows inserted through the send path get
 * transfer_type 0, and rows from the receive path get 1. The methods here move transfer_state
 * between 0 (requeue), 1 (start or resume), 2 (pause), 3 (interrupt, with extra_info holding a
 * code) and 4 (finish, stamped with finish_time). The only state an instance holds is mode, which
 * changes the active-task selection, adds http_etag to the bulk query and adds parent_name to
 * inserts.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class TransferDao {
    /**
     * Passed into every TransmissionContract URI builder and tested here against 1 and 2; the
     * constructor always replaces the default of 1.
     */
    private int mode = 1;

    public TransferDao(int mode) {
        this.mode = mode;
    }

    /**
     * 将活动中的任务标记为中断，排除指定Mac地址的设备
     */
    public int pauseActiveExcept(Context context, List<String> exceptMacAddress) {
        // Active rows become state 3 with extra_info 1, which is the exact pair that
        // buildMacInSelection later matches, so resetPendingForList, pauseByMacList and
        // requeueByMacList can bring these rows back.
        ContentValues values = new ContentValues();
        values.put("transfer_state", 3);
        values.put("extra_info", 1);
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append(buildActiveSelection());
        // A null or empty exception list leaves only the active test, so every active row under
        // this uid's URI is interrupted.
        if (exceptMacAddress != null && !exceptMacAddress.isEmpty()) {
            whereBuilder.append(" AND ");
            whereBuilder.append("transfer_mac_address");
            whereBuilder.append(" NOT IN ");
            // For example, ["aa", "b'c"] becomes NOT IN ('aa','b''c') through buildInList's quote
            // doubling.
            whereBuilder.append(buildInList(exceptMacAddress));
        }
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values,
                whereBuilder.toString(), null);
    }

    /**
     * In mode 1, send rows (type 0) count as active in states 1, 0 or 2, but receive rows (type 1)
     * count only in states 1 or 0, or in state 3 with extra_info 0. Any other mode ignores type
     * and uses the receive rule for all rows. For example, a paused send row (state 2, type 0) is
     * active in mode 1 but not in mode 2. Rows interrupted with extra_info 1 are never active, so
     * pausing them again is a no-op.
     */
    private String buildActiveSelection() {
        StringBuilder whereBuilder = new StringBuilder();
        if (mode == 1) {
            // The outer parentheses keep the OR groups together when callers append " AND ..."
            // clauses to the returned string.
            whereBuilder.append("((");
            whereBuilder.append("transfer_state IN(1,0,2)")
                    .append(" AND transfer_type=0)")
                    .append(" OR ((transfer_state IN(1,0)")
                    .append(" OR (transfer_state=3 AND extra_info IN (0)))")
                    .append(" AND transfer_type=1))");
        } else {
            whereBuilder.append("(");
            whereBuilder.append("transfer_state IN(1,0)")
                    .append(" OR (transfer_state=3 AND extra_info IN(0))");
            whereBuilder.append(")");
        }
        return whereBuilder.toString();
    }

    /**
     * query the data
     */
    public Cursor queryTransfers(Context context) {
        // Mode 1 passes the shared contract array directly; mode 2 copies it into a new array one
        // slot longer.
        String[] projection= P2PShareContract.TransferQuery.PROJECTION;
        if(mode == 2) {
            projection = new String[P2PShareContract.TransferQuery.PROJECTION.length + 1];
            int i = 0;
            // The loop leaves i equal to the original length, so http_etag lands in the extra last
            // slot; for a 10-column projection it becomes index 10.
            for(;i<P2PShareContract.TransferQuery.PROJECTION.length; i++){
                projection[i] = P2PShareContract.TransferQuery.PROJECTION[i];
            }
            projection[i] = "http_etag";
        }
        // No selection or sort is given, so which rows come back depends only on the receive
        // scheduler URI.
        return context.getContentResolver().query(
                TransmissionContract.buildReceiveSchedulerUri(mode,
                        AccountUtils.getInstance().getUid()), projection,
                null, null, null);
    }

    /**
     * 根据查询条件查找任务
     */
    public Cursor queryByRemotePath(Context context,
                                    String remotePath, String syncId, String destMacAddress, int transferType) {
        // The four placeholders must stay in the same order as the argument array below: remote
        // path, type as text, device mac, then session id.
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("remote_path").append("=? AND ")
                .append("transfer_type").append("= ? AND ")
                .append("transfer_mac_address").append("=? AND ")
                .append("session_id").append("=?");
        return context.getContentResolver().query(
                TransmissionContract.buildDeviceUidUri(mode,
                        AccountUtils.getInstance().getUid()), P2PShareContract.TransferQuery.PROJECTION,
                whereBuilder.toString(),
                new String[]{remotePath, String.valueOf(transferType),
                        destMacAddress, syncId}, null);
    }

    /**
     * 根据查询条件查找任务
     */
    public ArrayList<String> queryPendingRemotePaths(Context context,
                                                     ArrayList<String> remotePaths, String destMacAddress) {
        // Returns the given remote paths that already have a send row (type 0) for this device in
        // a state other than 4, 3 or 2, that is, still queued (0) or running (1).
        ArrayList<String> existRemotePaths = new ArrayList<String>();
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("transfer_type").append("=")
                .append(0).append(" AND ")
                .append("transfer_state").append(" NOT IN (")
                .append(4).append(",")
                .append(3).append(",").append(2).append(")")
                .append(" AND ").append("transfer_mac_address")
                .append("=?");
        // Paths are quoted and inlined rather than bound. A list that is empty, or holds only
        // empty strings, produces "()".
        whereBuilder.append(" AND ").append("remote_path").append(" IN ")
                .append(buildInList(remotePaths));
        Cursor cursor = context.getContentResolver().query(TransmissionContract.buildDeviceUidUri(mode,
                AccountUtils.getInstance().getUid()),
                new String[]{"remote_path"}, whereBuilder.toString(), new String[]{destMacAddress}, null);
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        existRemotePaths.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return existRemotePaths;
    }

    /**
     * 更新当前进度
     */
    public void updateProgress(Context context, long finished,
                               long clientTaskId, int finishSize) {
        // The first parameter selects the row through buildReceiveTaskTypeUri, and -1 skips the
        // update. clientTaskId is written to finish_size and finishSize to current_file_index,
        // exactly as the puts below show.
        if (finished == -1) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("finish_size", clientTaskId);
        values.put("current_file_index", finishSize);
        context.getContentResolver().update(
                TransmissionContract.buildReceiveTaskTypeUri(mode, finished),
                values, null, null);
    }

    /**
     * 更新速度
     */
    public void updateSpeedRate(Context context, long currentTaskId,
                                String speedRate) {
        // The speed is stored as text, and the row is chosen only by currentTaskId in the
        // task-type URI.
        ContentValues values = new ContentValues();
        values.put("speed_rate", speedRate);
        context.getContentResolver().update(
                TransmissionContract.buildTransferTaskTypeUri(mode,
                        currentTaskId), values, null, null);
    }

    /**
     * 重置接收状态
     */
    public void resetForRetry(Context context, BaseTransferTask groupTransferTask) {
        // Resetting state to 0 and finish_size to 0 requeues the matching receive row (type "1")
        // so it restarts from the beginning. The row is matched by session, file index and device
        // mac.
        ContentValues values = new ContentValues();
        values.put("transfer_state", 0);
        values.put("finish_size", 0);
        context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()),
                values,
                "session_id"
                        + "=? AND "
                        + "file_id"
                        + "=? AND "
                        + "transfer_mac_address"
                        + "=? AND "
                        + "transfer_type"
                        + "=?",
                new String[]{groupTransferTask.sessionId,
                        String.valueOf(groupTransferTask.fileIndex),
                        groupTransferTask.deviceId, "1"});
    }

    /**
     * 更新缩略图路径
     */
    public void updateThumbnailPath(Context context, BaseTransferTask groupTransferTask, String thumbnailPath) {
        // Uses the same four-column match as resetForRetry, but against the device/uid URI, so
        // only receive rows get the new thumbnail.
        ContentValues values = new ContentValues();
        values.put("thumbnail_path", thumbnailPath);
        context.getContentResolver()
                .update(TransmissionContract.buildDeviceUidUri(mode,
                                AccountUtils.getInstance().getUid()),
                        values,
                        "session_id"
                                + "=? AND "
                                + "file_id"
                                + "=? AND "
                                + "transfer_mac_address"
                                + "=? AND "
                                + "transfer_type"
                                + "=?",
                        new String[]{groupTransferTask.sessionId,
                                String.valueOf(groupTransferTask.fileIndex),
                                groupTransferTask.deviceId, "1"});
    }

    // 默认用户身份改变更新uid
    public void updateUid(Context context, String currentUid) {
        // Rows owned by the uid that AccountUtils reports at call time, or by "0" (the placeholder
        // the insert builders write when the uid is empty), are rewritten to currentUid. The URI
        // is built with the new uid.
        ContentValues values = new ContentValues();
        values.put("uid", currentUid);
        context.getContentResolver().update(
                TransmissionContract.buildDeviceUidUri(mode, currentUid),
                values,
                "uid" + "=? OR " + "uid" + "=?",
                new String[]{AccountUtils.getInstance().getUid(),
                        "0"});
    }

    /**
     * 暂停任务
     */
    public boolean pauseTransfer(Context context, long id) {
        // Returns true when at least one row moved to state 2.
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateUri(mode, id),
                stateValues(2), null, null) > 0;
    }

    /**
     * 将任务标记为中断
     */
    public boolean markInterrupted(Context context, long id, int errorCode) {
        // extra_info keeps errorCode. Code 0 still counts as active in buildActiveSelection, while
        // code 1 is what buildMacInSelection and the by-mac reset methods pick up.
        ContentValues values = stateValues(3);
        values.put("extra_info", errorCode);
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateUri(mode, id), values,
                null, null) > 0;
    }

    /**
     * 更新文件的最后修改时间
     */
    public boolean updateFileMtime(Context context, long id, long fileLastModifyTime) {
        // Writes the mtime through the transfer task-type URI keyed by id; true means a row
        // changed.
        ContentValues values = new ContentValues();
        values.put("file_mtime", fileLastModifyTime);
        return context.getContentResolver().update(
                TransmissionContract.buildTransferTaskTypeUri(mode, id),
                values, null, null) > 0;
    }


    /**
     * 添加发送任务
     */
    public boolean insertSendItems(Context context, ArrayList<BaseTransferTask> fileList) {
        // Builds one insert per task with transfer_type 0. An empty list returns false without
        // reaching the provider.
        ArrayList<ContentProviderOperation> operationList = buildSendOperations(fileList);
        return applyOperations(context, operationList);
    }

    /**
     * 查询附属文件列表
     *
     * @param parentPath       附属文件夹目录
     * @param transferMac      对端设备mac地址
     * @param syncId           本端session_id
     * @param transfer_subtype 传输类型
     */
    public Cursor queryChildren(Context context, String parentPath,
                                String transferMac, String syncId,
                                int transfer_subtype) {
        // transfer_subtype is inlined as a number, while the mac and session id are bound.
        String where = "transfer_mac_address" + "=?"
                + " AND " + "transfer_type"
                + "=" + transfer_subtype + " AND " + "session_id" + "=?";
        String[] whereArgs;
        // A null or empty parentPath drops the parent filter and returns all rows for that device,
        // type and session. String.valueOf turns a null mac or session into the text "null".
        if (!TextUtils.isEmpty(parentPath)) {
            where += " AND " + "parent_path" + "=?";
            whereArgs = new String[]{String.valueOf(transferMac), String.valueOf(syncId), parentPath};
        } else {
            whereArgs = new String[]{String.valueOf(transferMac), String.valueOf(syncId)};
        }
        return context.getContentResolver()
                .query(TransmissionContract.buildDeviceUidUri(mode,
                        AccountUtils.getInstance().getUid()), P2PShareContract.TransferQuery.PROJECTION, where,
                        whereArgs, null);
    }

    /**
     * 更新当前任务的已发送或下载大小
     */
    public void updateFinishSize(Context context, long id, long finishSize) {
        // -1 means no current task, and the update is skipped.
        if (id == -1) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("finish_size",
                finishSize);
        context.getContentResolver().update(
                TransmissionContract.buildTransferTaskTypeUri(mode, id),
                values, null, null);
    }


    /**
     * 更新Http Content-Etag
     *
     * @param etag Content-Etag
     */
    public void updateHttpEtag(Context context, long id, String etag) {
        // The id is inlined into an explicit _id selection on the device/uid URI instead of going
        // through an id-based URI.
        String where = "_id" + "=" + id;
        ContentValues values = new ContentValues();
        values.put(
                "http_etag", etag);

        int result = context.getContentResolver().update(
                TransmissionContract.buildDeviceUidUri(mode,
                        AccountUtils.getInstance().getUid()), values, where, null);

        StringBuilder builder = new StringBuilder();
        builder.append("updateRecieveRequestETag ").append(etag).append(" ")
                .append(result);
    }

    /**
     * 暂停任务
     */
    public void pauseTaskByFile(Context context, BaseTransferTask file) {
        // Only a running row (state 1) with this session, file index and device is moved to paused
        // (2). Rows in other states are left alone.
        ContentValues values = new ContentValues();
        values.put("transfer_state", 2);
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("session_id").append("=? AND ")
                .append("file_id")
                .append("=").append(file.fileIndex).append(" AND ")
                .append("transfer_state").append("=").append(1)
                .append(" AND ").append("transfer_mac_address")
                .append("=?");
        context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values,
                whereBuilder.toString(),
                new String[]{String.valueOf(file.sessionId), String.valueOf(file.deviceId)});
    }

    /**
     * 删除附属文件
     */
    public void deleteByParentName(Context context, String parentName) {
        // Removes only finished (state 4) receive rows (type 1) with this parent_name. parent_name
        // is written only by mode-2 inserts.
        context.getContentResolver()
                .delete(TransmissionContract
                                .buildTransferStateByUidUri(mode,
                                        AccountUtils.getInstance().getUid()),
                        "parent_name" + "=?"
                                + " AND " + "transfer_type"
                                + "=1"
                                + " AND " + "transfer_state"
                                + "=4", new String[]{parentName});
    }

    /**
     * 删除多个任务
     */
    public void deleteByIds(Context context,
                            List<BaseTransferTask> successFileList) {
        // The ids come from each task's taskId; for example, ids 5 and 6 give "_id IN (5,6)".
        String ids = buildIdList(successFileList);
        context.getContentResolver().delete(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), "_id" + " IN "
                        + ids, null);
    }

    /**
     * 暂停任务
     */
    public boolean pauseTransferById(Context context, long firstTransferId) {
        // Same as pauseTransfer, but addresses the row through buildReceiveStateUri.
        return context.getContentResolver().update(
                TransmissionContract.buildReceiveStateUri(mode,
                        firstTransferId), stateValues(2), null, null) > 0;
    }

    /**
     * 将任务标记为中断
     */
    public boolean markInterruptedById(Context context, long firstTransferId,
                                       int errorCode) {
        // Receive-state-URI form of markInterrupted. requeueOrInterrupt calls it with code 1.
        ContentValues values = stateValues(3);
        values.put("extra_info", errorCode);
        return context.getContentResolver().update(
                TransmissionContract.buildReceiveStateUri(mode,
                        firstTransferId), values, null, null) > 0;
    }

    /**
     * 在数据库中添加接收端文件信息
     */
    public boolean insertReceiveItems(Context context,
                                      ArrayList<BaseTransferTask> mModifyList) {
        // Each task becomes an insert with transfer_type 1 and extra_info 0, applied as one batch.
        ArrayList<ContentProviderOperation> operationList = buildReceiveOperations(mModifyList);
        return applyOperations(context, operationList);
    }

    /**
     * 更新当前任务的已完成大小
     */
    public void updateFinishSizeForId(Context context, long currentTaskId, long finishSize) {
        // -1 means no current task. Otherwise the row is addressed through the receive task-type
        // URI.
        if (currentTaskId == -1) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("finish_size",
                finishSize);
        context.getContentResolver().update(
                TransmissionContract.buildReceiveTaskTypeUri(mode,
                        currentTaskId), values, null, null);
    }

    /**
     * 删除任务：已完成的接收任务仅标记为删除，其余任务直接删除
     */
    public void deleteTransferItems(Context context,
                                    ArrayList<BaseTransferTask> deleteList) {
        // where is the parenthesised id list, such as "(5,6)", so each selection below reads "_id
        // IN (5,6) AND ...".
        String where = buildIdList(deleteList);
        ContentValues values = new ContentValues();
        values.put("is_delete", 1);
        // The first pass only flags finished receive rows (state 4, type 1) with is_delete=1 and
        // keeps them in the table.
        String receiveWhere = where + " AND " + "transfer_state" + "="
                + 4 + " AND " + "transfer_type" + "="
                + 1;
        context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values,
                "_id" + " IN " + receiveWhere, null);

        // The second selection is the complement for types 0 and 1: unfinished rows or send rows.
        // The inner parentheses keep the OR from escaping the id filter. For example, with ids 5
        // (finished receive) and 6 (running send), row 5 is flagged and row 6 is deleted.
        receiveWhere = where + " AND (" + "transfer_state" + "<>"
                + 4 + " OR " + "transfer_type" + "="
                + 0 + ")";
        context.getContentResolver().delete(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()),
                "_id" + " IN " + receiveWhere, null);
    }

    /**
     * 更新任务为完成状态
     */
    public boolean markFinished(Context context, long finishedTaskId) {
        // finish_time is wall-clock milliseconds from System.currentTimeMillis.
        ContentValues values = new ContentValues();
        values.put("transfer_state", 4);
        values.put("finish_time", System.currentTimeMillis());
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateUri(mode,
                        finishedTaskId), values, null, null) > 0;
    }

    /**
     * 查询是否有传输中的任务
     */
    public boolean hasActiveTransfers(Context context, List<String> macList) {
        // Counts rows in state 1 or 0 of any type, limited to the given macs when the list is
        // non-empty.
        String where = "";
        if (!CollectionUtils.isCollectionEmpty(macList)) {
            where = "transfer_state" + " IN(" + 1 + "," + 0
                    + ")" + " AND " + "transfer_mac_address" + " IN " + buildInList(macList);
        } else {
            where = "transfer_state" + " IN(" + 1 + "," + 0
                    + ")";
        }
        // A COUNT(*) projection returns one row holding the count.
        Cursor cursor = context.getContentResolver().query(TransmissionContract.buildDeviceUidUri(mode,
                AccountUtils.getInstance().getUid()), new String[]{"COUNT(*)"}, where, null, null);
        try {
            // A null cursor or one without a row falls through to false, and the cursor is closed
            // in every case.
            if (CursorUtils.hasRow(cursor)) {
                return cursor.getInt(0) > 0;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * 将指定Mac地址设备的活动任务标记为中断
     */
    public int pauseActiveIn(Context context, ArrayList<String> macList) {
        // Mirror of pauseActiveExcept that targets the listed devices instead of excluding them.
        // It has no empty-list branch, so an empty list is inlined as "IN ()".
        ContentValues values = new ContentValues();
        values.put("transfer_state", 3);
        values.put("extra_info", 1);
        String where = buildActiveSelection();
        String inList = buildInList(macList);
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values,
                where + " AND " + "transfer_mac_address" + " IN "
                        + inList, null);
    }

    /**
     * 更新文件的最后修改时间
     */
    public void updateFileMtimeById(Context context, long currentTaskId, long fileLastModifyTime) {
        // Same change as updateFileMtime, but through an explicit _id selection on the device/uid
        // URI.
        String where = "_id" + "=" + currentTaskId;
        ContentValues values = new ContentValues();
        values.put("file_mtime", fileLastModifyTime);
        int result = context.getContentResolver().update(
                TransmissionContract.buildDeviceUidUri(mode,
                        AccountUtils.getInstance().getUid()), values, where, null);

        StringBuilder builder = new StringBuilder();
        builder.append("updateFileLastModifyTime ").append(fileLastModifyTime).append(" ")
                .append(result);
    }

    /**
     * 更新任务为完成状态
     */
    public boolean markFinishedByUri(Context context, long finishedTaskId) {
        // Receive-state-URI form of markFinished.
        ContentValues values = new ContentValues();
        values.put("transfer_state", 4);
        values.put("finish_time", System.currentTimeMillis());
        return context.getContentResolver().update(
                TransmissionContract.buildReceiveStateUri(mode,
                        finishedTaskId), values, null, null) > 0;
    }

    /**
     * 按Mac地址重置中断的接收任务状态
     */
    public int resetPendingForList(Context context, ArrayList<String> macIn) {
        // Receive rows (type 1) on the listed devices that were interrupted with extra_info 1 go
        // back to queued (0).
        ContentValues values = new ContentValues();
        values.put("transfer_state", 0);
        String where = buildMacInSelection(1, macIn);
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values, where, null);
    }

    /**
     * 恢复传输任务
     */
    public boolean resumeTransfer(Context context, long transferTaskId) {
        // Sets state 1 through buildTransferStateUri, whereas startTransfer does the same through
        // buildReceiveStateUri.
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateUri(mode,
                        transferTaskId), stateValues(1), null, null) > 0;

    }

    /**
     * 按Mac地址暂停传输任务
     */
    public int pauseByMacList(Context context, ArrayList<String> macList) {
        // Send rows (type 0) on the listed devices that were interrupted with extra_info 1 become
        // paused (2).
        ContentValues values = new ContentValues();
        values.put("transfer_state", 2);
        String where = buildMacInSelection(0, macList);
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values, where + " AND "
                    + "transfer_state" + "<>" + 1, null);
    }

    /**
     * 开始传输任务
     */
    public boolean startTransfer(Context context, long transferTaskId) {
        // Receive-state-URI counterpart of resumeTransfer; true when a row changed.
        return context.getContentResolver().update(
                TransmissionContract.buildReceiveStateUri(mode,
                        transferTaskId), stateValues(1), null, null) > 0;
    }


    /**
     * 根据Mac地址重新定位排队
     */
    public int requeueByMacList(Context context, ArrayList<String> macList) {
        // Send rows (type 0) on the listed devices that were interrupted with extra_info 1 go back
        // to queued (0).
        ContentValues values = new ContentValues();
        values.put("transfer_state", 0);
        String where = buildMacInSelection(0,
                macList);
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()), values, where + " AND "
                    + "transfer_state" + "<>" + 1, null);
    }

    /**
     * 重新定位排队传输任务
     */
    public boolean requeueTransfer(Context context, long transferTaskId) {
        // Queues a single row by id through the transfer-state URI.
        return context.getContentResolver().update(
                TransmissionContract.buildTransferStateUri(mode,
                        transferTaskId), stateValues(0), null, null) > 0;
    }

    /**
     * 删除接收任务，返回其本地路径
     */
    public ArrayList<String> removeAndListLocalPaths(Context context, ArrayList<BaseTransferTask> selectList) {
        // Each task adds "(session_id=? AND file_id=N)", joined by OR. The session id is bound and
        // the file index is inlined.
        StringBuilder whereBuilder = new StringBuilder();
        ArrayList<String> whereArgs = new ArrayList<String>();
        int size = selectList.size();
        String macAddress = "";
        int startPos = 0;
        boolean shouldPlain = false;
        for (int i = 0; i < size; i++) {
            BaseTransferTask g = selectList.get(i);
            // The device bound at the end is the last task's deviceId, so the tasks are expected
            // to come from one device.
            macAddress = g.deviceId;
            // A task whose sessionId is "*" adds no clause. It sets shouldPlain, which skips the
            // wrapping parentheses, so a list holding only "*" tasks selects every unfinished row
            // of that device.
            if (!"*".equals(g.sessionId)) {
                whereBuilder.append("(")
                        .append("session_id").append("=? AND ")
                        .append("file_id")
                        .append("=").append(g.fileIndex)
                        .append(")");
                whereArgs.add(String.valueOf(g.sessionId));
                // The separator goes only between entries, never after the last one.
                if (i != size - 1) {
                    whereBuilder.append(" OR ");
                }
            } else {
                shouldPlain = true;
            }
        }
        // Wrapping the OR group keeps the state and mac conditions applied to all of it: ((a) OR
        // (b)) AND transfer_state<>4 ...
        if (!shouldPlain) {
            whereBuilder.insert(startPos, "(");
            whereBuilder.append(") AND ");
        }

        whereBuilder.append("transfer_state").append("<>4");
        whereBuilder.append(" AND ").append("transfer_mac_address")
                .append("=?");
        // Added last to match the final placeholder, after all the session arguments.
        whereArgs.add(String.valueOf(macAddress));
        String[] selectionArgs = whereArgs.toArray(new String[whereArgs.size()]);
        StringBuilder selection = new StringBuilder();
        // transfer_type=1 is appended only to the query's copy of the selection; the delete below
        // uses whereBuilder as it stands.
        selection.append(whereBuilder).append(" AND ")
                .append("transfer_type").append("=")
                .append(1);
        Cursor query = context
                .getContentResolver()
                .query(TransmissionContract.buildDeviceUidUri(mode,
                                AccountUtils.getInstance().getUid()),
                        new String[]{"local_path"},
                        selection.toString(), selectionArgs, null);
        // Local paths are read before the delete so the caller still gets them after the rows are
        // gone.
        ArrayList<String> pathList = new ArrayList<String>();
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    do {
                        pathList.add(query.getString(0));
                    } while (query.moveToNext());
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        context.getContentResolver().delete(
                TransmissionContract.buildTransferStateByUidUri(mode,
                        AccountUtils.getInstance().getUid()),
                whereBuilder.toString(), selectionArgs);
        return pathList;
    }

    /**
     * 有已连接设备时重新排队任务，否则将任务标记为中断
     */
    public boolean requeueOrInterrupt(Context context, long id) {
        // With no group members, or when the requeue matches no row, the row is marked interrupted
        // with code 1 instead. That code lets the by-mac reset methods pick it up later. The
        // result is true only when the row was requeued.
        List<String> devices = GroupManager.getMemberIds();
        int updated;
        if (devices != null && !devices.isEmpty()) {
            updated = context.getContentResolver().update(
                    TransmissionContract.buildReceiveStateUri(mode, id),
                    stateValues(0), null, null);
        } else {
            updated = 0;
        }
        if (updated == 0) {
            markInterruptedById(context, id, 1);
        }
        return updated > 0;
    }

    /**
     * Shared by the single-row state changes: a ContentValues holding only transfer_state.
     */
    private ContentValues stateValues(int state) {
        ContentValues values = new ContentValues();
        values.put("transfer_state", state);
        return values;
    }

    /**
     * 查询文件传输状态
     */
    public int getTransferState(Context context, long id) {
        // The id is inlined into the selection on the device/uid URI.
        Cursor cursor = context.getContentResolver().query(
                TransmissionContract.buildDeviceUidUri(mode,
                        AccountUtils.getInstance().getUid()),
                new String[]{"transfer_state"},
                "_id" + "=" + id, null, null);
        // -1 is returned when the cursor is null or no row matches that id.
        int status = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return status;
    }

    /**
     * An empty list returns false without calling applyBatch.
     */
    public boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operationList) {
        ContentProviderResult[] operationAffected = null;
        if (!operationList.isEmpty()) {
            try {
                // On success the list is cleared and true is returned when the result array is
                // non-empty. A RemoteException or OperationApplicationException leaves the result
                // null, so the method returns false and the list is left as it was.
                operationAffected = context.getContentResolver()
                        .applyBatch(P2PShareContract.AUTHORITY,
                                operationList);
                operationList.clear();
            } catch (RemoteException e) {
            } catch (OperationApplicationException e) {
            }
            return operationAffected != null && operationAffected.length != 0;
        }
        return false;
    }

    /**
     * Builds a quoted SQL value list: empty or null entries are skipped and single quotes are
     * doubled. For example, ["a", "", "o'k"] gives ('a','o''k'), and an empty list gives ().
     */
    private String buildInList(List<String> list) {
        StringBuilder inListBuilder = new StringBuilder();
        inListBuilder.append("(");
        for (String sessionId : list) {
            if (!TextUtils.isEmpty(sessionId)) {
                inListBuilder.append("'").append(sessionId.replaceAll("'", "''"))
                        .append("',");
            }
        }
        // A comma exists only if at least one entry was appended, and then it is always the last
        // character, so removing the final character drops the trailing separator.
        int index = inListBuilder.lastIndexOf(",");
        if (index != -1) {
            inListBuilder.deleteCharAt(inListBuilder.length() - 1);
        }
        inListBuilder.append(")");
        return inListBuilder.toString();
    }

    /**
     * For example, (1, ["m1"]) gives "transfer_state=3 AND extra_info=1 AND transfer_type=1 AND
     * transfer_mac_address IN ('m1')". Only rows interrupted with code 1 match.
     */
    private String buildMacInSelection(int transfertype, ArrayList<String> macIn) {
        StringBuilder inClauseBuilder = new StringBuilder();
        inClauseBuilder.append("transfer_state").append("=")
                .append(3);
        inClauseBuilder.append(" AND ").append("extra_info").append("=")
                .append(1);
        inClauseBuilder.append(" AND ").append("transfer_type")
                .append("=").append(transfertype);
        inClauseBuilder.append(" AND ").append("transfer_mac_address")
                .append(" IN ");
        inClauseBuilder.append(buildInList(macIn));
        return inClauseBuilder.toString();
    }

    /**
     * taskId values are numbers and are inlined without quotes; for example, tasks 5 and 6 give
     * (5,6) and an empty list gives ().
     */
    private String buildIdList(List<BaseTransferTask> deleteList) {
        StringBuilder idListBuilder = new StringBuilder();
        idListBuilder.append("(");
        for (BaseTransferTask task : deleteList) {
            idListBuilder.append(task.taskId).append(",");
        }
        int index = idListBuilder.lastIndexOf(",");
        if (index != -1) {
            idListBuilder.deleteCharAt(idListBuilder.length() - 1);
        }
        idListBuilder.append(")");
        return idListBuilder.toString();
    }

    // build column values for receiver
    private ArrayList<ContentProviderOperation> buildReceiveOperations(ArrayList<BaseTransferTask> mModifyList) {
        // One insert per task goes to the receive-task-by-uid URI, with transfer_type fixed at 1,
        // extra_info at 0 and add_time set to now. receive_mac_address comes from clientToken,
        // username from localDeviceId and current_file_index from retryCount.
        int size = mModifyList.size();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(
                size);
        String uid = AccountUtils.getInstance().getUid();
        for (int i = 0; i < size; i++) {
            BaseTransferTask fileInfo = mModifyList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(
                            TransmissionContract.buildReceiveTaskByUidUri(
                                    mode, uid))
                    .withValue(
                            "username",
                            fileInfo.localDeviceId)
                    .withValue(
                            "receive_mac_address",
                            fileInfo.clientToken)
                    .withValue(
                            "transfer_mac_address",
                            fileInfo.deviceId)
                    .withValue("local_path",
                            fileInfo.filePath)
                    .withValue("remote_path",
                            fileInfo.sourceUrl)
                    .withValue("size",
                            fileInfo.fileSize)
                    .withValue("filename",
                            fileInfo.fileName)
                    .withValue("finish_size",
                            fileInfo.transferredBytes)
                    .withValue("file_mtime",
                            fileInfo.modifiedTime)
                    .withValue("transfer_state",
                            fileInfo.status)
                    .withValue(
                            "transfer_type",
                            1)
                    .withValue("is_dir",
                            fileInfo.dirFlag)
                    .withValue("session_id",
                            fileInfo.sessionId)
                    .withValue("file_id",
                            fileInfo.fileIndex)
                    .withValue("file_url",
                            fileInfo.fileUrl)
                    .withValue(
                            "current_file_index",
                            fileInfo.retryCount)
                    .withValue(
                            "add_time",
                            System.currentTimeMillis())
                    .withValue("file_category",
                            fileInfo.fileCategory)
                    .withValue(
                            "extra_info",
                            0)
                    .withValue(
                            "thumbnail_path",
                            fileInfo.thumbnailPath)
                    .withValue(
                            "parent_path",
                            fileInfo.parentPath);

            // parent_name is written only in mode 2, and deleteByParentName relies on it.
            if (mode == 2){
                builder.withValue("parent_name", fileInfo.parentName);
            }
            // The uid is read once before the loop. An empty uid is stored as "0", which updateUid
            // later rewrites to the real account uid.
            if (TextUtils.isEmpty(uid)){
                uid = "0";
            }
            builder.withValue("uid", uid);

            operationList.add(builder.build());
        }
        return operationList;
    }

    /**
     * Writes the same columns as buildReceiveOperations, but to the transfer-task-by-uid URI with
     * transfer_type 0 and extra_info taken from each task's errorCode.
     */
    private ArrayList<ContentProviderOperation> buildSendOperations(ArrayList<BaseTransferTask> fileList) {
        int size = fileList.size();
        String uid = AccountUtils.getInstance().getUid();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(
                size);
        for (int i = 0; i < size; i++) {
            BaseTransferTask f = fileList.get(i);

            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(
                            TransmissionContract
                                    .buildTransferTaskByUidUri(
                                            mode, uid))
                    .withValue(
                            "username", f.localDeviceId)
                    .withValue(
                            "receive_mac_address", f.clientToken)
                    .withValue(
                            "transfer_mac_address", f.deviceId)
                    .withValue("local_path", f.filePath)
                    .withValue("remote_path", f.sourceUrl)
                    .withValue("size", f.fileSize)
                    .withValue("filename", f.fileName)
                    .withValue("finish_size",
                            f.transferredBytes)
                    .withValue("file_mtime",
                            f.modifiedTime)
                    .withValue("transfer_state", f.status)
                    .withValue("transfer_type",
                            0)
                    .withValue("is_dir", f.dirFlag)
                    .withValue("session_id", f.sessionId)
                    .withValue("file_id", f.fileIndex)
                    .withValue("file_url", f.fileUrl)
                    .withValue("current_file_index",
                            f.retryCount)
                    .withValue("add_time",
                            System.currentTimeMillis())
                    .withValue("extra_info", f.errorCode)
                    .withValue("file_category",
                            f.fileCategory)
                    .withValue("thumbnail_path",
                            f.thumbnailPath)
                    .withValue("parent_path",
                            f.parentPath);

            if (mode == 2){
                builder.withValue("parent_name",
                        f.parentName);
            }
            // An empty uid is stored as "0" here as well, so updateUid can reassign these send
            // rows.
            if (TextUtils.isEmpty(uid)){
                uid = "0";
            }
            builder.withValue("uid", uid);
            operationList.add(builder.build());
        }
        return operationList;
    }
}
