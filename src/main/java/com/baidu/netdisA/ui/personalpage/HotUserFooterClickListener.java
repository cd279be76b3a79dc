/*
 * Handles taps on the footer below the hot user list. A load-more tap switches the footer to its
 * refreshing state and calls the fragment's getHotUserByType with true. The follow-hint callback
 * does nothing.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullDownFooterView;

/**
 * FooterView点击事件处理
 * 
 */
class HotUserFooterClickListener implements PullDownFooterView.OnFooterViewClickListener {

    final HotUserFragment fragment;

    HotUserFooterClickListener(HotUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowHintClick() {

    }

    @Override
    public void onLoadMoreClick() {
        fragment.mFooterView.showFooterRefreshing();
        fragment.getHotUserByType(true);
    }

}
