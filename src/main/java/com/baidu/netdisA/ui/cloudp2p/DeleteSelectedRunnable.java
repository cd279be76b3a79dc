/*
 * Deletes the people selected on the new-follow recommendation screen from the cloud p2p content
 * provider as one batch. run turns each selected uk into a delete operation on the account's
 * new-follow URI. It then empties the activity's selection and hands the batch to executeBatch.
 * executeBatch applies the batch and then asks the provider helper to insert a follow message.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;

import java.util.ArrayList;

/**
 * 删除选中的人
 */
class DeleteSelectedRunnable implements Runnable {

    final NewFollowRecommendActivity activity;

    DeleteSelectedRunnable(NewFollowRecommendActivity newFollowRecommendActivity) {
        this.activity = newFollowRecommendActivity;
    }

    /**
     * Returns false for a null or empty list without touching the provider. Otherwise it returns
     * true only when applyBatch produced at least one result.
     */
    private boolean executeBatch(Context context, ArrayList<ContentProviderOperation> allOperations) {
        ContentProviderResult[] results = null;
        if (allOperations == null || allOperations.isEmpty()) {
            return false;
        }

        try {
            // If applyBatch throws, the follow message insert below is skipped and the exception
            // is swallowed. results then stays null and the method returns false.
            results = context.getContentResolver().applyBatch(CloudP2PContract.authority, allOperations);
            String bduss = AccountUtils.getInstance().getBduss();
            CloudP2PProviderHelper helper = new CloudP2PProviderHelper(bduss);
            helper.insertFollowMessage(context);
        } catch (RemoteException e) {
            // ignore it.
        } catch (OperationApplicationException e) {
            // ignore it.
        } catch (SQLException e) {
            // ignore it.
        }
        return !(results == null || results.length == 0);
    }

    @Override
    public void run() {
        // Sized to the selection, since each selected uk becomes exactly one delete.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(activity.mSelectedItems.size());
        String bduss = AccountUtils.getInstance().getBduss();

        Uri uri = PeopleUris.buildNewFollowUri(bduss);
        // Example: a selection of {101, 202} yields two deletes whose selection uk=? is bound to
        // "101" and "202".
        for (Long uk : activity.mSelectedItems) {
            ContentProviderOperation operations = ContentProviderOperation.newDelete(uri)
                    .withSelection("uk=?", new String[]{String.valueOf(uk)})
                    .build();
            allOperations.add(operations);
        }

        // The selection is cleared before the batch runs, so it ends up empty even if the delete
        // later fails.
        activity.mSelectedItems.clear();
        executeBatch(NetDiskApplication.getAppContext(), allOperations);
    }
}
