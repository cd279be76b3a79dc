/*
 * Pulls the share messages for one category entry (a month, a sender or a file type, chosen by
 * category 1 to 3) page by page using a server cursor. Control runs through a fixed sequence:
 * fetchCategoryMsgDetail in a loop, applyOperations on everything collected, then a local query
 * that counts the stored messages. The receiver gets the final cursor, that local count and the
 * has-more flag with code 1, or code 2 if any page fails. RemoteException and IOException go to
 * ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.OperationBatch;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleCategoryUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class CategoryMsgDetailJob extends CloudP2PSyncJob {

    public CategoryMsgDetailJob(Context context, Intent intent, ResultReceiver receiver,
            String userId, String accessToken) {
        super("GetCategoryMsgDetailJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * 获取分类消息详情的操作
     * 
     * @param spaceType 空间类型
     * @param toUkOrGid 贡献人或群ID
     * @param category 分类 月或者类型
     * @param value 具体某年 某月 或类型
     * @param startCursor 查询起始游标
     * @return 操作或空
     */
    public OperationBatch fetchCategoryMsgDetail(String userId, String accessToken, int spaceType,
            long toUkOrGid, int category, long detailLabel, int value, String startCursor)
            throws RemoteException, IOException {
        // Null means the API client could not be built or the reply could not be parsed, and doRun
        // counts that as a failed page.
        OperationBatch respon = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            respon = api.listCategoryShares(spaceType, toUkOrGid, category, detailLabel, value,
                    startCursor);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        return respon;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Missing extras default to 0. The cursor is null when the intent has none, and it is
        // passed through as the starting cursor.
        long toUKOrGID = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", 0);
        int spaceType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        long query = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", 0);
        int category = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY",
                0);
        int value = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE", 0);
        String cursor = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CURSOR");
        // Stays true unless some page comes back null.
        boolean success = true;
        int totalCount = 0;
        int hasmore = 0;
        // Collects operations from every page so they are applied in a single applyOperations call
        // after the loop.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            /**
             * 当后台传回的是没有数据，或第一次传回的数据量为0，但任然需要拉取本分类下的数据 那么一次必须拉回不能低于 25 条数据
             */
            do {
                // Each pass resumes from the cursor returned by the previous one. For example,
                // with hasmore 1 and pages of 10, 10 and 8, totalCount goes 10, 20, 28 and the
                // loop stops at 28 because it is not below 25. A page with hasmore 0 stops it at
                // once.
                OperationBatch temp = fetchCategoryMsgDetail(userId, accessToken, spaceType,
                        toUKOrGID, category, query, value, cursor);
                // A failed page ends the loop, but pages already gathered in ops are still applied
                // below, even though the receiver then gets code 2.
                if (temp == null) {
                    success = false;
                    break;
                } else {
                    // The batch's message field carries the next cursor, resultCode carries the
                    // has-more flag, and count is added to the running total.
                    cursor = temp.message;
                    hasmore = temp.resultCode;
                    totalCount += temp.count;
                    ops.addAll(temp.operations);
                }
                new StringBuilder().append("  get ShareFileFragment getCategoryMsgDetail data count: ").append(totalCount).append(" hasmore: ").append(hasmore);
            } while (hasmore == 1 && totalCount < 25);

            // Applied before the local query, so the count below includes the rows just written.
            applyOperations(context, ops);
            if (receiver != null) {
                if (success) {
                    Bundle bundle = new Bundle();
                    // Stays null for categories outside 1 to 3, which leads to a count of 0.
                    Cursor queryCursor = null;
                    switch (category) {
                        case 1:
                            if (spaceType == 1) {
                                // Only msg_id is read, and only rows with status 0 or 1 are
                                // counted for the chosen detail entry.
                                queryCursor = context
                                        .getContentResolver().query(
                                        PeopleCategoryUris.buildMonthsDetailUri(
                                                toUKOrGID, userId, query),
                                        new String[] { "msg_id" },
                                        "status=1 OR status=0",
                                        null, null);
                            } else {
                                queryCursor = context
                                        .getContentResolver().query(
                                        CategoryUris.monthDetailUri(
                                                toUKOrGID, userId, query),
                                        new String[] { "msg_id" },
                                        "status=1 OR status=0",
                                        null, null);
                            }
                            break;
                        case 2:
                            if (spaceType == 1) {
                                queryCursor = context
                                        .getContentResolver().query(
                                        PeopleCategoryUris.buildFromUsersDetailUri(
                                                toUKOrGID, userId, query),
                                        new String[] { "msg_id" },
                                        "status=1 OR status=0",
                                        null, null);
                            } else {
                                queryCursor = context
                                        .getContentResolver().query(
                                        CategoryUris.fromUsersDetailUri(
                                                toUKOrGID, userId, query),
                                        new String[] { "msg_id" },
                                        "status=1 OR status=0",
                                        null, null);
                            }
                            break;
                        case 3:
                            if (spaceType == 1) {
                                queryCursor = context
                                        .getContentResolver().query(
                                        PeopleCategoryUris.buildFileTypesDetailUri(
                                                toUKOrGID, userId, query),
                                        new String[] { "msg_id" },
                                        "status=1 OR status=0",
                                        null, null);
                            } else {
                                queryCursor = context
                                        .getContentResolver().query(
                                        CategoryUris.fileTypesDetailUri(
                                                toUKOrGID, userId, query),
                                        new String[] { "msg_id" },
                                        "status=1 OR status=0",
                                        null, null);
                            }
                            break;
                        default:
                            break;

                    }
                    // The reported count is the number of matching local rows, not totalCount from
                    // the server.
                    int originalsize = 0;
                    if (queryCursor != null) {
                        try {
                            originalsize = queryCursor.getCount();
                        } catch (Exception e) {
                            e.getMessage();
                        } finally {
                            // The cursor is closed in finally, even if getCount throws.
                            queryCursor.close();
                        }
                    }
                    // Sends the cursor left after the last page fetched, together with the last
                    // has-more flag.
                    bundle.putString("com.baidu.netdisA.RESULT", cursor);
                    bundle.putInt("com.baidu.netdisA.EXTRA_COUNT", originalsize);
                    bundle.putInt("com.baidu.netdisA.EXTRA_HASMORE", hasmore);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }

    }

}
