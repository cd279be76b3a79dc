package com.baidu.netdisA.ui.view;

/**
 * 能够对外提供数据刷新的view
 *
 * @param <T>
 */
public interface IRefreshDataView<T> extends IView {
}
