/*
 * Background task that, when its argument is 1, cleans up finished offline tasks. It reads
 * completed task ids from the content provider for the current account and checks the presenter's
 * offline database for completed tasks. It deletes task-type 1001 rows. It then posts message 14
 * if the provider found no ids. Otherwise it posts message 13 and launches a rest-task delete
 * whose result goes to deleteRestTaskReceiver. onPostExecute does nothing, so the result only
 * reaches direct callers of processCompletedTasks.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResourceUris;

import java.util.ArrayList;

class CompletedTaskQueryTask extends BaseAsyncTask {

    private OfflineResourcesPresenter presenter;

    CompletedTaskQueryTask(OfflineResourcesPresenter offlineResourcesPresenter) {
        presenter = offlineResourcesPresenter;
    }

    /**
     * Returns the task_id of each row with status DOWNLOAD_COMPLETE and a task_type other than
     * 1001. The list comes back empty when the presenter or context is null, the cursor is null,
     * or the query throws.
     */
    private ArrayList<String> queryCompletedTaskIds() {
        ArrayList<String> taskIds = new ArrayList<String>();
        if (presenter != null && presenter.view.getContext() != null) {
            Cursor mCursor = null;
            try {
                // The URI is built from the signed-in account's BDUSS, so the query is scoped to
                // that account.
                Uri uri = OfflineResourceUris.withBduss(AccountUtils
                        .getInstance().getBduss());
                mCursor = presenter.view.getContext().getContentResolver()
                        .query(uri,
                                new String[] {
                                    "task_id"
                                },
                                "status=? AND task_type <>?",
                                new String[] {
                                        String.valueOf(OfflineResourceEnum.DOWNLOAD_COMPLETE
                                                .valueOf()),
                                        "1001" },
                                null);

                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        taskIds.add(mCursor.getString(mCursor
                                .getColumnIndex("task_id")));
                    }
                }
            } catch (Exception e) {
            } finally {
                 // Closing in finally releases the cursor even when the query or a read throws.
                 if (mCursor != null) {
                     mCursor.close();
                     mCursor = null;
                 }
            }
            
        }
        return taskIds;
    }

    /**
     * params must be non-empty with a non-null first element, and only the value 1 does any work.
     * The result is null when the presenter is null and params[0] in every other case, including
     * the early breaks.
     */
    protected Integer processCompletedTasks(Integer... params) {
        Integer result = null;
        if (presenter == null) {

        } else {
            switch (params[0]) {
                case 1:
                    ArrayList<String> id = queryCompletedTaskIds();
                    Context context = presenter.view.getContext();
                    if (context == null) {
                        result = params[0];
                        break;
                    }
                    // This local check gates all cleanup: with no completed tasks here, nothing is
                    // deleted and no message is sent, even if the provider query found ids.
                    ArrayList<String> taskIds = presenter.offlineDb
                            .queryTaskIdsByStatus(context,
                                    OfflineResourceEnum.DOWNLOAD_COMPLETE);
                    new StringBuilder("id size=").append(id.size());
                    if (CollectionUtils.isNotEmpty(taskIds)) {
                        // Type-1001 rows are removed before the branch below, so they are cleared
                        // whether or not a remote delete follows.
                        presenter.offlineDb.deleteByTaskType(presenter.view.getContext(), 1001);
                        // Example: the local database has completed tasks but the provider
                        // returned no ids, so only message 14 is sent and no rest task is
                        // launched.
                        if (CollectionUtils.isCollectionEmpty(id)) {
                            presenter.handler.sendEmptyMessage(14);
                            result = params[0];
                            break;
                        }
                        // Message 13 is posted before the delete starts; the outcome arrives later
                        // through deleteRestTaskReceiver.
                        presenter.handler.sendEmptyMessage(13);
                        RestTaskLauncher.deleteRestTasks(
                                presenter.view.getContext(),
                                presenter.deleteRestTaskReceiver, id);
                    }
                    break;
                default:
                    break;
            }
            result = params[0];
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return processCompletedTasks((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {

    }

}
