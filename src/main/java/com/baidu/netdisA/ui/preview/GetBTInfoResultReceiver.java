/*
 * Receives the result of the torrent-info query that OpenFileDialog starts for a BT file, and
 * turns it into either the BT file-list screen or an error message inside the still-open dialog.
 * The base receiver is given the dialog and a Handler, and each result is passed on to the typed
 * onResult. That method reads and changes the dialog's package-visible fields mOpeningDialog,
 * isFinishDialog, mFileName and mRemotePath. Once the dialog has stopped showing or has been
 * marked finished, results are ignored, so a cancel or destroy that set isFinishDialog stops any
 * later navigation.
 */
package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.model.filesystem.TorrentFileInfo;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;

class GetBTInfoResultReceiver extends WeakRefResultReceiver {

    GetBTInfoResultReceiver(OpenFileDialog openFileDialog, Handler handler) {
        super(openFileDialog, handler);
    }

    /**
     * The cast holds because the only constructor takes an OpenFileDialog as the target.
     */
    @Override
    protected void onResult(Object target, int resultCode, Bundle resultData) {
        onResult((OpenFileDialog) target, resultCode, resultData);
    }

    protected void onResult(@NonNull OpenFileDialog openFileDialog, int resultCode,
                            Bundle data) {
        // Both guards are needed: a dismissed dialog or a set isFinishDialog (cancel in BT mode,
        // onDestroy) means the user has left, so no activity is started and no view is touched.
        if (openFileDialog.mOpeningDialog.isShowing() && !openFileDialog.isFinishDialog) {
            switch (resultCode) {
                case 1:
                    // Result code 1 carries a QuerySInfoResponse under the RESULT key.
                    QuerySInfoResponse response = data.getParcelable(
                            "com.baidu.netdisA.RESULT");
                    ArrayList<TorrentFileInfo> content;
                    // A missing torrentInfo or file list becomes an empty list, so the size below
                    // is 0, the count lands in the lowest bucket, and the empty list still goes to
                    // BTFileListActivity.
                    if (response.torrentInfo == null || response.torrentInfo.files == null) {
                        content = new ArrayList<TorrentFileInfo>(0);
                    } else {
                        content = response.torrentInfo.files;
                    }

                    int torrentFileCount = content.size();
                    // The statistics buckets use inclusive upper bounds: for example, 1200 counts
                    // as "less_1200", 1201 as over 1200, 2500 as "over_2000_less_2500" and 2501 as
                    // "over_2500"; each result logs exactly one bucket.
                    if (torrentFileCount <= 1200) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "offline_bt_num_less_1200");
                    } else if (torrentFileCount > 1200 && torrentFileCount <= 1400) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "bt_num_over_1200_less_1400");
                    } else if (torrentFileCount > 1400 && torrentFileCount <= 1600) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "bt_num_over_1400_less_1600");
                    } else if (torrentFileCount > 1600 && torrentFileCount <= 1800) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "bt_num_over_1600_less_1800");
                    } else if (torrentFileCount > 1800 && torrentFileCount <= 2000) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "bt_num_over_1800_less_2000");
                    } else if (torrentFileCount > 2000 && torrentFileCount <= 2500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "bt_num_over_2000_less_2500");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "offline_bt_all_num", "bt_num_over_2500");
                    }
                    // More than 1200 files cannot be imported, so exactly 1200 still opens the
                    // list. The loading container is hidden and the torrent-file message is shown,
                    // and break leaves the dialog open instead of finishing it, so the user
                    // dismisses it with the cancel button.
                    if (!CollectionUtils.isCollectionEmpty(content)
                            && content.size() > 1200) {
                        ((ViewGroup) openFileDialog.mOpeningDialog.findViewById(R.id
                                .bt_import_container))
                                .setVisibility(View.GONE);
                        TextView txt_err_msg = (TextView) openFileDialog
                                .mOpeningDialog.findViewById(R
                                .id.txt_get_bt_info_error);
                        txt_err_msg.setText(R.string.bt_import_torrent_file_msg);
                        txt_err_msg.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Passes the file name, remote path, file list and torrent sha1 (null when
                    // torrentInfo is absent) to the list screen, together with the transfer-list
                    // flag from this dialog's launching intent. The dialog then finishes.
                    BTFileListActivity.startActivity(openFileDialog, openFileDialog.mFileName,
                            openFileDialog.mRemotePath, content,
                            response.torrentInfo == null ? null : response.torrentInfo.sha1,
                            openFileDialog.getIntent().getBooleanExtra(OpenFileDialog
                                            .EXTRA_IS_GOTO_TRANSFERLISTACTIVITY,
                                    false));
                    openFileDialog.finish();
                    break;

                // Result code 2 is a failure. A network error takes precedence over any server
                // error code in the bundle.
                case 2:
                    int errorMsg;
                    if (ServiceHelper.hasNetworkError(data)) {
                        errorMsg = R.string.message_network_disconnection;
                    } else {
                        if (data.containsKey("com.baidu.netdisA.ERROR")) {
                            // Only error code 36010 gets the illegal-torrent message; any other
                            // code, or a bundle with no code, gets the generic get-info error.
                            switch (data.getInt("com.baidu.netdisA.ERROR")) {
                                case 36010:
                                    errorMsg = R.string.bt_import_illegal_torrent_msg;
                                    break;
                                default:
                                    errorMsg = R.string.bt_import_get_torrent_info_error;
                                    break;
                            }
                        } else {
                            errorMsg = R.string.bt_import_get_torrent_info_error;
                        }
                    }
                    // This is the same swap as the over-1200 case: the loading container is hidden
                    // and the error text is shown, and the dialog stays up.
                    ViewGroup loadingView = (ViewGroup) openFileDialog.mOpeningDialog
                            .findViewById(R.id.bt_import_container);
                    loadingView.setVisibility(View.GONE);
                    TextView txt_err_msg = (TextView) openFileDialog.mOpeningDialog
                            .findViewById(R.id.txt_get_bt_info_error);
                    txt_err_msg.setText(errorMsg);
                    txt_err_msg.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }
}
