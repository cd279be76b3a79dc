/*
 * Runs the create-folder and rename dialogs for cloud files and handles the results of those
 * operations. Both show methods reuse one EditLoadingDialog and cap its input by the UTF-8 length
 * of the containing folder. They then attach listener and watcher classes that receive this
 * helper. Three ResultReceivers close or reset the dialog, show toasts, log statistics and forward
 * the result code and bundle to the caller's resultReceiver. They read state the dialogs leave
 * behind (loadingDialog, category, isNewFolder, isSuffixMode, newSuffix), and a suffix rename
 * chains into a file-meta request.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.constant.AccountErrorCode;
import com.baidu.netdisA.base.network.MessageDispatcher;
import com.baidu.netdisA.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 重命名、新建文件夹辅助类
 */
public class CreateFolderHelper implements AccountErrorCode, NetdiskErrorCode {

    Activity activity = null;
    ResultReceiver resultReceiver = null;

    EditLoadingDialog loadingDialog = null;
    private Dialog progressDialog = null;
    String parentPath = null;
    String path = null;
    Dialog renameDialog = null;
    public boolean isNewFolder = false;

    boolean isSuffixMode = false;
    String newSuffix = null;

    int category = 0;
    
    /**
     * Selects which extra success event recordCreateFolderSuccess logs; the default -1 matches
     * none of its cases.
     */
    private int sourceType = -1;

    private Pattern invalidNamePattern = null;
    
    /**
     * UTF-8 byte length of the folder the name goes in. It is assigned in showCreateFolderDialog
     * and showRenameDialog and bounds the name in both dialogs.
     */
    int pathByteLength = 0;
    {
        // Accepts names of at least one character containing none of | : < > * ? / \ or a double
        // quote. For example, "a:b" fails and "notes" passes.
        invalidNamePattern = Pattern.compile("[^|:<>\\*\\?/\\\\\"]+");
    }

    public CreateFolderHelper(Activity activity, ResultReceiver resultReceiver,
            String parentPath, String path, int sourceType) {
        this.activity = activity;
        this.resultReceiver = resultReceiver;
        this.parentPath = parentPath;
        this.path = path;
        this.sourceType = sourceType;
    }

    final void updateFileCategory(int oldCategory, int newCategory) {
        NetdiskStatisticsLogForMutilFields.getInstance().log("update_file_category", String.valueOf(oldCategory),
                String.valueOf(newCategory));
    }

    final void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A leading dot is rejected before the pattern runs, so ".hidden" fails although it has no
     * forbidden character.
     */
    final boolean isValidName(String newName) {
        if (newName != null && newName.startsWith(".")) {
            return false;
        }

        return invalidNamePattern.matcher(newName).matches();
    }

