/*
 * Helpers that read and write transfer tasks and bound devices through the ContentResolver, so
 * every change passes through the device provider and its notification gates. Task lists are
 * written as one applyBatch of inserts on the no-notify URI, followed by a single notifyChange.
 * Bound devices are replaced by one batch that deletes every row and then inserts each bean.
 * Selections that embed ids build SQL literals by doubling single quotes.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.device.devicepush.network.model.BoundDeviceInfoBean;
import com.baidu.netdisA.device.devicepush.network.model.TransferTaskBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceProviderOps {

    /**
     * Uses the notifying list URI. Because task_id is unique in the table, a non-null id updates
     * at most one row, so the result is 0 or 1.
     */
    public static int updateStateExtra(Context context, String taskId, int stateExtra) {

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(TransmissionUri.STATE_EXTRA, stateExtra);
        String where = TransmissionUri.TASK_ID + "=?";
        String[] selectionArgs = {taskId};
        return resolver.update(
                TransmissionUri.getTransmissionsUri(),
                values, where, selectionArgs
        );
    }

    /**
     * For bindid "ab'c" this yields device_id='ab''c' and status='1'. String.valueOf turns a null
     * id into the text 'null'.
     */
    private static String buildOnlineDeviceSelection(String bindid) {
        StringBuilder sb = new StringBuilder();
        // quotes are doubled so the id stays inside the SQL literal
        sb.append(BoundDeviceColumns.DEVICE_ID).append("=\'")
                .append(String.valueOf(bindid).replace("\'", "\'\'")).append("\'")
                .append(" and ").append(BoundDeviceColumns.STATUS).append("=\'").append(1)
                .append("\'");
        return sb.toString();
    }

    /**
     * For ["a", "b'c"] this yields ('a','b''c'). The last character removed is the trailing comma,
     * and an empty list yields "()".
     */
    private static String buildInClause(List<String> taskIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String id : taskIds) {
            // quotes are doubled so the id stays inside the SQL literal
            sb.append("\'").append(String.valueOf(id).replace("\'", "\'\'")).append("\',");
        }
        if (sb.lastIndexOf(",") != -1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();
    }

    public static void deleteTasks(Context context, ArrayList<String> taskIds) {
        // A null or empty list is skipped, so no "IN ()" selection is ever sent. The ids are
        // inlined into the SQL, so no selection arguments are passed.
        if (taskIds != null && !taskIds.isEmpty()) {
            ContentResolver resolver = context.getContentResolver();
            String clause = buildInClause(taskIds);
            String selection = TransmissionUri.TASK_ID + " IN " + clause;
            resolver.delete(TransmissionUri.getTransmissionsUri(), selection, null);
        }
    }

    /**
     * itemBeans must be non-null, and each bean should already have gone through build(), because
     * its status is stored as transfer_state. Each insert replaces any row with the same task_id.
     * Using the no-notify URI keeps the batch from notifying once per row, and the single
     * notifyChange afterwards runs whether or not the batch succeeded.
     */
    public static void insertTransferTasks(Context context, List<TransferTaskBean> itemBeans) {
        ArrayList<ContentProviderOperation> operations;
        int size = itemBeans.size();
        operations = new ArrayList<ContentProviderOperation>(size);
        for (int i = 0; i < size; i++) {
            TransferTaskBean itemBean = itemBeans.get(i);
            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(TransmissionUri.getUriNoNotify())
                    .withValue(TransmissionUri.TASK_ID, itemBean.taskId)
                    .withValue(TransmissionUri.TASK_TYPE, itemBean.status)
                    .withValue(TransmissionUri.FILE_APTH, itemBean.serverPath)
                    .withValue(TransmissionUri.FINISH_SIZE, itemBean.finishSize)
                    .withValue(TransmissionUri.FILE_NAME, itemBean.fileName)
                    .withValue(TransmissionUri.FILE_CATEGORY, itemBean.fileCategory)
                    .withValue(TransmissionUri.STATE_EXTRA, itemBean.statusExtra)
                    .withValue(TransmissionUri.FINISH_SIZE, itemBean.finishSize)
                    .withValue(TransmissionUri.FILE_SIZE, itemBean.fileSize)
                    .withValue(TransmissionUri.SRC_DEVICE_ID, itemBean.srcDeviceId)
                    .withValue(TransmissionUri.DEST_DEVICE_ID, itemBean.destDeviceId)
                    .withValue(TransmissionUri.TRANSMISSION_TIME, itemBean.createTime)
                    .withValue(TransmissionUri.TASK_MODIFY_TIME, itemBean.mTime)
                    .withValue(TransmissionUri.PROGRESS, itemBean.process)
                    .build();
            operations.add(operation);
        }
        applyOperations(context, operations);
        context.getContentResolver().notifyChange(TransmissionUri.getTransmissionsUri(), null, false);
    }

    /**
     * A null selection deletes every task row. With notify false, observers of the list are not
     * told.
     */
    public static void clearTransferTasks(Context context, boolean notify) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        if (notify) {
            uri = TransmissionUri.getTransmissionsUri();
        } else {
            uri = TransmissionUri.getUriNoNotify();
        }
        resolver.delete(uri, null, null);
    }

    /**
     * Returns true only if a bound device with that id and status '1' exists. A null cursor or a
     * failing count gives false.
     */
    public static boolean isDeviceBound(Context context, String bindId) {
        ContentResolver resolver = context.getContentResolver();
        String where = buildOnlineDeviceSelection(bindId);
        Cursor cursor = resolver.query(
                BoundDeviceUri.getBoundDeviceUri(),
                DeviceContract.BoundDeviceIdQuery.PROJECTION,
                where, null, null
        );
        boolean result = false;
        if (cursor != null) {
            try {
                result = cursor.getCount() > 0;
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("getAllBackedUp fail, message:").append(e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Adds one insert per non-null bean to the caller's list, which may already hold other
     * operations, and then applies them all. Any exception thrown while applying is swallowed and
     * reported as false.
     */
    private boolean addBoundDeviceOps(Context context, List<BoundDeviceInfoBean> infoBeans,
            ArrayList<ContentProviderOperation> operations) {
        int size = infoBeans.size();
        for (int i = 0; i < size; i++) {
            BoundDeviceInfoBean infoBean = infoBeans.get(i);
            if (infoBean != null) {
                Uri uri = BoundDeviceUri.getUriNoNotify();
                ContentProviderOperation operation = buildBoundDeviceInsert(uri, infoBean).build();
                operations.add(operation);
            }
        }

        boolean result = false;
        try {
            result = applyOperations(context, operations);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Operations run in list order under the authority DeviceContract.appPackageName. The result
     * is false for an empty list, for a batch that threw, or for an empty result array. The list
     * is cleared only on success, so a failed batch leaves it for the caller.
     */
    public static boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        boolean result = false;
        if (!operations.isEmpty()) {
            ContentProviderResult[] results = null;
            try {
                results = context.getContentResolver().applyBatch(DeviceContract.appPackageName, operations);
                operations.clear();
            } catch (RemoteException e) {
                // ignore
            } catch (OperationApplicationException e) {
                // ignore
            }
            result = (results != null && results.length != 0);
        }
        return result;
    }

    /**
     * Counts matching rows; the full projection is fetched although only the count is used.
     */
    public int countBoundDevices(Context context, String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                BoundDeviceUri.getBoundDeviceUri(),
                DeviceContract.BoundDeviceListQuery.PROJECTION,
                selection, selectionArgs, null
        );
        int count = 0;
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Sets only eleven columns, from device_id to device_capacity; the rest stay NULL. The builder
     * is returned unbuilt so callers can add values before build().
     */
    public ContentProviderOperation.Builder buildBoundDeviceInsert(Uri uri, BoundDeviceInfoBean infoBean) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri)
                .withValue(BoundDeviceColumns.DEVICE_ID, infoBean.getDeviceId())
                .withValue(BoundDeviceColumns.DEVICE_TYPE, infoBean.getDeviceType())
                .withValue(BoundDeviceColumns.STATUS, infoBean.getStatus())
                .withValue(BoundDeviceColumns.CTIME, infoBean.getCTime())
                .withValue(BoundDeviceColumns.MTIME, infoBean.getMTime())
                .withValue(BoundDeviceColumns.IS_AUTH, infoBean.getIsAuth())
                .withValue(BoundDeviceColumns.DEVICE_DESC, infoBean.getDeviceDesc())
                .withValue(BoundDeviceColumns.DEVICE_CATEGORY, infoBean.getDeviceCategory())
                .withValue(BoundDeviceColumns.HAS_ACCESS_TOKEN, infoBean.getHasAccessToken())
                .withValue(BoundDeviceColumns.IS_ONLINE, infoBean.getIsOnline())
                .withValue(BoundDeviceColumns.DEVICE_CAPACITY, infoBean.getCapacity());
        return builder;
    }

    public boolean replaceBoundDevices(Context context, List<BoundDeviceInfoBean> infoBeans) {
        ContentProviderOperation operation;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The delete without a selection runs first in the same batch, so the stored list is fully
        // replaced. An empty infoBeans still clears the table.
        operation = ContentProviderOperation.newDelete(BoundDeviceUri.getUriNoNotify()).build();
        operations.add(operation);
        boolean add = addBoundDeviceOps(context, infoBeans, operations);
        // Sent after the batch whether or not it succeeded.
        context.getContentResolver().notifyChange(BoundDeviceUri.getUriNoNotify(), null, false);
        return add;
    }
}
