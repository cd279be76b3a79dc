/*
 * Handles replies to fans-list page requests for FansListActivity. Success advances the page
 * counter and shows the list, and hides the footer when the page came back empty. For a pull-down
 * it also ends the refresh and shows the empty view when there are no fans at all. Failure hides
 * the list, shows an error chosen by the network flag with a retry option, and resets the footer
 * and the pull state.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class GetFansListResultReceiver extends WeakRefResultReceiver<FansListActivity> {
    /**
     * True when the request started from offset 0, either from a pull-down or the first load.
     */
    private boolean mIsPullDown;

    GetFansListResultReceiver(FansListActivity fans, Handler handler, boolean isPullDown) {
        super(fans, handler);
        mIsPullDown = isPullDown;
    }

    @Override
    protected void onResult(@NonNull FansListActivity fans, int resultCode, Bundle resultData) {
        if (fans == null || fans.isFinishing()) {
            return;
        }
        if (resultCode == 1) {
            // The list is read only to test whether it is empty; its items are not passed to the
            // adapter here.
            ArrayList<UserInfo> fansList = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
            if (CollectionUtils.isCollectionEmpty(fansList)) {
                // An empty page hides the footer, so no further page is offered.
                fans.mFooterView.setVisibility(View.GONE);
            }
            // The counter advances even when the page is empty.
            fans.mCurrentPage++;
            fans.mEmptyView.setVisibility(View.GONE);
            if (mIsPullDown) {
                fans.mListViewFans.onRefreshComplete(true);
                // Only a pull-down reply can show the no-data view; an empty later page only hides
                // the footer.
                if (CollectionUtils.isCollectionEmpty(fansList)) {
                    fans.mEmptyView.setVisibility(View.VISIBLE);
                    fans.mEmptyView.setLoadNoData(R.string.folder_empty);
                }
            }
            fans.mListViewFans.setVisibility(View.VISIBLE);
        } else {
            // A missing network flag reads as false and gives the generic load error.
            if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                ToastHelper.showLongToast(R.string.network_error);
                fans.mEmptyView.setLoadError(R.string.empty_prompt_network_error);
            } else {
                fans.mEmptyView.setLoadError(R.string.load_data_error);
            }
            fans.mListViewFans.setVisibility(View.GONE);
            fans.mEmptyView.setRefreshVisibility(View.VISIBLE);
            fans.mFooterView.showFooterRefreshMore();
            fans.mListViewFans.onRefreshComplete(false);
        }
    }
}
