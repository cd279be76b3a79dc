/*
 * Background task that records a follow or unfollow in the local database. It adjusts the cached
 * follow count in the adapter's UserInfo, writes that count, then writes the relation row. On
 * completion it clears the row's loading flag and refreshes the list only on failure.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

class FollowUserTask extends BaseAsyncTask<Void, Void, Boolean> {
    final FansListAdapter adapter;
    final RelationTypeEnum relationType;
    final int position;
    final String ownerUk;
    final String uk;

    FollowUserTask(FansListAdapter adapter, RelationTypeEnum relationType,
            String ownerUk, String uk, int position) {
        super();
        this.adapter = adapter;
        this.relationType = relationType;
        this.ownerUk = ownerUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String bduss = AccountUtils.getInstance().getBduss();
        PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
        boolean success;

        // FOLLOW increments the count and every other relation type decrements it, so 10 becomes 9
        // on an unfollow.
        if (relationType == RelationTypeEnum.FOLLOW) {
            adapter.userInfo.followCount++;
        } else {
            adapter.userInfo.followCount--;
        }

        success = writer.updateFollowCount(adapter.context, ownerUk, adapter.userInfo.followCount);
        // If the count write fails, the relation is not written and false is returned, while the
        // in-memory count keeps its new value.
        if (!success) {
            return success;
        }
        success=writer.updateRelation(adapter.context, ownerUk, uk,
                relationType.valueOf());

        return success;
    }

    @Override
    protected  void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The loading flag is cleared in both outcomes; only a failure triggers
        // notifyDataSetChanged here.
        if (null != adapter.context) {
           adapter.loadingPositions.delete(position);
            if (!success) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
