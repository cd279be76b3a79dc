/*
 * Enables the rename confirm button only for a non-empty name whose length is at most 255 and
 * whose sum with helper.pathByteLength stays within 1024. Either limit being exceeded disables the
 * button and shows an error message.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.widget.LengthLimitedEditText;

/**
 * 重命名的监听器。
 * 
 */
class RenameNameWatcher implements LengthLimitedEditText.EditTextWatcher {
    final CreateFolderHelper helper;
    final Button button;

    /**
     * 构造函数
     * 
     * @param helper
     *            主体
     * @param button
     *            展现的按钮
     */
    RenameNameWatcher(CreateFolderHelper helper, Button button) {
        this.helper = helper;
        this.button = button;
    }

    @Override
    public void afterTextChanged(int length) {
        if (length <= 255) {
            // Example: pathByteLength 1000 and length 25 give 1025, which disables the button and
            // shows the path-too-long message.
            if (helper.pathByteLength + length > 1024) {
                button.setEnabled(false);
                helper.showLoadingDialog(R.string.create_path_too_long, R.string.dialog_rename);
            } else if (helper.pathByteLength + length == 0) {
                button.setEnabled(false);
            } else if (length == 0) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        } else {
            button.setEnabled(false);
            helper.showLoadingDialog(R.string.create_name_too_long, R.string.dialog_rename);
        }
    }

    @Override
    public void onTextOverLength() {
        // Shows the too-long message when the edit box reports overflow, leaving the button
        // unchanged.
        helper.showLoadingDialog(R.string.create_name_too_long, R.string.dialog_rename);
    }
}
