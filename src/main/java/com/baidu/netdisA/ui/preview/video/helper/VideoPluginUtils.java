/*
 * Works out the cloud playback plugin's status from VideoPluginManager's installing, installed and
 * update flags plus a stored config flag, and checks whether a path names an existing
 * non-directory file.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.content.Context;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPluginStatus;
import com.baidu.netdisA.util.VideoPluginManager;

import java.io.File;

/**
 * 云播插件状态管理.
 */
public class VideoPluginUtils {

	public static VideoPluginStatus getPluginStatus(Context context) {
		//判断VideoPluginManager是否正在下载或更新插件
		if (VideoPluginManager.getInstance().isInstalling()) {
			//返回云播插件是否已安装
			if (VideoPluginManager.getInstance().isInstalledCached(context))
				return VideoPluginStatus.UPGRADING;
			else
				return VideoPluginStatus.DOWNLOADING;
		} else {
			//返回云播插件是否已安装
			if (VideoPluginManager.getInstance().isInstalledCached(context)) {
				if (VideoPluginManager.getInstance().needUpdate()) { //插件是否需要更新
					return VideoPluginStatus.TO_UPGRAD;
				} else {
					return VideoPluginStatus.INSTALLED;
				}
			} else {
				// An uninstalled plugin gives TO_DOWNLOAD only while the HAS_SHOWN flag is false;
				// once that flag is set, the result is IGNORE.
				if (!ConfigStore.getInstance().getBoolean("com.baidu.netdisA.HAS_SHOWN"))
					return VideoPluginStatus.TO_DOWNLOAD;
			}
			return VideoPluginStatus.IGNORE;
		}
	}

	public static boolean isFileExists(String filePath) {
		if (filePath == null) {
			return false;
		} else {
			// A null path, a missing path and a directory all give false.
			if (filePath != null
					&& new File(filePath).exists()
					&& !new File(filePath).isDirectory()) {
				return true;
			} else
				return false;
		}
	}
}
