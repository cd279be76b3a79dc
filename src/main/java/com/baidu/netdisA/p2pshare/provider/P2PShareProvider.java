/*
 * Serves a content provider over the two transfer tables. URI_MATCHER turns paths into integer
 * codes. doQuery, doInsert, doUpdate and doDelete switch on those codes, choose the table from the
 * device_type parameter and build filters with SelectionBuilder: buildQuery is used for reads and
 * buildWhere for writes. After a write that changes rows, the notify methods signal the request
 * URI and, for some codes, the transfer or receive scheduler URIs. Observers of the pending-task
 * queries (codes 303 and 203) then query again. The database helper is created in onCreate.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class P2PShareProvider extends BaseContentProvider {
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    private UpgradableOpenHelper dbHelper;

    /**
     * Builds the read filter for a code. Codes 201 and 301 select one _id and also require
     * transfer_type 1 or 0 respectively. Code 400 selects one file_id of a session from one sender
     * MAC for the uid. Codes 100 to 102 filter only by uid. Any other code throws. device_type is
     * parsed before the switch, so a URI without it fails even for unsupported codes.
     */
    private SelectionBuilder buildQuery(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        String uid = P2PShareContract.getUid(uri);
        int deviceType = P2PShareContract.getDeviceType(uri);
        String table = P2PShareContract.getTableName(deviceType);

        switch (match) {
            case 201:
                long transferId = TransmissionContract.parseTransferTaskId(uri);
                return builder.setTable(table)
                        .where("_id=?", String.valueOf(transferId))
                        .where("transfer_type=?", "1");

            case 301:
                transferId = TransmissionContract.parseTransferTaskId(uri);
                return builder.setTable(table)
                        .where("_id=?", String.valueOf(transferId))
                        .where("transfer_type=?", "0");

            case 400:
                String sessionId = TransmissionContract.parseTaskIdString(uri);
                int fileId = TransmissionContract.parseCategoryCode(uri);
                String macAddress = TransmissionContract.parseStateKey(uri);
                return builder.setTable(table)
                        .where("session_id=?", sessionId)
                        .where("file_id=?", String.valueOf(fileId))
                        .where("transfer_mac_address=?", macAddress)
                        .where("uid=?", uid);

            case 100:
            case 101:
            case 102:
                return builder.setTable(table).where("uid=?", uid);

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * A # segment matches only digits, while * matches any single segment. For example,
     * transmission/receive_task_type/42 gives 201, but transmission/receive_task_type/scheduler
     * gives 203 because "scheduler" is not numeric.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = P2PShareContract.AUTHORITY;

        matcher.addURI(authority, "transmission", 100);
        matcher.addURI(authority, "transmission/group_by/add_time", 101);
        matcher.addURI(authority, "transmission/group_by/file_category", 102);
        matcher.addURI(authority, "transmission/transfer_state", 103);

        // The 300-series codes use transfer_task_type paths and are paired with transfer_type 0 in
        // the filters. The 200-series codes use receive_task_type paths and are paired with
        // transfer_type 1.
        matcher.addURI(authority, "transmission/transfer_task_type", 300);
        matcher.addURI(authority, "transmission/receive_task_type", 200);

        matcher.addURI(authority, "transmission/transfer_task_type/#", 301);
        matcher.addURI(authority, "transmission/receive_task_type/#", 201);

        matcher.addURI(authority, "transmission/transfer_task_type/transfer_state/#", 302);
        matcher.addURI(authority, "transmission/receive_task_type/transfer_state/#", 202);

        matcher.addURI(authority, "transmission/transfer_task_type/scheduler", 303);
        matcher.addURI(authority, "transmission/receive_task_type/scheduler", 203);

        matcher.addURI(authority, "transmission/session_id/*/remote_macaddress/*/file_id/#", 400);
        return matcher;
    }

    /**
     * Builds the filter for updates and deletes. Unlike buildQuery, it adds no transfer_type
     * condition for 201 and 301, and for 202 and 302 it reads the id with parseReceiveTaskId. Code
     * 100 adds no uid filter, so only the caller's selection narrows the rows. Code 103 limits the
     * rows to the URI's uid.
     */
    private SelectionBuilder buildWhere(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = URI_MATCHER.match(uri);
        int deviceType = P2PShareContract.getDeviceType(uri);
        // Uses the same rule as P2PShareContract.getTableName: device type 2 maps to
        // pc_transmission and every other value maps to transmission.
        String table = (deviceType == 2) ? "pc_transmission" : "transmission";

        switch (match) {
            case 201:
            case 301:
                long id = TransmissionContract.parseTransferTaskId(uri);
                builder.setTable(table).where("_id=?", String.valueOf(id));
                break;

            case 202:
            case 302:
                id = TransmissionContract.parseReceiveTaskId(uri);
                builder.setTable(table).where("_id=?", String.valueOf(id));
                break;

            case 400:
                String sessionId = TransmissionContract.parseTaskIdString(uri);
                int fileId = TransmissionContract.parseCategoryCode(uri);
                builder.setTable(table)
                        .where("session_id=?", sessionId)
                        .where("file_id=?", String.valueOf(fileId))
                        .where("transfer_mac_address=?", TransmissionContract.parseStateKey(uri))
                        .where("uid=?", P2PShareContract.getUid(uri));
                break;

            case 100:
                builder.setTable(table);
                break;

            case 103:
                String uid = P2PShareContract.getUid(uri);
                builder.setTable(table).where("uid=?", uid);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {}

    @Override
    public void notifyDeleted(Uri uri) {
        // When the base class's suppressNotify flag reads true, this method sends no change
        // notifications at all.
        if (!suppressNotify.get()) {
            final int match = URI_MATCHER.match(uri);
            String uid = P2PShareContract.getUid(uri);
            int deviceType = P2PShareContract.getDeviceType(uri);
            // The request URI is always notified first. Code 103 can touch rows of either
            // direction, so it also notifies both scheduler URIs. Transfer-side codes add only the
            // transfer scheduler URI, and receive-side codes add only the receive scheduler URI.
            getContext().getContentResolver().notifyChange(uri, null, false);
            if (103 == match) {
                getContext().getContentResolver().notifyChange(TransmissionContract.buildTransferSchedulerUri(deviceType, uid), null, false);
                getContext().getContentResolver().notifyChange(TransmissionContract.buildReceiveSchedulerUri(deviceType, uid), null, false);
            } else if (301 == match || 300 == match) {
                getContext().getContentResolver().notifyChange(TransmissionContract.buildTransferSchedulerUri(deviceType, uid), null, false);
            } else if (201 == match || 200 == match) {
                getContext().getContentResolver().notifyChange(TransmissionContract.buildReceiveSchedulerUri(deviceType, uid), null, false);
            }
        }
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        if (!suppressNotify.get()) {
            final int match = URI_MATCHER.match(uri);
            String uid = P2PShareContract.getUid(uri);
            int deviceType = P2PShareContract.getDeviceType(uri);
            // Only inserts through codes 300 and 200 send notifications. Each sends the request
            // URI plus the matching scheduler URI, so a waiting pending-task cursor sees the new
            // row.
            if (300 == match) {
                final ContentResolver resolver = getContext().getContentResolver();
                resolver.notifyChange(uri, null, false);
                resolver.notifyChange(TransmissionContract.buildTransferSchedulerUri(deviceType, uid), null, false);
            } else if (200 == match) {
                final ContentResolver resolver = getContext().getContentResolver();
                resolver.notifyChange(uri, null, false);
                resolver.notifyChange(TransmissionContract.buildReceiveSchedulerUri(deviceType, uid), null, false);
            }
        }
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        if (!suppressNotify.get()) {
            final int match = URI_MATCHER.match(uri);
            final String uid = P2PShareContract.getUid(uri);
            final int deviceType = P2PShareContract.getDeviceType(uri);

            // The state-item codes 302 and 202 also notify their scheduler URI. A plain item
            // update through 301 or 201 notifies only the request URI.
            getContext().getContentResolver().notifyChange(uri, null, false);
            if (103 == match) {
                getContext().getContentResolver().notifyChange(TransmissionContract.buildTransferSchedulerUri(deviceType, uid), null, false);
                getContext().getContentResolver().notifyChange(TransmissionContract.buildReceiveSchedulerUri(deviceType, uid), null, false);
            } else if (302 == match) {
                getContext().getContentResolver().notifyChange(TransmissionContract.buildTransferSchedulerUri(deviceType, uid), null, false);
            } else if (202 == match) {
                getContext().getContentResolver().notifyChange(TransmissionContract.buildReceiveSchedulerUri(deviceType, uid), null, false);
            }
        }
    }

    @Override
    protected boolean needsTransaction(final Uri uri) {
        return true;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        // Stays null unless the insert returns a positive row id. Otherwise it becomes the item
        // URI for the new _id under the same device type.
        Uri result = null;
        int match = URI_MATCHER.match(uri);
        int deviceType = P2PShareContract.getDeviceType(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final String table = P2PShareContract.getTableName(deviceType);
        long id = 0;

        switch (match) {
            case 200:
                // CONFLICT_IGNORE makes a row that breaks a constraint be skipped, and
                // insertWithOnConflict then returns -1, so no notification is sent and null is
                // returned. On pc_transmission, this statement-level rule overrides the table's ON
                // CONFLICT REPLACE, so the earlier row is kept.
                id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    notifyInserted(uri, values);
                    result = TransmissionContract.buildReceiveTaskTypeUri(deviceType, id);
                }
                break;
            case 300:
                // A plain insert returns -1 on failure. On pc_transmission, a duplicate key falls
                // under the table's REPLACE rule, which removes the old row and returns a new _id.
                id = db.insert(table, null, values);
                if (id > 0) {
                    notifyInserted(uri, values);
                    result = TransmissionContract.buildTransferTaskTypeUri(deviceType, id);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Item codes return the item MIME type and list codes return the dir type. Codes 101, 102,
        // 103, 200, 300 and 400, and unmatched URIs, reach the default branch and throw.
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case 201:
            case 301:
                return "vnd.android.cursor.item/vnd.netdisk.p2pshare.transmission";

            case 100:
                return "vnd.android.cursor.dir/vnd.netdisk.p2pshare.transmission";

            case 202:
            case 302:
                return "vnd.android.cursor.item/vnd.netdisk.p2pshare.transmission";

            case 203:
            case 303:
                return "vnd.android.cursor.dir/vnd.netdisk.p2pshare.transmission";

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows = buildWhere(uri).where(selection, selectionArgs).update(db, values);
        // Notifications go out only when at least one row changed, so an update that matches
        // nothing wakes no observers.
        if (rows > 0) {
            notifyUpdated(uri, values);
        }
        return rows;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The count covers only the rows matched directly. Child rows removed by the
        // directories_delete trigger on transmission are not included.
        int rows = buildWhere(uri).where(selection, selectionArgs).delete(db);
        if (rows > 0) {
            notifyDeleted(uri);
        }
        return rows;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        final String uid = P2PShareContract.getUid(uri);
        final int deviceType = P2PShareContract.getDeviceType(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        String table = P2PShareContract.getTableName(deviceType);

        switch (match) {
            // Lists pending send tasks: transfer_state 0 and transfer_type 0 for the uid, oldest
            // _id first. The caller's selection and sort order are ignored.
            case 303:
                c = db.query(table, projection, "transfer_state=? AND "
                                + "transfer_type=? AND " + "uid=?", new String[]{
                                "0", "0",
                                uid}, null, null, "_id ASC");

                if (c != null) {
                    c.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;

            case 203:
                // Returns at most one pending receive task, because "LIMIT 1" is appended to the
                // order-by text. Device type 1 takes only rows whose parent_path is NULL. Other
                // device types take only rows with is_dir=0.
                String taskFilter = "";
                if (deviceType == 1) {
                    taskFilter += "transfer_state=? AND "
                            + "transfer_type=? AND "
                            + "uid=?"
                            + " AND parent_path IS NULL";
                } else {
                    taskFilter += "transfer_state=? AND "
                            + "transfer_type=? AND "
                            + "uid=?"
                            + " AND is_dir=0";
                }
                c = db.query(table, projection, taskFilter, new String[]{
                                "0", "1", uid},
                        null, null, "_id ASC LIMIT 1");

                if (c != null) {
                    c.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;

            case 101: {
                SelectionBuilder builder = buildQuery(uri, match);
                // Groups rows by calendar day of add_time. add_time holds milliseconds, so
                // dividing by 1000 gives Unix seconds, and date() turns that into a UTC day; for
                // example, 86400000 becomes 1970-01-02. The grouped cursor watches the device/uid
                // URI, not the request URI.
                c = builder.where(selection, selectionArgs)
                        .queryWithOptions(db, projection, "date(add_time/1000,'unixepoch')",
                                null, sortOrder, null);
                if (c != null) {
                    c.setNotificationUri(getContext().getContentResolver(),
                            TransmissionContract.buildDeviceUidUri(deviceType, uid));
                }
            }
            break;

            case 102: {
                SelectionBuilder builder = buildQuery(uri, match);
                c = builder.where(selection, selectionArgs)
                        .queryWithOptions(db, projection, "file_category", null,
                                sortOrder, null);
                if (c != null) {
                    c.setNotificationUri(getContext().getContentResolver(),
                            TransmissionContract.buildDeviceUidUri(deviceType, uid));
                }
            }
            break;

            default: {
                // Every other code goes through buildQuery, which handles 100, 201, 301 and 400
                // and throws UnsupportedOperationException for the rest, such as 103, 200 or 302.
                SelectionBuilder builder = buildQuery(uri, match);
                c = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
                if (c != null) {
                    c.setNotificationUri(getContext().getContentResolver(), uri);
                }
            }
            break;
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper. The database itself is opened by the getReadableDatabase or
        // getWritableDatabase call in each operation.
        dbHelper = new P2PShareDbHelper(getContext());
        return true;
    }
}
