/*
 * Deletes each selected person from the recommendation list as a single content provider batch.
 * run builds one delete for each id in the activity's selection, using the recommend URI for the
 * current account's bduss. It then clears the selection and hands the list to applyOperations.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;

import java.util.ArrayList;

/**
 * 删除选中点人的操作<br>
 * 使用了contentprovider
 */
class DeleteSelectedTask implements Runnable {

    final RecommendActivity activity;

    DeleteSelectedTask(RecommendActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when applyBatch ran and gave at least one result. A null or empty list
     * returns false without touching the provider. A RemoteException or
     * OperationApplicationException leaves result null, so it also returns false.
     */
    private boolean applyOperations(Context context,
            ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            return false;
        }

        ContentProviderResult[] result = null;

        try {
            result = context.getContentResolver().applyBatch(CloudP2PContract.authority, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
        return (result != null && result.length != 0);
    }

    @Override
    public void run() {
        // 加入全部选项中的变化
        ArrayList<ContentProviderOperation> opsAllChanged =
                new ArrayList<ContentProviderOperation>(activity.mSelectedItems.size());

        Uri recommandUri = PeopleUris.buildRecommendUri(AccountUtils.getInstance().getBduss());
        for (Long perUK : activity.mSelectedItems) {
            // Each delete matches rows by uk, bound as a selection argument; selected ids 7 and 9
            // give two deletes in the batch.
            ContentProviderOperation cpo = ContentProviderOperation.newDelete(recommandUri)
                    .withSelection("uk=?",
                            new String[]{String.valueOf(perUK)})
                    .build();
            opsAllChanged.add(cpo);
        }
        // The selection is emptied before the batch runs, whatever the batch's outcome.
        activity.mSelectedItems.clear();
        applyOperations(NetDiskApplication.getAppContext(), opsAllChanged);
    }

}
