package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Receives the result of a follow request for the user with mUK, at mPosition in category
 * mCategory.
 */
class HotUserFragment$AddFollowResultReceiver extends WeakRefResultReceiver<HotUserFragment> {
    private int mCategory;
    private String mUK;
    private int mPosition;

    HotUserFragment$AddFollowResultReceiver(HotUserFragment hotUserFragment,
                            Handler handler, int category, String uk, int position) {
        super(hotUserFragment, handler);
        mCategory = category;
        mUK = uk;
        mPosition = position;
    }

    @Override
    protected void onResult(@NonNull HotUserFragment hotuserFragment, int resultCode, Bundle resultData) {
        // Without an adapter the result is dropped.
        if (hotuserFragment.mHotUserAdapter == null) {
            return;
        }
        // 1 is the success code. The source activity is flagged for refresh and the row is marked
        // FOLLOW.
        if (resultCode == 1) {
            hotuserFragment.mController.setIsSourceActivityNeedRefresh(true);
            hotuserFragment.mHotUserAdapter.followUser(mCategory, mUK, RelationTypeEnum.FOLLOW, mPosition);
        } else {
            if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                ToastHelper.showLongToast(R.string.network_exception);
            }
            // On failure the position's loading flag is cleared and the list is redrawn without
            // it.
            hotuserFragment.mLoadingState.delete(mPosition);
            hotuserFragment.mHotUserAdapter.notifyDataSetChanged();
        }
    }
}
