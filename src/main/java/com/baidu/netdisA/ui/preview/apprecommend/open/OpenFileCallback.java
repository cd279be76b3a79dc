/*
 * Reports the result of opening a file with a chosen app back to the opener's view. presenter.view
 * is read when the callback fires and skipped if null.
 */
package com.baidu.netdisA.ui.preview.apprecommend.open;

import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;

class OpenFileCallback implements IAppRecommendOpenFileListener {

	final String path;
	final String pkgName;
	final String className;
	final AppRecommendOpener presenter;
	
	
	
	OpenFileCallback(AppRecommendOpener presenter, String path, String pkgName, String className) {
		this.presenter = presenter;
		this.path = path;
		this.pkgName = pkgName;
		this.className = className;
	}
	
	@Override
	public void onOpenSuccess() {
		if(null != presenter.view) {
			// Passes the file's extension without its dot, so a path ending in report.pdf gives
			// pdf, together with the package and class used.
			presenter.view.onOpenFileFinish(FileUtils.getExtensionWithoutDot(path), pkgName, className);
		}
	}

	@Override
	public void onOpenError(OpenFileError e) {
		if(null != presenter.view) {
			presenter.view.onOpenFileError(e);
		}
	}
}
