/*
 * Maps a target schema version to the step that alters the account table; versions 2 and 3 get
 * steps, and any other version yields null.
 */
package com.baidu.netdisA.account.storage;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class AccountUpgrader implements IUpgradable {

	@Override
	public IVersion getUpgrade(int newVersion) {
		IVersion ver = null;
		switch (newVersion) {
		case 2:
			ver = new AccountVersion2();
			break;
		case 3:
			ver = new AccountVersion3();
			break;
		}
		return ver;
	}

}
