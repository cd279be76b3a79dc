/*
 * View contract for a transfer list that adds to IView the reload and scan-view clicks,
 * selection-count changes and a privilege-state byte.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.ui.view.IView;

public interface ITransferListView extends IView {

    void onReloadBtnClick();

    void onSecurityScanViewClick();

    void onSelectCountChange(int selectCount);

    void onPrivilegeDisable(byte state);

}
