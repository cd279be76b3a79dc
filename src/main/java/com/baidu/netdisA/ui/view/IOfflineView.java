/*
 * Offline view that refreshes data through IRefreshDataView and also exposes its hosting Activity.
 */
package com.baidu.netdisA.ui.view;

import android.app.Activity;

public interface IOfflineView<T> extends IRefreshDataView {

    Activity getActivity();
}
