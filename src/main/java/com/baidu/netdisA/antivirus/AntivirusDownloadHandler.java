/*
 * Receives the download-finished callback from AntivirusAPI and decides what to do with the file
 * from the network state of the scanner's activity. On WiFi it hands the path straight to the
 * scanner's installApk and finishes the activity. On other connections it builds a confirm dialog,
 * and its AntivirusDialogListener does the same work only after OK. With no connection it only
 * shows a failure toast.
 */
package com.baidu.netdisA.antivirus;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.sjws.antivirus.AntivirusAPI;

class AntivirusDownloadHandler implements AntivirusAPI.DownloadCallback
{
    final AntivirusScanner scanner;

    AntivirusDownloadHandler( AntivirusScanner scanner )
    {
        this.scanner = scanner;
    }

    @Override
    public void onDownloadFinished( Activity activity, String downloadedFilePath )
    {
        // The network checks read the scanner's activity, but the dialog and finish() use the
        // activity the callback passed in.
        if ( NetWorkUtils.isConnected( scanner.activity ) )
        {
            if ( NetWorkUtils.isWifi( scanner.activity ) )
            {
                scanner.installApk( downloadedFilePath );
                activity.finish();
            }
            else
            {
                // 非WiFi网络下先弹框确认
                final Dialog dialog;
                DialogHelper helper = new DialogHelper();
                dialog = helper.createConfirmDialogFromRes( activity, R.string.antivirus_dialog_title,
                                       R.string.antivirus_dialog_message, R.string.dialog_button_continue, R.string.dialog_button_cancel );
                helper.setListener( new AntivirusDialogListener( this, downloadedFilePath, dialog, activity ) );
            }
        }
        else
        {
            ToastHelper.showLongToast(R.string.antivirus_download_failed);
        }
    }
}
