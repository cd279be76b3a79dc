/*
 * Turns DownloadTask's status codes into user feedback on the presenter: 100 and 103 clear the
 * downloading flag, show a failure notification with a matching message and delete any downloaded
 * apk, 101 shows a toast, and 102 only clears the flag.
 */
package com.baidu.netdisA.ui.versionupdate;

import android.content.Context;
import android.os.Message;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.versionupdate.io.model.Version;

class VersionUpdateHandler extends WeakRefHandler<VersionUpdatePresenter> {

    public VersionUpdateHandler(VersionUpdatePresenter mhandler) {
        super(mhandler);
    }

    @Override
    protected void handleTargetMessage(VersionUpdatePresenter gref, Message msg) {
        Version info;
        Context context;
        switch (msg.what) {
            // 下载失败
            case 100:
                gref.downloading = false;
                info = null;
                info = (Version) msg.obj;
                context = NetDiskApplication.getAppContext();
                // The application context may be null; then the flag is still cleared but no
                // notification or cleanup happens. cleanUp gets false so the failure notification
                // just shown stays visible.
                if (context != null) {
                    new UpdateNotifier(context)
                            .showFailure(context, info, R.string.new_version_download_failed_prompt);
                    gref.cleanUp(context, false);
                }
                break;
            // 网络错误
            case 101:
                // The flag stays set here; DownloadTask posts 100 right after 101, and that
                // message clears it.
                ToastHelper.showLongToast(R.string.check_new_version_failed_prompt);
                break;
            // 下载完成
            case 102:
                gref.downloading = false;
                break;
            // 安装包无效
            case 103:
                info = null;
                gref.downloading = false;
                Context mcontext = NetDiskApplication.getAppContext();
                info = (Version) msg.obj;
                if (mcontext != null) {
                    new UpdateNotifier(mcontext).showFailure(mcontext,
                            info, R.string.version_update_apk_invalid_prompt);
                    gref.cleanUp(mcontext, false);
                }
                break;
            default:
                break;
        }
    }
}
