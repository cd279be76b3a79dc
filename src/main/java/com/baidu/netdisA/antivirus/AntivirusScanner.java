/*
 * Wraps AntivirusAPI for one activity. The constructor initialises the SDK. scanFile starts a scan
 * of an existing local file, with a new AntivirusDownloadHandler as the callback. installApk is
 * reached from that handler or its dialog listener; it bumps a statistics counter and starts an
 * external download task for the given path.
 */
package com.baidu.netdisA.antivirus;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ExternalDownloadHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.sjws.antivirus.AntivirusAPI;

import java.io.File;

public class AntivirusScanner
{
    /**
     * Package-visible, because AntivirusDownloadHandler reads it directly for its network checks.
     */
    Activity activity;

    public AntivirusScanner(Activity activity)
    {
        this.activity = activity;
        AntivirusAPI.init(activity, AppBuildInfo.SDK_INIT_PARAM);
    }
    
    final void installApk( String apkFilePath )
    {
        // 沙箱组件apk下载统计
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("download_antivirus_apk_count");
        ExternalDownloadHelper down = new ExternalDownloadHelper();
        down.startDownloadTask( apkFilePath, 0L, null );
    }
    
    /**
    * 调用SDK扫描文件
    * @param filePath 要扫描的文件路径
    */
    public void scanFile( @NonNull String filePath )
    {
        File file = new File( filePath );
        if ( file == null
                || !file.exists() )
        {
            ToastHelper.showLongToast( R.string.antivirus_file_missing );
        }
        else
        {
            // The scan counter is updated only after startScanner returns. A file that does not
            // exist shows a toast and counts nothing.
            AntivirusAPI.startScanner( activity, filePath, new AntivirusDownloadHandler(this) );
            //沙箱调用次数
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("start_antivirus_sdk_count");
        }
    }
}
