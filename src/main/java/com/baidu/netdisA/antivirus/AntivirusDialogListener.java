/*
 * Reacts to the two buttons of the confirm dialog that AntivirusDownloadHandler builds when not on
 * WiFi. Cancel only closes the dialog. OK passes the saved path to the scanner's installApk,
 * closes the dialog and then finishes the activity.
 */
package com.baidu.netdisA.antivirus;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AntivirusDialogListener implements DialogCtrListener
{
    final Dialog dialog;
    final Activity activity;
    final String path;
    final AntivirusDownloadHandler handler;

    AntivirusDialogListener( AntivirusDownloadHandler handler, String path,
                             Dialog dialog, Activity activity )
    {
        this.handler = handler;
        this.path = path;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick()
    {
        dialog.dismiss();
    }

    @Override
    public void onOkBtnClick()
    {
        handler.scanner.installApk( path );
        dialog.dismiss();
        activity.finish();
    }
}
