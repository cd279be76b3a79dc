/*
 * Saves a follow-state change to local storage on a background thread. updateFollowState raises
 * the shared UserInfo.followCount for FOLLOW and lowers it for any other relation, then writes
 * that count. Only if that write succeeds does it write the row's relation value. The Boolean
 * result reaches onFollowStateSaved through onPostExecute on the UI thread.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

/**
 * 更新关注状态的异步任务
 * 
 */
class FollowListFollowTask extends BaseAsyncTask {

    final FollowListAdapter adapter;

    final String followId;

    final int position;

    final RelationTypeEnum relationType;

    final String uk;

    FollowListFollowTask(FollowListAdapter adapter, RelationTypeEnum relation, String followId, String uk, int position) {
        this.adapter = adapter;
        this.relationType = relation;
        this.followId = followId;
        this.uk = uk;
        this.position = position;
    }

    protected Boolean updateFollowState() {
        String bduss = AccountUtils.getInstance().getBduss();
        PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
        if (relationType == RelationTypeEnum.FOLLOW) {
            // Example: a count of 10 becomes 11 for FOLLOW and 9 for any other relation.
            // adapter.userInfo is the same object the adapter was built with.
            adapter.userInfo.followCount++;
        } else {
            adapter.userInfo.followCount--;
        }
        boolean success = writer.updateFollowCount(adapter.context, followId, adapter.userInfo.followCount);
        // A failed count write returns false and skips the relation update.
        if (!success) {
            return success;
        }
        return writer.updateRelationByFollowUk(adapter.context, followId, uk, relationType.valueOf());
    }

    @Override
    protected Object doInBackground(Object... params) {
        return updateFollowState();
    }

    protected void onFollowStateSaved(Boolean success) {
        super.onPostExecute(success);
        // The loading mark is cleared in both cases. Only a failure asks the adapter to rebind, so
        // the rows redraw from the cursor.
        if (adapter.context != null) {
            adapter.loadingState.delete(position);
            if (!success) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onFollowStateSaved((Boolean) result);
    }

}
