package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

import java.util.ArrayList;

/**
 * Unlike the create receiver, this one always forwards, so resultReceiver and loadingDialog must
 * be non-null.
 */
class CreateFolderHelper$RenameResultReceiver extends WeakRefResultReceiver<CreateFolderHelper> {
    protected void onResult(@NonNull CreateFolderHelper folerHelper, int resultCode, Bundle results) {
        // Code 1 closes both dialogs. In suffix mode it requests metadata for the new suffix,
        // which fileMetaReceiver then logs.
        if (1 == resultCode) {
            if (folerHelper.loadingDialog.isShowing()) {
                folerHelper.loadingDialog.dismiss();
            }

            if (folerHelper.renameDialog != null && folerHelper.renameDialog.isShowing()) {
                folerHelper.renameDialog.dismiss();
            }

            if (folerHelper.isSuffixMode && folerHelper.newSuffix != null) {
                ArrayList<String> files = new ArrayList<>(1);
                files.add(folerHelper.newSuffix);
                CloudFileOperator.getFileMeta(folerHelper.activity, folerHelper.fileMetaReceiver, files);

                NetdiskStatisticsLogForMutilFields.getInstance().log("update_file_suffix_success");
            }
        } else if (3 == (resultCode)) {
            if (folerHelper.loadingDialog.isShowing()) {
                folerHelper.loadingDialog.dismiss();
            }

            if (folerHelper.renameDialog != null && folerHelper.renameDialog.isShowing()) {
                folerHelper.renameDialog.dismiss();
            }
        } else {
            // Other codes keep the edit dialog open in normal mode so the name can be retried.
            folerHelper.loadingDialog.switch2NormalMode();

            if (folerHelper.renameDialog != null && folerHelper.renameDialog.isShowing()) {
                folerHelper.renameDialog.dismiss();
            }

            RemoteExceptionInfo info = results.getParcelable("com.baidu.netdisA.ERROR_INFO");
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
            accountErrorHandler.handleError(folerHelper.activity, info);

            if (folerHelper.isSuffixMode && folerHelper.newSuffix != null) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("update_file_suffix_failed");
            }
        }

        // Logged whatever the result code.
        if (folerHelper.isNewFolder && folerHelper.isSuffixMode) {
            NetdiskStatisticsLogForMutilFields.getInstance().log("update_file_suffix_in_category_mode");
        }

        folerHelper.resultReceiver.send(resultCode, results);
    }

    CreateFolderHelper$RenameResultReceiver(CreateFolderHelper helper, Handler handler) {
        super(helper, handler);
    }
}
