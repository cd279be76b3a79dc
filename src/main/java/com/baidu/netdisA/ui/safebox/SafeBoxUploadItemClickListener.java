/*
 * Turns a choice in the safe box upload dialog into the screen that picks local files. It closes
 * the dialog, requires mounted external storage and checks the video upload privilege for position
 * 3. It then opens the bucket picker for position 0, or the file selector with the clicked
 * position's type filter for any other position.
 */
package com.baidu.netdisA.ui.safebox;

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

class SafeBoxUploadItemClickListener implements AdapterView.OnItemClickListener {
    final MySafeBoxActivity activity;
    final String uploadPath;
    /**
     * Filter types indexed by dialog position; it needs an entry for every clickable position
     * other than 0.
     */
    final int[] filterTypes;

    SafeBoxUploadItemClickListener(MySafeBoxActivity activity, String uploadPath,
                                   int[] filterTypes) {
        this.activity = activity;
        this.uploadPath = uploadPath;
        this.filterTypes = filterTypes;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // The dialog is dismissed and cleared before any check, so it closes even when the storage
        // or privilege check stops the upload.
        if (activity.mUploadDialog != null) {
            activity.mUploadDialog.dismiss();
            activity.mUploadDialog = null;
        }

        // 判断sd卡状态
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) == false) {
            ToastHelper.showToast(R.string.sdcard_not_mounted);
            return;
        }

        if (position == 3) {
            // The upload privilege is cast to ConfigUpload; when its video flag is false the
            // privilege guide opens instead and no picker starts.
            boolean isCanUploadVideo =
                ((ConfigUpload) AccountUtils.getInstance().getPrivilege("upload")).video;
            if (isCanUploadVideo == false) {
                HashSet<Byte> vipType = new HashSet<Byte>();
                vipType.add((byte) 52);
                PrivilegeChangedGuideActivity.startUploadDialogActivity(activity, vipType, null);
                return;
            }
        }
        switch (position) {
            case 0: {
                BucketActivity.startActivityForUpload(activity, uploadPath, 0);
            }
            break;
            case 1:
            case 2:
            case 3:
            default: {
                Intent intent = new Intent(activity, UploadFileSelectActivity.class);
                intent.putExtra("com.baidu.netdisA.FROM_UPLOAD_PATH", uploadPath);
                intent.putExtra("com.baidu.netdisA.FITER_TYPE", filterTypes[position]);
                activity.startActivityForResult(intent, 0);
            }
            break;
        }
    }
}
