/*
 * Handles a tap on an entry of the upload dialog list. It first closes the dialog, then stops with
 * a toast if external storage is not mounted. Position 3, the video entry, without the video
 * upload privilege opens a privilege guide instead. Otherwise position 0 opens the bucket picker
 * and every other position opens the file picker filtered by the matching entry of fileTypes, both
 * targeting savePath.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.ui.localfile.upload.BucketActivity;
import com.baidu.netdisA.ui.localfile.upload.UploadFileSelectActivity;
import com.baidu.netdisA.util.ToastHelper;

import java.util.HashSet;

class UploadItemClickListener implements AdapterView.OnItemClickListener {
    final String savePath;
    final int[] fileTypes;
    final MyNetdiskActivity activity;

    UploadItemClickListener(MyNetdiskActivity activity, String savePath,
            int[] fileTypes) {
        this.activity = activity;
        this.savePath = savePath;
        this.fileTypes = fileTypes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Dismiss and clear the shared dialog field first, so the activity keeps no reference to a
        // dialog that is already closed.
        if (activity.mUploadDialog != null) {
            activity.mUploadDialog.dismiss();
            activity.mUploadDialog = null;
        }
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, such as removed or
        // read-only, shows the toast and launches nothing.
        if (!"mounted".equals(Environment
                .getExternalStorageState())) {
            ToastHelper.showToast(R.string.sd_card_can_not_be_found);
            return;
        }

        // The upload privilege is only checked for the video entry
        if (position == 3 && !((ConfigUpload) AccountUtils
                .getInstance().getPrivilege("upload")).video) {
            // A one-element set is passed to the guide screen.
            HashSet<Byte> set = new HashSet<Byte>();
            set.add((byte) 52);
            PrivilegeChangedGuideActivity.startUploadDialogActivity(
                            activity, set, null);

        } else {
            // Position 3 with the privilege granted falls into default like any other non-zero
            // entry.
            switch (position) {
            case 0:
                BucketActivity.startActivityForUpload(
                        activity, savePath, 0);
                break;
            default:
                // fileTypes must have an entry for every position above 0; for example position 2
                // sends fileTypes[2] as the filter type, and a shorter array throws
                // ArrayIndexOutOfBoundsException.
                Intent intent = new Intent(
                        activity, UploadFileSelectActivity.class);
                intent.putExtra("com.baidu.netdisA.FROM_UPLOAD_PATH",
                        savePath);
                intent.putExtra("com.baidu.netdisA.FITER_TYPE",
                        fileTypes[position]);
                // Request code 0 is what the activity sees when the picker returns.
                activity.startActivityForResult(intent, 0);
                break;
            }
        }
    }
}
