/*
 * Receives progress and completion from the cloud-unzip service for OpenFileDialog. Code 3 sets
 * the dialog's progress bar to the given value, and codes 1 and 2 both copy the result bundle into
 * a RESULT_OK activity result and finish the dialog. Any other code is ignored.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class UnzipResultReceiver extends WeakRefResultReceiver {

    UnzipResultReceiver(OpenFileDialog openFileDialog, Handler handler) {
        super(openFileDialog, handler);
    }

    @Override
    protected void onResult(Object target, int resultCode, Bundle resultData) {
        onResult((OpenFileDialog) target, resultCode, resultData);
    }

    protected void onResult(@NonNull OpenFileDialog openFileDialog, int resultCode,
                            Bundle data) {

        switch (resultCode) {
            case 3:
                // The value goes straight to setProgress, and the bar's maximum is set to 100 in
                // onCreate.
                int unzipProgress = data.getInt("com.baidu.netdisA.RESULT");
                openFileDialog.mOpeningDialog.setProgress(unzipProgress);
                break;
            case 1:
                openFileDialog.setResult(Activity.RESULT_OK, new Intent().putExtras(data));
                openFileDialog.finish();
                break;
            case 2:
                openFileDialog.setResult(Activity.RESULT_OK, new Intent().putExtras(data));
                openFileDialog.finish();
                break;
            default:
                break;
        }
    }
}
