package com.baidu.netdisA.module.pullrefresh;

import android.view.View;

/**
 * Implemented by the AdapterView inside a PullToRefreshAdapterViewBase: setEmptyView goes to the
 * wrapper, setEmptyViewInternal to the AdapterView itself.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
