/*
 * Resolves in doInBackground how files with one extension should be opened. resolveOpenType reads
 * the stored open type and, for the default-app type, the saved default package and its install
 * status. It returns either that package name or an OpenFileError, so the result is typed Object
 * to carry both. onPostExecute turns a String into onOpenTypeSelected plus a statistics event,
 * NOT_DLINK_ERROR into onNoOpenType, and any other error into onCancel.
 */
package com.baidu.netdisA.preview.apprecommend;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenTypeListener;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class QueryOpenTypeTask extends BaseAsyncTask<Void, Void, Object> {
    final AppRecommendHelper helper;
    final String extension;
    final Context context;
    final IAppRecommendOpenTypeListener listener;

    QueryOpenTypeTask(AppRecommendHelper helper, String extension, Context context,
            IAppRecommendOpenTypeListener listener) {
        super();
        this.helper = helper;
        this.extension = extension;
        this.context = context;
        this.listener = listener;
    }

    protected Object resolveOpenType() {
        AppRecommendDao dao = new AppRecommendDao();
        int openType = dao.getOpenType(extension);

        Object result;
        // Any open type other than DEFAULT_APP (1) skips the package checks and yields
        // NOT_DLINK_ERROR.
        if (openType == AppRecommendHelper.OpenType.DEFAULT_APP) {
            // 查询默认方式
            String defaultPkg = helper.getDefaultPackage(extension);
            if (!TextUtils.isEmpty(defaultPkg)) {
                if (context != null) {
                    // minVersion 1 is passed to the stored version lookup; both not installed (0)
                    // and too old (2) fall through to APP_ERROR.
                    int status = helper.checkInstalled(context, defaultPkg, 1);
                    switch (status) {
                        case AppRecommendHelper.AppInstallStatus.APP_AVAILABLE:
                            result = defaultPkg;
                            break;
                        default:
                            // 未安装或版本过低
                            result = AppRecommendHelper.OpenFileError.APP_ERROR;
                            break;
                    }
                } else {
                    // Without a context the package manager cannot be queried, so OTHER_ERROR is
                    // returned.
                    result = AppRecommendHelper.OpenFileError.OTHER_ERROR;
                }
            } else {
                result = AppRecommendHelper.OpenFileError.NO_DEFAULT_APP_ERROR;
            }
        } else {
            result = AppRecommendHelper.OpenFileError.NOT_DLINK_ERROR;
        }

        return result;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return resolveOpenType();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (listener != null) {
            if (result instanceof String) {
                String type = (String) result;
                listener.onOpenTypeSelected(type);

                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "app_recommend_open_app", type);
            } else if (result instanceof AppRecommendHelper.OpenFileError) {
                AppRecommendHelper.OpenFileError error = (AppRecommendHelper.OpenFileError) result;
                if (error == AppRecommendHelper.OpenFileError.NOT_DLINK_ERROR) {
                    listener.onNoOpenType();
                } else {
                    // APP_ERROR, OTHER_ERROR and NO_DEFAULT_APP_ERROR all end in onCancel, so the
                    // listener cannot tell them apart.
                    listener.onCancel();
                }
            }
        }
    }
}
