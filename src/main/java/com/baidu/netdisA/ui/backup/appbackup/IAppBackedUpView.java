/*
 * View contract for the backed-up app list: load success with a reset-and-reload flag, load
 * failure with an error code, and item or downloadable-list access.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import com.baidu.netdisA.backup.appbackup.network.model.AppRestoreInfo;
import com.baidu.netdisA.ui.view.IBaseView;

import java.util.ArrayList;

public interface IAppBackedUpView extends IBaseView {
    void getBackedUpListSuccess(boolean shouldResetAndReload);
    void getBackedUpListFailed(int errCode);
    AppRestoreInfo getItem(int position);
    ArrayList<AppRestoreInfo> getDownloadableAppItemList();
}
