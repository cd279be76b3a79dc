/*
 * Runs the bind step for opening a file with an app. onDlinkUrl builds a BindHelper on the
 * application context and registers this object as the listener for the given names and ids. On
 * onBound, or when binding does not start, the view receives onOpenFileFinish with the path, the
 * package and no class name. Errors arrive through onOpenError.
 */
package com.baidu.netdisA.ui.preview.apprecommend.open;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.open.sdk.BindHelper;
import com.baidu.netdisA.open.sdk.BindHelper.OnBindListener;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenDlinkListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.IAppRecommendView;

import java.util.ArrayList;

/**
 * 
 * 获取下载链接成功的回调
 * 
 */
class DlinkOpenListener implements OnBindListener, IAppRecommendOpenDlinkListener {

    private final ArrayList<String> names;
    private final ArrayList<Integer> ids;
    private final String path;
    private final String pkgName;

    private final IAppRecommendView view;

    DlinkOpenListener(ArrayList<String> names, ArrayList<Integer> ids, String path, String pkgName,
            IAppRecommendView view) {
        this.names = names;
        this.ids = ids;
        this.path = path;
        this.pkgName = pkgName;
        this.view = view;
    }

    private void finishOpen() {
        if (null != view) {
            view.onOpenFileFinish(path, pkgName, null);
        }
    }

    /**
     * 绑定成功
     */
    @Override
    public void onBound() {
        finishOpen();
    }

    @Override
    public void onOpenError(OpenFileError e) {
        if (null != view) {
            view.onOpenFileError(e);
        }
    }

    /**
     * 获取dlink成功之后开始串联绑定流程
     */
    @Override
    public void onDlinkUrl(String dlink) {
        // Without an application context no bind is tried and the view hears nothing.
        if (null == NetDiskApplication.getAppContext().getApplicationContext()) {
            return;
        }

        BindHelper helper = new BindHelper(NetDiskApplication.getAppContext().getApplicationContext());
        boolean result = helper.bindWithListener(names, ids, pkgName, this);

        // A false result means binding did not start, so the open finishes at once instead of
        // waiting for onBound.
        if (!result) {
            finishOpen();
        }
    }
}
