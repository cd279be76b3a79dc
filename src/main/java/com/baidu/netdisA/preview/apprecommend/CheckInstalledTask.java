/*
 * Async wrapper around AppRecommendHelper.checkInstalled: doInBackground computes the install
 * status for one package, and onPostExecute passes it to the optional listener, such as
 * OpenFileInstalledListener or OpenDirInstalledListener.
 */
package com.baidu.netdisA.preview.apprecommend;

import android.content.Context;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendCheckInstalledListener;

class CheckInstalledTask extends BaseAsyncTask<Void, Void, Integer> {

    final AppRecommendHelper helper;
    final Context context;
    final String packageName;
    /**
     * Minimum version forwarded to checkInstalled as minVersion; openFile and openDir pass 0.
     */
    final int version;
    final IAppRecommendCheckInstalledListener listener;

    CheckInstalledTask(AppRecommendHelper helper, Context context, String packageName, int version,
            IAppRecommendCheckInstalledListener listener) {
        super();
        this.helper = helper;
        this.context = context;
        this.packageName = packageName;
        this.version = version;
        this.listener = listener;
    }

    protected Integer checkInstalledStatus() {
        return helper.checkInstalled(context, packageName, version);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return checkInstalledStatus();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (listener != null) {
            // result is 1 when the app is installed and new enough, 0 when it is missing or the
            // lookup throws, and 2 when the installed versionCode is below the stored one.
            listener.onCheckResult(result);
        }
    }
}
