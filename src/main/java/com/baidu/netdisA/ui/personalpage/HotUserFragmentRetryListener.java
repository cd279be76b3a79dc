/*
 * Retries loading hot users from the fragment's empty view. It switches the empty view to the
 * friend list loading text, then calls getHotUserByType(false), the same call the footer makes
 * with true.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;
import com.baidu.netdisA.R;

/**
 * 空视图重试点击监听
 */
class HotUserFragmentRetryListener implements View.OnClickListener {
    /**
     * 当前页面Fragment
     */
    final HotUserFragment fragment;

    HotUserFragmentRetryListener(HotUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mEmptyView.setLoading(R.string.friend_list_loading);
        this.fragment.getHotUserByType(false);
    }

}
