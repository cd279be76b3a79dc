/*
 * Stores a hot user's new relation in local storage off the UI thread, then clears the row's
 * loading mark. saveFollowState writes relationType's value for the uk within its category. It
 * uses a PersonalPageDataWriter keyed by the account's bduss and the adapter's context. The
 * Boolean result reaches onFollowStateSaved, which deletes the position from the fragment's
 * mLoadingState.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

class HotUserFollowTask extends BaseAsyncTask {
    /**
     * Adapter对象
     */
    final HotUserAdapter adapter;

    /**
     * 热点用户的uk
     */
    final String uk;

    /**
     * 用户分类
     */
    final int category;

    /**
     * 当前用户与热点用户状态
     */
    final RelationTypeEnum relationType;
    /**
     * 热点用户Item的Position
     */
    final int position;

    HotUserFollowTask(HotUserAdapter adapter, String uk, int category, RelationTypeEnum relation,
            int position) {
        this.adapter = adapter;
        this.uk = uk;
        this.category = category;
        this.relationType = relation;
        this.position = position;
    }

    protected Boolean saveFollowState() {
        String bduss = AccountUtils.getInstance().getBduss();
        PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
        return writer.updateRelationByUk(this.adapter.getAdapterContext(), this.uk,
                this.category, this.relationType.valueOf());
    }

    @Override
    protected Object doInBackground(Object... params) {
        return saveFollowState();
    }

    protected void onFollowStateSaved(Boolean success) {
        super.onPostExecute(success);
        adapter.fragment.mLoadingState.delete(position);
        // Only a failed write asks the fragment's hot user adapter to rebind, so the rows redraw
        // from the cursor.
        if (!success) {
            adapter.fragment.mHotUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onFollowStateSaved((Boolean) result);
    }
}
