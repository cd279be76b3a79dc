package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.base.utils.FileType;

/**
 * Only APK, MUSIC and DOCS get case labels 1, 2 and 3. Every other ordinal stays 0, so no case
 * label matches it.
 */
class FileTypeSwitchMap {

	// Maps FileType ordinals to switch case labels; constants missing at runtime are skipped.
	static final int[] $SwitchMap$com$baidu$netdisA$base$utils$FileType = new int[FileType.values().length];

	static {
		try {
			$SwitchMap$com$baidu$netdisA$base$utils$FileType[FileType.APK.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$baidu$netdisA$base$utils$FileType[FileType.MUSIC.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$baidu$netdisA$base$utils$FileType[FileType.DOCS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
