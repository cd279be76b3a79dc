/*
 * Downloads one category listing (months, senders or file types) as ContentProviderOperations,
 * then replaces the matching local rows, notifies observers and reports how many operations it
 * got. For category 2 in space type 2, doRun pages through the server 100 entries at a time. Any
 * other combination uses one request. The steps run in a fixed order: delete the old rows,
 * applyOperations, then notifyChange. Space type 1 selects PeopleCategoryUris and every other
 * space type selects CategoryUris.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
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

class CategoryListJob extends CloudP2PSyncJob {

    public CategoryListJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("GetCategoryListJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * 获取分类列表的操作
     * 
     * @return 操作或空
     */
    public ArrayList<ContentProviderOperation> fetchCategoryList(String userId,
            String accessToken, int spaceType, long toUkOrGid, int category, int start, int limit)
            throws RemoteException, IOException {
        // Stays null when the API client cannot be built or the reply cannot be parsed, and doRun
        // treats null as a failed fetch.
        ArrayList<ContentProviderOperation> ops = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            ops = api.listCategories(spaceType, toUkOrGid, category, start, limit);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        return ops;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Missing extras default to 0, which matches none of the category cases below.
        long toUKOrGID = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID",
                0);
        int spaceType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        int category = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY",
                0);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try {
            // Paged path: start is a page number beginning at 1, and the page size is fixed at
            // 100.
            if (category == 2
                    && spaceType == 2) {
                new ArrayList<ContentProviderOperation>();
                int start = 1;
                while (true) {
                    ArrayList<ContentProviderOperation> temp = fetchCategoryList(userId,
                            accessToken, spaceType, toUKOrGID, category, start, 100);
                    if (temp != null) {
                        // Each page's operations are appended, so ops grows across requests until
                        // the loop ends.
                        ops.addAll(temp);
                        start++;
                        // A short page ends the paging. For example, pages of 100, 100 and 37
                        // operations take three requests and gather 237 operations, and a first
                        // page of 0 stops after one request.
                        if (temp == null || temp.size() < 100) {
                            // fetch from user列表完成跳出
                            break;
                        }
                        // 列表还有数据继续请求
                    } else {
                        // fetch from user列表失败忽略所有操作
                        ops = null;
                        break;
                    }
                }
            } else {
                // Single request with start and limit both 0.
                ops = fetchCategoryList(userId, accessToken, spaceType, toUKOrGID, category, 0, 0);
            }
            // Old rows are deleted only after a successful fetch, so a failed request keeps the
            // cached listing. Categories outside 1 to 3 delete nothing.
            if (ops != null) {
                switch (category) {
                    case 1:
                        // Space type 1 uses PeopleCategoryUris and every other space type uses
                        // CategoryUris; the notify step below follows the same split.
                        if (spaceType == 1) {
                            ContentResolver contentResolver = context.getContentResolver();
                            // Deletes go through the WithoutNotify URI builders, and observers are
                            // told explicitly after the new operations are applied.
                            contentResolver.delete(PeopleCategoryUris
                                    .buildMonthsUriWithoutNotify(toUKOrGID, userId),
                                    null, null);
                        } else {
                            ContentResolver contentResolver = context.getContentResolver();
                            contentResolver.delete(CategoryUris
                                    .monthsUriWithoutNotify(toUKOrGID, userId), null, null);
                        }

                        break;
                    case 2:
                        if (spaceType == 1) {
                            ContentResolver contentResolver = context.getContentResolver();
                            contentResolver.delete(PeopleCategoryUris
                                            .buildFromUsersUriWithoutNotify(toUKOrGID, userId),
                                    null, null);
                        } else {
                            ContentResolver contentResolver = context.getContentResolver();
                            contentResolver.delete(CategoryUris
                                    .fromUsersUriWithoutNotify(toUKOrGID, userId), null, null);
                        }
                        break;
                    case 3:
                        if (spaceType == 1) {
                            ContentResolver contentResolver = context.getContentResolver();
                            contentResolver
                                    .delete(PeopleCategoryUris.buildFileTypesUriWithoutNotify(
                                            toUKOrGID, userId), null, null);
                        } else {
                            ContentResolver contentResolver = context.getContentResolver();
                            contentResolver.delete(CategoryUris
                                    .fileTypesUriWithoutNotify(toUKOrGID, userId), null, null);
                        }
                        break;
                    default:
                        break;

                }
            }
            // Runs after the deletes, so the fresh operations fill the table that was just
            // cleared.
            applyOperations(context, ops);
            // 延迟通知NOTIFY
            switch (category) {
                case 1:
                    if (spaceType == 1) {
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.notifyChange(PeopleCategoryUris
                                .buildMonthsUriWithoutNotify(toUKOrGID, userId), null, false);
                    } else {
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.notifyChange(CategoryUris
                                .monthsUriWithoutNotify(toUKOrGID, userId), null, false);
                    }

                    break;
                case 2:
                    if (spaceType == 1) {
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.notifyChange(PeopleCategoryUris
                                .buildFromUsersUri(toUKOrGID, userId), null, false);
                    } else {
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.notifyChange(CategoryUris
                                .fromUsersUri(toUKOrGID, userId), null, false);
                    }
                    break;
                case 3:
                    if (spaceType == 1) {
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.notifyChange(PeopleCategoryUris
                                .buildFileTypesUriWithoutNotify(toUKOrGID, userId), null, false);
                    } else {
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.notifyChange(CategoryUris
                                .fileTypesUriWithoutNotify(toUKOrGID, userId), null, false);
                    }
                    break;
                default:
                    break;

            }

            // Code 1 carries the number of downloaded operations, for example 237 in the paging
            // case above, and an empty list still gives code 1 with 0.
            if (receiver != null) {
                if (ops != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisA.RESULT",
                            ops.size());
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
