/*
 * Keeps one user's overdue-notice data in a content provider: the latest notice, quota tips,
 * resident tips and a coupon. Writes that touch several tables are gathered as
 * ContentProviderOperation lists and sent through applyOperations as one batch under
 * NoticeContract.AUTHORITY, which applies them in list order, so a delete placed before inserts
 * runs first. Every uri is built from userKey, which scopes each read and write to that user.
 * Batch errors of any kind surface as JSONException, and the public methods swallow them,
 * reporting failure only through a false return where one exists.
 */
package com.baidu.netdisA.account.overduestorage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.baidu.netdisA.account.io.model.OverdueNotice;
import com.baidu.netdisA.account.io.model.ResidentNoticeGroup;
import com.baidu.netdisA.account.io.model.ResidentNoticeItem;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OverdueNoticeStore {
    /**
     * Key passed to every uri builder; the store reads and writes only rows under this key.
     */
    protected String userKey;

    public OverdueNoticeStore(String userKey) {
        this.userKey = userKey;
    }

    /**
     * A delete with no selection, so it removes all of this user's notice rows.
     */
    private ContentProviderOperation buildClearNoticeOp() {
        return ContentProviderOperation.newDelete(NoticeUris.buildUri(userKey)).build();
    }

    /**
     * Builds one insert of a tip row into the given uri; callers pass tipType 0 for
     * residentCurrent, 1 for residentPre and 2 for residentPast.
     */
    private ContentProviderOperation buildTipOp(Uri uri, ResidentNoticeItem resident,
            int tipType) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValue("tip_notice", resident.notice)
        .withValue("tip_type", tipType)
        .withValue("start_time", resident.startTime)
        .withValue("end_time", resident.endTime)
        .withValue("redirect_url", resident.redirectUrl);
        return builder.build();
    }

    private ContentProviderOperation buildNoticeOp(OverdueNotice result) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                NoticeUris.buildUri(userKey));
        builder.withValue("notice_title", result.title)
        .withValue("notice_content", result.notice)
        .withValue("notice_pic_url", result.pictureUrl)
        .withValue("notice_state", result.state)
        .withValue("redirect_title", result.redirectContent)
        .withValue("redirect_url", result.redirectUrl)
        .withValue("message_time", result.msgTime)
        .withValue("message_end_time", result.msgEndTime)
        .withValue("message_type", result.msgType);
        return builder.build();
    }

    /**
     * Appends a wipe of the whole quota tip table followed by one insert per non-null tip in the
     * group, so 0 to 3 inserts. Because the batch runs in list order and every call starts with
     * that wipe, when several notices carry a quota group only the tips of the last such notice in
     * the list survive.
     */
    private void addTipOps(ArrayList<ContentProviderOperation> operations, ResidentNoticeGroup quota) {
        Uri uri = QuotaTipUris.buildUri(userKey);
        operations.add(ContentProviderOperation.newDelete(uri).build());
        if (quota.residentCurrent != null) {
            operations.add(buildTipOp(uri, quota.residentCurrent, 0));
        }
        if (quota.residentPre != null) {
            operations.add(buildTipOp(uri, quota.residentPre, 1));
        }
        if (quota.residentPast != null) {
            operations.add(buildTipOp(uri, quota.residentPast, 2));
        }
    }

    /**
     * Sends the whole list as one batch and empties it on success; an empty list sends nothing and
     * returns false. Any exception, checked or runtime, is rethrown as JSONException carrying only
     * its message. Returns true when the provider hands back at least one result.
     */
    private boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations)
            throws JSONException {
        boolean updateAll = false;
        if (!operations.isEmpty()) {
            ContentProviderResult[] results = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                results = resolver.applyBatch(NoticeContract.AUTHORITY, operations);
                operations.clear();
            } catch (RemoteException e) {
                throw new JSONException(e.getMessage());
            } catch (SQLiteException e) {
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                throw new JSONException(e.getMessage());
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
            updateAll = (results != null) && (results.length != 0);
        }
        return updateAll;
    }

    private ContentProviderOperation buildClearCouponOp() {
        return ContentProviderOperation.newDelete(CouponUris.buildUri(userKey)).build();
    }

    /**
     * Same shape as addTipOps, but the tips go to the resident tip uri, not the coupon uri; again
     * only the last notice's group survives the batch.
     */
    private void addCouponOps(ArrayList<ContentProviderOperation> operations, ResidentNoticeGroup resident) {
        Uri uri = ResidentTipUris.buildUri(userKey);
        operations.add(ContentProviderOperation.newDelete(uri).build());
        if (resident.residentCurrent != null) {
            operations.add(buildTipOp(uri, resident.residentCurrent, 0));
        }
        if (resident.residentPre != null) {
            operations.add(buildTipOp(uri, resident.residentPre, 1));
        }
        if (resident.residentPast != null) {
            operations.add(buildTipOp(uri, resident.residentPast, 2));
        }
    }

    /**
     * mark all unread notices as read.
     */
    public void markAllRead(Context context) {
        // A null context makes this a no-op; otherwise every row of the user's notice table with
        // message_is_read 0 is set to 1.
        if (context != null) {
            ContentValues values = new ContentValues(1);
            values.put("message_is_read", 1);
            context.getContentResolver().update(NoticeUris.buildUri(userKey),
                    values,
                    "message_is_read=?",
                    new String[] {"0"});
        }
    }

    /**
     * delete tip of tip_type.
     *
     * @param context the context
     * @param type    the tip type to delete
     */
    public void deleteTipsByType(Context context, int type) {
        if (context != null) {
            Uri uri = QuotaTipUris.buildUri(userKey);
            // type is an int, so the clause holds only a number; for example type 1 gives
            // tip_type=1 and removes every quota tip of that kind.
            String whereClause = "tip_type=" + type;
            context.getContentResolver().delete(uri, whereClause, null);
        }
    }

    /**
     * save coupon, replacing the stored ones.
     *
     * @param context      the context
     * @param couponTitle  coupon's title
     * @param couponNotice coupon's content
     * @param redirectUrl  coupon's url
     * @param couponPicUrl coupon's picture url
     */
    public void insertCoupon(Context context, String couponTitle, String couponNotice,
                             String redirectUrl, String couponPicUrl) {
        if (context != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // Clearing first leaves at most this one coupon stored for the user; the table's
            // UNIQUE url rule alone would only replace a coupon with the same redirect url.
            operations.add(buildClearCouponOp());
            // build save coupon operation .
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(CouponUris.buildUri(userKey));
            builder.withValue("notice_title", couponTitle)
            .withValue("notice_content", couponNotice)
            .withValue("notice_redirect_url", redirectUrl)
            // an empty picture url is stored as "" rather than null.
            .withValue("notice_pic_url", TextUtils.isEmpty(couponPicUrl) ? "" : couponPicUrl)
            .withValue("message_is_read", 0);
            operations.add(builder.build());
            try {
                // The boolean result is dropped and failures are ignored, so callers cannot tell
                // whether the coupon was saved.
                applyOperations(context, operations);
            } catch (JSONException e) {
                // ignore.
            }
        }
    }

    /**
     * save the latest notice and the tips of the given notices.
     *
     * @param context the context
     * @param notices list of notices
     * @return true if success
     */
    public boolean saveNotices(Context context, List<OverdueNotice> notices) {
        boolean updateAll = false;
        // An empty list returns false without touching the provider.
        if (!CollectionUtils.isCollectionEmpty(notices)) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // The notice table is wiped first, so after the batch it holds only the single notice
            // chosen below.
            operations.add(buildClearNoticeOp());
            OverdueNotice last = null;
            for (OverdueNotice next : notices) {
                // Keeps the notice with the largest msgTime, the first one on ties; for msgTimes
                // 5, 9, 9 the first 9 is kept, since 9 < 9 is false.
                if (last != null && last.msgTime < next.msgTime || last == null) {
                    last = next;
                }
                if (next.quota != null) {
                    addTipOps(operations, next.quota);
                }
                if (next.residentNotice != null) {
                    addCouponOps(operations, next.residentNotice);
                }
            }
            if (last != null) {
                operations.add(buildNoticeOp(last));
            }
            try {
                // False comes back both on a failed batch and on an empty result array.
                updateAll = applyOperations(context, operations);
            } catch (JSONException e) {
                // ignore.
            }
        }
        return updateAll;
    }

    /**
     * delete the coupon with the given id.
     */
    public void deleteCouponById(Context context, int keyId) {
        if (null != context) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CouponUris.buildUri(userKey);
            resolver.delete(uri, "_id=?", new String[]{String.valueOf(keyId)});
        }
    }

    public boolean clearOverdueData(Context context) {
        boolean updateAll = false;
        if (null != context) {

            // Wipes notices, quota tips and resident tips in one batch; the coupon table is left
            // as it is.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(3);
            operations.add(buildClearNoticeOp());
            operations.add(ContentProviderOperation.newDelete(QuotaTipUris.buildUri(userKey)).build());
            operations.add(ContentProviderOperation.newDelete(ResidentTipUris.buildUri(userKey)).build());
            try {
                updateAll = applyOperations(context, operations);
            } catch (JSONException e) {
                //ignore
            }
        }
        return updateAll;
    }

    /**
     * Unlike the other methods this has no null check, so appContext must be non-null. It only
     * sends an update whose values set _id to -1 against the CloseDatabaseUris uri for this user;
     * what that does is up to the provider.
     */
    public void invalidateAll(Context appContext) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, -1);
        appContext.getContentResolver().update(CloseDatabaseUris.buildUri(userKey), values, null, null);
    }
}
