/*
 * Handles taps in the uploads list. It reads the row's local_url from the adapter's cursor, and if
 * the file is a video but the account's upload privilege does not allow video, it asks
 * PrivilegeChangedGuideHelper to show the upload guide, which reports back through
 * PrivilegeGuideCallback. Other taps do nothing here.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.base.utils.FileType;

import java.util.HashSet;

class UploadsItemClickListener implements AdapterView.OnItemClickListener {

    final UploadsFragment fragment;

    UploadsItemClickListener(UploadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 在此处弹dialog window实现视频上传引导逻辑
        Cursor cursor = (Cursor) parent.getAdapter()
                .getItem(position);
        // A null cursor means there is no row at that position, and the tap is ignored.
        if (cursor != null) {

            // url路径
            String url = cursor.getString(cursor
                    .getColumnIndex("local_url"));

            ConfigUpload confUpload = (ConfigUpload) AccountUtils
                    .getInstance().getPrivilege(
                            "upload");
            // 判断是否视频类型，如果没有视频上传开关，则给引导
            if (FileType.isVideo(url) && !confUpload.video) {
                // One-element set holding the single privilege byte the helper is asked about.
                HashSet<Byte> bytes = new HashSet<Byte>();
                bytes.add(
                        (byte) 52);

                // The callback keeps a reference to this listener so it can later reach the
                // fragment's activity; showGuideIfNeeded also receives false as its second
                // argument.
                PrivilegeChangedGuideHelper plHelper = new PrivilegeChangedGuideHelper();
                // 弹出视频上传dialog
                plHelper.showGuideIfNeeded(bytes,
                        false, new PrivilegeGuideCallback(this));
            }
        }
    }
}
