/*
 * View contract used by AppSearchPresenter: it reports scan completion and displays the app-search
 * prompt.
 */
package com.baidu.netdisA.ui.dynamic.phoneclean.view;

public interface IPhoneCleanView {
    /**
     * 若扫描结束，返回true，否则返回false
     */
    boolean isScanFinished();

    void showAppSearchPrompt();
}
