/*
 * Handles the confirm button of the rename dialog, using state shared through CreateFolderHelper.
 * It byte-checks the typed name against helper.pathByteLength, then trims and validates it. It
 * either asks for confirmation through a DialogHelper dialog with RenameConflictDialogListener, or
 * sends the rename straight to CloudFileOperator.createFile with helper.renameReceiver. It writes
 * helper.newSuffix and helper.isSuffixMode. It keeps the confirmation dialog in
 * helper.renameDialog so that the conflict listener can close it.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

import java.io.UnsupportedEncodingException;

/**
 * 重命名确定点击事件的监听器。
 * 
 */
class RenameClickListener implements View.OnClickListener {
    final CreateFolderHelper helper;
    final LengthLimitedEditText text;
    /**
     * Folders never get the extension confirmation.
     */
    final boolean isFolder;
    /**
     * Compared with the new name's extension to decide whether confirmation is needed.
     */
    final String oldName;
    /**
     * Passed to createFile as the argument after the new name; it is separate from
     * helper.parentPath, which comes before it.
     */
    final String parentPath;

    /**
     * 构造函数
     * 
     * @param helper
     *            主体
     * @param text
     *            编辑框
     * @param isFolder
     *            是否是目录
     */
    RenameClickListener(CreateFolderHelper helper, LengthLimitedEditText text, boolean isFolder, String oldName, String parentPath) {
        this.helper = helper;
        this.text = text;
        this.isFolder = isFolder;
        this.oldName = oldName;
        this.parentPath = parentPath;
    }

    @Override
    public void onClick(View v) {
        String newName = text.getText().toString();

        // Unlike create-folder, an empty name is not replaced; the byte check runs only for a
        // non-empty name, for example a 30-byte name with pathByteLength 1000 fails at 1030.
        if (!newName.equalsIgnoreCase("")) {
            int pathLength = 0;
            try {
                pathLength = newName.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
            }
            if (pathLength + helper.pathByteLength > 1024) {
                helper.showLoadingDialog(R.string.create_path_too_long, R.string.dialog_rename);
                return;
            }
        }

        // Trimming after the check means validation sees the name without the outer spaces that
        // were counted.
        newName = newName.trim();
        if (!helper.isValidName(newName)) {
            helper.showLoadingDialog(R.string.create_name_invalid, R.string.dialog_rename);
        } else {
            String extension = FileUtils.getExtension(newName);
            // String.replace swaps every literal occurrence of helper.path; for example,
            // "/a/old.txt" with path "old.txt" and new name "new.txt" gives "/a/new.txt".
            helper.newSuffix = helper.parentPath.replace(helper.path, newName);
            helper.isSuffixMode = false;

            // Confirmation is needed only for a file whose extension is non-null and differs from
            // oldName; every other case renames at once.
            if (!isFolder && extension != null && !extension.equals(oldName)) {
                helper.isSuffixMode = true;

                // 显示修改文件后缀的提示信息
                DialogHelper dialogHelper = new DialogHelper();
                // Stored on the helper so that RenameConflictDialogListener can dismiss it on
                // cancel.
                helper.renameDialog = dialogHelper.createConfirmDialogFromRes(helper.activity, R.string.rename_confirm_title, R.string.rename_confirm_msg,
                        R.string.change_rename, R.string.keep_rename);
                // The listener keeps this listener and the trimmed name, so its OK button sends
                // the same request as the else branch.
                dialogHelper.setListener(new RenameConflictDialogListener(this, dialogHelper, newName));
                dialogHelper.bindDialogButtons(helper.renameDialog);
                helper.renameDialog.show();
            } else {
                // Switches the open dialog to loading before the request; the result arrives at
                // helper.renameReceiver.
                helper.loadingDialog.switch2LoadingMode();
                CloudFileOperator.createFile(helper.activity.getApplicationContext(), helper.renameReceiver, helper.parentPath, newName,
                        parentPath, 2, "fail");
            }
        }
    }
}
