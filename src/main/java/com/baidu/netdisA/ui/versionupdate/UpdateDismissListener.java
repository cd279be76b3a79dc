/*
 * Watches dismissal of the update dialog: only when the version is a forced update (forceUpdate ==
 * 1) does it log the forced-update event and call HandlerRegistry.notifyHandlers, and other
 * dismissals do nothing.
 */
package com.baidu.netdisA.ui.versionupdate;

import android.content.DialogInterface;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.HandlerRegistry;
import com.baidu.netdisA.versionupdate.io.model.Version;

class UpdateDismissListener implements DialogInterface.OnDismissListener {

    final Version version;
    final VersionUpdatePresenter presenter;



    UpdateDismissListener(VersionUpdatePresenter presenter, Version version) {
        this.presenter = presenter;
        this.version = version;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (version.forceUpdate == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("version_force_update_times", version.version);
            HandlerRegistry.notifyHandlers();
        }
    }

}