    final void showLoadingDialog(int textId, int captionId) {
        // A new dialog is built only when none exists or the current one is not showing. Repeated
        // calls while it is visible keep the first dialog and its texts.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new DialogHelper().createSimpleDialogFromRes(activity, captionId, textId,
                            R.string.btn_string_ok);
        }
    }

    final void recordCreateFolderSuccess() {
        // The total counter is logged for every source. sourceType 0, 1 or 2 adds one specific
        // event, and any other value adds none.
        NetdiskStatisticsLog.log("total_create_folder_success");
        switch (sourceType) {
        case 0: {
            NetdiskStatisticsLog.log("upload_create_folder_success");
            break;
        }

        case 1: {
            NetdiskStatisticsLog.log("move_create_folder_success");
            break;
        }

        case 2: {
            NetdiskStatisticsLog.log("menu_create_folder_success");
            break;
        }
        }
    }

    /**
     * 弹出新建文件夹对话框
     */
    public void showCreateFolderDialog() {
        // Without an activity no dialog can be built, so the call does nothing.
        if (null == activity) {
            return;
        }

        NetdiskStatisticsLog.log("filecreate_folder");

        // The dialog is reused across calls and rebuilt only after dismissDialog has cleared it.
        if (loadingDialog == null) {
            loadingDialog = EditLoadingDialog.build(activity);
        }
        loadingDialog.setIcon(R.drawable.cloud_file_rename_icon);
        loadingDialog.show();

        LengthLimitedEditText editText = loadingDialog.getEditText();
        Editable text = editText.getText();

        editText.setSelection(text.length());
        editText.setHint(R.string.create_folder_hint);

        Button buttonOk = loadingDialog.getRightBtn();

        String prefix = parentPath;
        if (!prefix.endsWith(FileUtils.SEPARATOR)) {
            prefix += FileUtils.SEPARATOR;
        }

        // If the encoding lookup fails, the previous pathByteLength (initially 0) is kept.
        try {
            pathByteLength = parentPath.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
        }

        // 整个路径最多 1024 字节，文件名最多 255 字节
        int maxByteLength = 1024 - pathByteLength;
        // A 900-byte parent leaves 124 bytes for the name. A parent of 1024 bytes or more leaves
        // nothing, so the dialog already shown is closed again and a toast explains why.
        if (maxByteLength <= 0) {
            loadingDialog.dismiss();
            Toast.makeText(activity, R.string.toast_max_pathlenth, Toast.LENGTH_SHORT).show();
            return;
        }

        // A 20-byte parent would allow 1004 bytes, so the 255-byte name cap applies instead.
        if (maxByteLength > 255) {
            maxByteLength = 255;
        }

        editText.setMaxByteLength(maxByteLength);

        // Buttons and watcher are wired only after the limit check passes; the early return
        // attaches none of them.
        loadingDialog.setRightBtnOnClickListener(new CreateFolderClickListener(this, editText));
        
        loadingDialog.setLeftBtnOnClickListener(new CreateFolderCancelListener(this));
        
        editText.setEditTextWatcher(new CreateFolderNameWatcher(this, buttonOk));
    }

    /**
     * 显示重命名弹出窗口
     * 
     * @param oldName
     *            原文件名
     */
    void showRenameDialog(final String oldName, boolean withExtension, int category) {
        if (loadingDialog == null) {
            loadingDialog = EditLoadingDialog.build(activity);
        }

        loadingDialog.setTitle(R.string.hint_rename_header);
        loadingDialog.setRightBtnText(R.string.btn_string_ok);

        Button buttonOk = loadingDialog.getRightBtn();
        // The confirm button starts disabled on every rename.
        buttonOk.setEnabled(false);

        // Records whether no old name was given; RenameResultReceiver reads this when logging.
        if (oldName == null) {
            isNewFolder = true;
        } else {
            isNewFolder = false;
        }

        // Stored so GetFileMetaResultReceiver can log the category before and after a suffix
        // change.
        this.category = category;

        String extension = FileUtils.getExtension(path);
        String title = path.replace(extension, "");

        LengthLimitedEditText editText = loadingDialog.getEditText();
        // The dialog is shown before the length check below, which may dismiss it again.
        loadingDialog.show();

        loadingDialog.setRightBtnOnClickListener(new RenameClickListener(this, editText,
                withExtension, extension, oldName));
        
        loadingDialog.setLeftBtnOnClickListener(new CreateFolderDismissClickListener(this));
        
        // Same 1024-byte path and 255-byte name limits as the create dialog, based on
        // pathByteLength. Here parentPath is the renamed item's own path, so its folder is
        // measured.
        if (parentPath != null) {
            try {
                pathByteLength = FileUtils.getParentPath(parentPath).getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
            }
        }
        // When parentPath is null, this uses whatever pathByteLength an earlier dialog left, or 0.
        int maxByteLength = 1024 - pathByteLength;
        if (maxByteLength <= 0) {
            loadingDialog.dismiss();
            Toast.makeText(activity, R.string.toast_max_pathlenth, Toast.LENGTH_SHORT).show();
            return;
        }

        if (maxByteLength > 255) {
            maxByteLength = 255;
        }

        editText.setMaxByteLength(maxByteLength);
        editText.setHint(null);    // 程序设置，不需要替代文本
        // The field is prefilled with path, not with oldName.
        editText.setText(path);

        // With withExtension the whole text is selected. Otherwise the selection runs from 0 to
        // the length of the FileUtils.stripExtension result, so typing replaces only that leading
        // part.
        if (withExtension)
            Selection.selectAll(editText.getText());
        else {
            editText.setSelection(0, FileUtils.stripExtension(editText.getText().toString()).length());
        }

        editText.setEditTextWatcher(new RenameNameWatcher(this, buttonOk));
    }

    /**
     * loadingDialog is cleared only if it was showing; a hidden dialog is kept and reused by the
     * next show call.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
   
    /**
     * Each Handler binds to the thread that constructs this helper, which must have a Looper, and
     * results are delivered on that thread.
     */
    final ResultReceiver createDirectoryReceiver = new CreateDirectoryResultReceiver(this, new Handler());
    final ResultReceiver renameReceiver = new RenameResultReceiver(this, new Handler());

    final ResultReceiver fileMetaReceiver = new GetFileMetaResultReceiver(this, new Handler());

    /**
     * Closes the dialog, reports the create-directory outcome and forwards it to the caller. The
     * only exception is when an account or safe-box handler takes over the error.
     */
    static class CreateDirectoryResultReceiver extends WeakRefResultReceiver<CreateFolderHelper> {
        protected void onResult(@NonNull CreateFolderHelper folerHelper, int resultCode, Bundle results) {
            if (folerHelper.loadingDialog != null && folerHelper.loadingDialog.isShowing()) {
                folerHelper.loadingDialog.dismiss();
            }

            switch (resultCode) {
            case 1:
                // 新建文件夹成功
            {
                folerHelper.recordCreateFolderSuccess();
                ToastHelper.showLongToast(R.string.create_folder_success);
            }
                break;
            case 2:
                // 新建文件夹失败
            {
                // Without an error code in the bundle, the failure is reported with the generic
                // text.
                if (results.containsKey("com.baidu.netdisA.ERROR")) {
                    int errorCode = results.getInt("com.baidu.netdisA.ERROR");

                    RemoteExceptionInfo info = results.getParcelable("com.baidu.netdisA.ERROR_INFO");

                    // The account handler is tried first; if it handles the error, the method
                    // returns without forwarding the result.
                    if (new AccountErrorHandler().handleError(folerHelper.activity, info)) {
                        return;
                    }

                    // Next the safe-box helper is tried, with the same early return if it handles
                    // the code. Only when it declines are the remaining codes mapped, with unknown
                    // codes falling to the generic failure text.
                    if (!SafeBoxErrorHelper.handleErrorCode(folerHelper.activity, errorCode)) {
                        switch (errorCode) {
                        case -8:
                            ToastHelper.showLongToast(R.string.too_much_request);
                            break;
                        case -7:
                            ToastHelper.showLongToast(R.string.operate_failed);
                            break;
                        case -6:
                            // This code raises no toast and goes to MessageDispatcher instead.
                            MessageDispatcher.sendMessage(502, -6, 10000);
                            break;
                        case 102:
                            ToastHelper.showLongToast(R.string.hint_operation_same_file_error);
                            break;
                        default:
                            ToastHelper.showLongToast(R.string.create_folder_failure);
                        }
                    } else {
                        return;
                    }
                } else {
                    // 未知失败
                    ToastHelper.showLongToast(R.string.create_folder_failure);
                }

            }
                break;
            case 3:
            {
                // Code 3 shows a toast only when CloudFileOperator.isDeleteAction accepts the
                // result string.
                String result = results.getString("com.baidu.netdisA.RESULT");
                if (CloudFileOperator.isDeleteAction(result)) {
                    ToastHelper.showLongToast(R.string.hit_failed_own_resouce);
                }
            }
                break;
            default:
                break;
            }

            // Reached on every path except the two early returns.
            if (folerHelper.resultReceiver != null) {
                folerHelper.resultReceiver.send(resultCode, results);
            }
        }


        CreateDirectoryResultReceiver(CreateFolderHelper helper, Handler handler) {
            super(helper, handler);
        }
    }

    /**
     * Acts only on code 1. The first entry's category is logged against the category stored by
     * showRenameDialog.
     */
    static class GetFileMetaResultReceiver extends WeakRefResultReceiver<CreateFolderHelper> {
        protected void onResult(@NonNull CreateFolderHelper folerHelper, int resultCode, Bundle resultData) {
            switch (resultCode) {
            case 1:
            {
                GetMetaResponse getMetaResponse = resultData
                        .getParcelable("com.baidu.netdisA.RESULT");
                if (getMetaResponse != null && getMetaResponse.info.length > 0) {
                    CloudFile file = getMetaResponse.info[0];
                    int toCategory = file.category;
                    int fromCategory = folerHelper.category;
                    folerHelper.updateFileCategory(fromCategory, toCategory);
                }
            }
                break;
            }
        }

        GetFileMetaResultReceiver(CreateFolderHelper helper, Handler handler) {
            super(helper, handler);
        }
    }

    /**
     * Handles the rename result: closes or resets the dialogs, logs suffix statistics and forwards
     * every result to the caller. loadingDialog and resultReceiver are used without null checks,
     * so both must be set when a rename result arrives.
     */
    static class RenameResultReceiver extends WeakRefResultReceiver<CreateFolderHelper> {
        protected void onResult(@NonNull CreateFolderHelper folerHelper, int resultCode, Bundle results) {
            if (1 == resultCode) {
                if (folerHelper.loadingDialog.isShowing()) {
                    folerHelper.loadingDialog.dismiss();
                }

                if (folerHelper.renameDialog != null && folerHelper.renameDialog.isShowing()) {
                    folerHelper.renameDialog.dismiss();
                }

                // A suffix change also fetches the meta of newSuffix through fileMetaReceiver,
                // whose handler logs the category change.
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
                // On other codes loadingDialog is not dismissed; it is switched back with
                // switch2NormalMode.
                folerHelper.loadingDialog.switch2NormalMode();

                if (folerHelper.renameDialog != null && folerHelper.renameDialog.isShowing()) {
                    folerHelper.renameDialog.dismiss();
                }

                RemoteExceptionInfo info = results.getParcelable("com.baidu.netdisA.ERROR_INFO");
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
                // The handler's return value is ignored, unlike in the create receiver, so the
                // result is still forwarded.
                accountErrorHandler.handleError(folerHelper.activity, info);

                if (folerHelper.isSuffixMode && folerHelper.newSuffix != null) {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("update_file_suffix_failed");
                }
            }

            // Logged for any result code once both flags are set.
            if (folerHelper.isNewFolder && folerHelper.isSuffixMode) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("update_file_suffix_in_category_mode");
            }

            folerHelper.resultReceiver.send(resultCode, results);
        }

        RenameResultReceiver(CreateFolderHelper helper, Handler handler) {
            super(helper, handler);
        }
    }
}
