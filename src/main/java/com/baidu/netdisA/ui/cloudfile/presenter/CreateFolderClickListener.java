/*
 * Handles the confirm button of the create-folder dialog, working on state shared with
 * CreateFolderHelper. It copies the typed name into helper.path and puts a default name in its
 * place when the box is empty. It checks the byte length of the parent path plus the name against
 * 1024 and validates the name. It then builds the full path and asks CloudFileOperator to create
 * the directory, with the result going to helper.createDirectoryReceiver.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.widget.LengthLimitedEditText;

import java.io.UnsupportedEncodingException;

/**
 * 新建文件夹确定点击事件的监听器。
 * 
 */
class CreateFolderClickListener implements View.OnClickListener {
    final CreateFolderHelper helper;
    final LengthLimitedEditText text;

    /**
     * 构造函数
     * 
     * @param helper
     *            主体
     * @param text
     *            编辑框
     */
    CreateFolderClickListener(CreateFolderHelper helper, LengthLimitedEditText text) {
        this.helper = helper;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        helper.path = text.getText().toString();
        // Only the substituted default name is byte-checked here; a typed name goes straight on to
        // trimming and validation.
        if (helper.path.equalsIgnoreCase("")) {
            helper.path = helper.activity.getResources().getString(R.string.create_folder_no_name);
            int pathLength = 0;
            try {
                // If the encoding were unsupported the length would stay 0; UTF-8 is a charset
                // every Java platform must provide.
                pathLength = helper.path.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
            }
            // Example: pathByteLength 1000 plus a 30-byte default name gives 1030, which is over
            // 1024, so the error is shown and nothing is created.
            if (pathLength + helper.pathByteLength > 1024) {
                helper.showLoadingDialog(R.string.create_path_too_long, R.string.create_folder_ok);
                return;
            }
        }

        // Trimming comes after the byte check, so leading or trailing spaces counted there are
        // removed before validation and use.
        helper.path = helper.path.trim();
        if (!helper.isValidName(helper.path)) {
            helper.showLoadingDialog(R.string.create_name_invalid, R.string.create_folder_ok);
        } else {
            // Both the base of the new path and the target passed to the operator are the parent
            // folder.
            final String relativePath = helper.parentPath;
            final String targetPath = helper.parentPath;

            String fullPath = relativePath;
            // A separator is added only when the parent lacks one at its end, so a parent that
            // already ends with it does not get a doubled separator.
            if (!fullPath.endsWith(FileUtils.SEPARATOR))
                fullPath += FileUtils.SEPARATOR;
            fullPath += helper.path;
            helper.hideSoftInput(text);

            NetworkStateChecker checker = new NetworkStateChecker(helper.activity);
            // When the check fails nothing is sent and the dialog stays in input mode.
            if (checker.checkNetworkWithTips()) {
                // The dialog is switched to loading before the request is sent, so it shows
                // progress until the receiver gets the result.
                helper.loadingDialog.switch2LoadingMode();
                CloudFileOperator.createDirectory(helper.activity, helper.createDirectoryReceiver, fullPath, false, targetPath);
            }
        }
    }
}
