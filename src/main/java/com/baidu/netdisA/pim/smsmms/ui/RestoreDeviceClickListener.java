/*
 * Confirms the device choice: it closes the chooser and opens the restore dialog either for the
 * default entry or for the chosen device.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

import java.util.ArrayList;

class RestoreDeviceClickListener implements View.OnClickListener {

    final SmsmmsBackupMain main;
    /**
     * Count passed to the restore dialog when the default first row is picked.
     */
    final int fallbackId;
    /**
     * Lists are offset by one against mDevicesIndex because row 0 is the default entry.
     */
    final ArrayList deviceNames;
    final ArrayList deviceSmsCounts;

    RestoreDeviceClickListener(SmsmmsBackupMain main, int fallbackId, ArrayList deviceNames, ArrayList deviceSmsCounts) {
        this.main = main;
        this.fallbackId = fallbackId;
        this.deviceNames = deviceNames;
        this.deviceSmsCounts = deviceSmsCounts;
    }

    public void onClick(View v) {
        main.mDeviceChoosenDialog.dismiss();
        // Index 0 means the default row: no device name, the default flag set, and fallbackId as
        // the count.
        if (main.mDevicesIndex == 0) {
            // 默认
            main.showRestoreDialog(null, true , fallbackId,main);
        } else if (main.mDevicesIndex > 0) {
            // For example, mDevicesIndex 2 reads element 1 of both lists; a negative index opens
            // nothing.
            main.showRestoreDialog((String) deviceNames.get(main.mDevicesIndex - 1), false ,(Integer) deviceSmsCounts.get(main.mDevicesIndex - 1),main);
        }
    }
}
