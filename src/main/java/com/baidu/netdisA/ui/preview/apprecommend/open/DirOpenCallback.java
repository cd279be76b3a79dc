/*
 * Reports the result of opening a directory with a chosen app back to the opener's view, reading
 * presenter.view at callback time. Success passes the fixed marker dir_extension in place of a
 * file extension, with the package and class names. Errors pass the OpenFileError through
 * unchanged.
 */
package com.baidu.netdisA.ui.preview.apprecommend.open;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;

class DirOpenCallback implements IAppRecommendOpenFileListener {

	final String pkgName;
	final String className;
	final AppRecommendOpener presenter;

	DirOpenCallback(AppRecommendOpener presenter, String pkgName,
			String className) {
		this.presenter = presenter;
		this.pkgName = pkgName;
		this.className = className;
	}

	@Override
	public void onOpenSuccess() {
		if (null != presenter.view) {
			presenter.view.onOpenFileFinish(
					"dir_extension", pkgName, className);
		}
	}

	@Override
	public void onOpenError(OpenFileError e) {
		if (null != presenter.view) {
			presenter.view.onOpenFileError(e);
		}
	}
}
