/*
 * Reacts to the charger being plugged in by restarting album backup for both flag values and
 * starting file backup if it is enabled; unplugging does nothing. Registration is keyed by the
 * class's toString, so the static unregister needs no reference to the instance.
 */
package com.baidu.netdisA.service;

import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.monitor.battery.PowerListener;

/**
 * 监听电池充电状态
 * 
 */
class BatteryPowerListener implements PowerListener {

	static void unregisterBatteryListener() {
		BatteryMonitor.removeListener(BatteryPowerListener.class.toString());
	}

	static void registerBatteryListener(BatteryPowerListener listener) {
		BatteryMonitor.addListener(BatteryPowerListener.class.toString(),
				listener);
	}

	@Override
	public void onPowerConnected() {
		// Called with false and then true so each album backup mode gets a restart attempt; each
		// call decides for itself whether restarting is allowed.
		AlbumBackupController.restartBackupIfAllowed(false);
		AlbumBackupController.restartBackupIfAllowed(true);
		BackupServiceHelper.startBackupIfEnabled();
	}

	@Override
	public void onPowerDisconnected() {
	}

}
