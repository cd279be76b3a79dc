/*
 * Records, per user, which call logs have already been backed up, using the local call-log content
 * provider. saveBackedUp turns IDs into insert operations and applies them as one batch, and
 * queryBackedUp reads the stored IDs back. Both use URIs from CallLogUris that carry the user ID
 * as a query parameter, which the provider turns into a user_id filter.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CallLogBackupHelper 保存备份成功的callLog
 */
public class CallLogBackupHelper {

    /**
     * The user ID goes both into the URI and into the inserted values. The table's
     * UNIQUE(calllog_id,user_id) ON CONFLICT IGNORE rule skips IDs that are already stored.
     */
    private ContentProviderOperation buildInsertOperation(String userId, String callId) {
        Uri insertUri = CallLogUris.forCallLogs(userId);
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
        builder.withValue("user_id", userId)
                .withValue("calllog_id", callId);
        // Disallows yielding after this operation, so the batch runs without pausing for other
        // database users.
        builder.withYieldAllowed(false);
        return builder.build();
    }

    private ContentProviderResult[] applyBatch(Context context,
            ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] providerResults = null;
        // A null or empty list skips the provider and returns null. Any exception from applyBatch
        // also leaves the result null, so a null return means nothing was written or the batch
        // failed.
        if (CollectionUtils.isCollectionEmpty(operations) == false) {
            StringBuilder builder = new StringBuilder("batch size =");
            builder.append(operations.size());
            try {
                providerResults = context
                        .getContentResolver()
                        .applyBatch(CallLogContract.AUTHORITY, operations);
                // The list is cleared only after a successful batch; on failure it keeps its
                // operations.
                operations.clear();
            } catch (RemoteException ex) {
            } catch (OperationApplicationException e) {
            } catch (Exception ex) {
            }
        }

        return providerResults;
    }

    /**
     * Returns null rather than an empty list when the cursor is null, has no rows, or reading
     * fails.
     */
    public List<String> queryBackedUp(Context ctx, String userId) {
        Cursor cur = ctx.getContentResolver().query(
                CallLogUris.forCallLogs(userId), CallLogContract.BackedUpQuery.PROJECTION,
                null, null, null);
        List<String> result = null;
        try {
            if (null != cur && cur.moveToFirst()) {
                result = new ArrayList<String>(cur.getCount());
                // Column 1 is calllog_id in BackedUpQuery.PROJECTION, so reordering that
                // projection changes what is read here.
                result.add(cur.getString(1));
                while (cur.moveToNext()) {
                    result.add(cur.getString(1));
                }
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder("getAllBackedUp fail, message:");
            builder.append(e.getMessage());
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return result;
    }

    public ContentProviderResult[] saveBackedUp(Context ctx, String userId, List<String> beans) {
        ContentProviderResult[] providerResults = null;
        // A null or empty ID list returns null without touching the provider.
        if (CollectionUtils.isCollectionEmpty(beans) == true) {
            return providerResults;
        }
        ArrayList<ContentProviderOperation> mBatch = new ArrayList<ContentProviderOperation>();
        for (String id : beans) {
            // An ID whose operation cannot be built is skipped, and the rest are still applied.
            try {
                ContentProviderOperation op = buildInsertOperation(userId, id);
                mBatch.add(op);
            } catch (Exception e) {
            }
        }
        providerResults = applyBatch(ctx, mBatch);
        return providerResults;
    }

}
