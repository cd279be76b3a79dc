/*
 * Handles the two buttons of the dialog built in showUpdateDialog: both log a click event with the
 * version, and only OK starts the download through the presenter, passing a new
 * VersionUpdateHandler that receives the task's status codes.
 */
package com.baidu.netdisA.ui.versionupdate;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.versionupdate.io.model.Version;

class VersionDialogListener implements DialogCtrListener  {

    final Version version;
    final Activity activity;
    final VersionUpdatePresenter presenter;


    VersionDialogListener(VersionUpdatePresenter presenter, Version version, Activity activity) {
        this.presenter = presenter;
        this.version = version;
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "click_version_update_dialog_cancel"
                , version.version);
    }

    @Override
    public void onOkBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_version_update_dialog_ok"
                , version.version);
        // DownloadTask keeps this activity for the whole download and uses it to start the
        // installer.
        Context context = activity;
        presenter.startDownload(context, version, new VersionUpdateHandler(
                presenter));

    }
}
