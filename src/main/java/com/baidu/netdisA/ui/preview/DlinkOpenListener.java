/*
 * Callback for opening a file through a download link. An open error other than a local-file error
 * shows the recommendation dialog for the stored sub-paths, ids and link. A package name picked by
 * the user is bound to those same sub-paths and ids.
 */
package com.baidu.netdisA.ui.preview;

import android.content.Context;

import com.baidu.netdisA.open.sdk.BindHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenDlinkListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.util.ArrayList;

/**
 * dlink回调
 * 
 */
class DlinkOpenListener implements IAppRecommendOpenDlinkListener {

    /** 上下文对象 */
    private final Context context;

    /** 子文件 */
    private final ArrayList<String> subPaths;

    private final ArrayList<Integer> ids;

    private final String dlink;

    DlinkOpenListener(Context context, ArrayList<String> subPaths, ArrayList<Integer> ids,
            String dlink) {
        this.context = context;
        this.subPaths = subPaths;
        this.ids = ids;
        this.dlink = dlink;
    }

    @Override
    public void onOpenError(OpenFileError e) {
        // 本地文件错误时不打开推荐页面
        if (e != OpenFileError.LOCAL_FILE_ERROR) {
            // The last argument here is 1, while the file-path listeners in this package pass 0 to
            // the matching startActivityByFilePath call.
            AppRecommendDialog.startActivityByDlink(context, subPaths, ids, dlink, 1);
        }
    }

    @Override
    public void onDlinkUrl(String packageName) {
        if (context != null) {
            // BindHelper is given the application context rather than the stored one, which may be
            // an activity. With a null context the package choice is dropped.
            BindHelper bindHelper = new BindHelper(context.getApplicationContext());
            bindHelper.bind(subPaths, ids, packageName);
        }
    }
}
