package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Receives the result of an unfollow request for the user with mUK, at mPosition in category
 * mCategory.
 */
class HotUserFragment$RemoveFollowResultReceiver extends WeakRefResultReceiver<HotUserFragment> {
    private int mCategory;
    private String mUK;
    private int mPosition;

    HotUserFragment$RemoveFollowResultReceiver(HotUserFragment hotUserFragment, Handler handler, int category, String uk, int position) {
        super(hotUserFragment, handler);
        mCategory = category;
        mUK = uk;
        mPosition = position;
    }

    @Override
    protected void onResult(@NonNull HotUserFragment hotUserFragment, int resultCode, Bundle resultData) {
        // Without an adapter the result is dropped.
        if (hotUserFragment.mHotUserAdapter == null) {
            return;
        }
        if (resultCode == 1) {
            // On success a subscription change broadcast goes out first, then the row is set to
            // NO_RELATION.
            new SubscribeChangeNotifier(null).sendChangeBroadcast(hotUserFragment.getContext());
            hotUserFragment.mHotUserAdapter.followUser(mCategory, mUK, RelationTypeEnum.NO_RELATION, mPosition);
        } else {
            if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                ToastHelper.showLongToast(R.string.network_exception);
            }
            // On failure the position's loading flag is cleared and the list is redrawn without
            // it.
            hotUserFragment.mLoadingState.delete(mPosition);
            hotUserFragment.mHotUserAdapter.notifyDataSetChanged();
        }
    }
}
