/*
 * Runs the dialogs and server requests for a share's group tags: create, rename, batch move and
 * batch delete. The two show…Dialog methods build an EditLoadingDialog into mEditDialog and give
 * listener objects a reference to this presenter. Those listeners can call back into createTag,
 * changeTag, isValidTagName and hideKeyboard. Each network operation checks connectivity first,
 * then starts a CloudP2pServiceLauncher request with a new result receiver. That receiver later
 * turns the result code and error number into dialog state, adapter updates and toasts.
 * mEditDialog must be built by a show method before createTag or changeTag runs, and
 * dismissAllDialogs closes whatever is still open.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.Selection;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.DeleteTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.MoveTagResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.ShareTagListAdapter;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

import java.util.regex.Pattern;

/**
 * 分组标签的相关操作, 包括创建标签, 修改标签, 移动标签和删除标签.
 *
 */
public class GroupTagOperationPresenter {

    /**
     * Accepts one or more characters, none of which may be | : < > * ? / or a backslash. matches()
     * needs the whole name to fit, so "a/b" fails on the slash. An empty name also fails, because
     * of the +.
     */
    private final static Pattern tagNamePattern = Pattern
            .compile("[^|:<>\\*\\?/\\\\]+");

    /**
     * Id of the share whose tags are handled; every create, rename, move and delete request sends
     * it.
     */
    private long mShareId;

    /**
     * Supplies the Activity for dialogs, service calls and account error handling, and receives
     * move results through handleMoveErrorFails.
     */
    ITagHandleView mView;

    /**
     * Told which tags and messages are being deleted, then told which ones to clear when delete
     * results arrive.
     */
    ShareTagListAdapter mAdapter;

    /**
     * Replaced on each show…Dialog call; createTag, changeTag and the create and rename receivers
     * all act on whichever dialog was built last.
     */
    EditLoadingDialog mEditDialog;

    /**
     * This class only reads it, in dismissAllDialogs.
     */
    Dialog mOptionDialog;

    /**
     * Progress dialog shown during a batch move; showLoadingDialog replaces it, and
     * dismissLoadingDialog or the move receiver closes it.
     */
    private Dialog mLoadingDialog;

    private Dialog mConfirmDialog;

    /**
     * @param view      parameter
     * @param shareId   parameter
     * @param groupTagListAdapter parameter
     */
    public GroupTagOperationPresenter(ITagHandleView view,
                                      long shareId, ShareTagListAdapter groupTagListAdapter) {
        this.mView = view;
        this.mShareId = shareId;
        this.mAdapter = groupTagListAdapter;
    }

    /**
     * Asks the input method service to hide the keyboard tied to the field's window token; flags 0
     * sets no extra hide conditions.
     */
    final void hideKeyboard(EditText editText) {
        ((InputMethodManager) mView.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * @param message parameter
     */
    private void showLoadingDialog(String message) {
        // Closes any progress dialog still on screen before the reference is overwritten, so no
        // earlier one is left open.
        dismissLoadingDialog();
        mLoadingDialog = LoadingDialog.show(mView.getActivity(), message);
        // The key listener receives this presenter so it can act on key presses while the progress
        // dialog is up.
        mLoadingDialog.setOnKeyListener(new GroupTagBackKeyListener(this));
    }

    final void showConfirmDialog() {
        // Does nothing while the confirm dialog is already showing.
        if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
            if (mConfirmDialog == null) {
                // The first call builds the dialog from the three string resources; later calls
                // reuse that same instance and call show on it.
                mConfirmDialog = new DialogHelper().createSimpleDialogFromRes(
                        mView.getActivity(),
                        R.string.cloudp2p_add_tag_create_failed,
                        R.string.cloudp2p_confirm, R.string.save);
            } else {
                mConfirmDialog.show();
            }
        }


    }

    /**
     * 创建分组标签
     *
     * @param catId    category id
     * @param tagName parameter
     */
    final void createTag(long catId, String tagName) {
        // Connectivity is checked first; when offline only a toast appears, no request is sent,
        // and the edit dialog keeps its current mode.
        boolean isConnected = NetWorkUtils.isConnected(NetDiskApplication.getAppContext());
        if (!isConnected) {
            ToastHelper.showLongToast(R.string.common_network_fail_tip);
        } else {
            // Each request gets its own receiver, bound to this presenter and to a Handler created
            // on the calling thread, so its onResult runs on that thread.
            ResultReceiver receiver = new CreateTagResultReceiver(this, new Handler());
            // Needs mEditDialog already built by showCreateTagDialog. The dialog enters loading
            // mode before the request; CreateTagResultReceiver later dismisses it or switches it
            // back to normal mode.
            mEditDialog.switch2LoadingMode();
            CloudP2pServiceLauncher.createCategoryTag(
                    mView.getActivity(), receiver, mShareId, catId, tagName);
        }
    }

    final boolean isValidTagName(String name) {
        // A leading dot is rejected before the pattern is tried; for example ".notes" returns
        // false, while "notes" goes on to tagNamePattern.
        if (name != null && name.startsWith(".")) {
            return false;
        }
        // Whole-string match: "a:b" fails on the colon, while "Trip 2" passes because spaces and
        // digits are allowed.
        return tagNamePattern.matcher(name).matches();
    }

    /**
     * 修改标签的名称
     *
     * @param fsTagId parameter
     * @param fsTagName parameter
     */
    final void changeTag(long fsTagId, String fsTagName) {
        // Same offline handling as createTag: a toast and no request.
        boolean isConnected = NetWorkUtils.isConnected(NetDiskApplication.getAppContext());
        if (!isConnected) {
            ToastHelper.showLongToast(R.string.common_network_fail_tip);
        } else {
            // The rename result goes to ChangeTagResultReceiver, which ends the loading mode set
            // on the next line.
            ResultReceiver receiver = new ChangeTagResultReceiver(this, new Handler());
            mEditDialog.switch2LoadingMode();
            CloudP2pServiceLauncher.modifyTagName(
                    mView.getActivity(), receiver, mShareId, fsTagId, fsTagName);
        }
    }

    /**
     * Returns true only if a progress dialog existed, was showing and has now been dismissed;
     * otherwise it returns false.
     */
    final boolean dismissLoadingDialog() {
        boolean dismissed = false;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * 做清理工作, 将不需要的Dialog销毁.
     */
    public void dismissAllDialogs() {
        // Each dialog is checked for null and visibility, so this can be called at any point, even
        // before any dialog has been created.
        if (mEditDialog != null && mEditDialog.isShowing()) {
            mEditDialog.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mOptionDialog != null && mOptionDialog.isShowing()) {
            mOptionDialog.dismiss();
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * 显示"创建分组"的对话框.
     *
     * @param categoryId  category id
     */
    public void showCreateTagDialog(long categoryId) {
        // Builds a new dialog on every call, replacing the previous mEditDialog reference.
        mEditDialog = EditLoadingDialog.build(mView.getActivity());
        mEditDialog.setIcon(R.drawable.cloudp2p_new_add);
        LengthLimitedEditText etText = mEditDialog.getEditText();
        // The field's limit is set to 256 through setMaxByteLength.
        etText.setMaxByteLength(256);
        etText.setHint(R.string.cloudp2p_tag_name);
        // An empty field can be saved: GroupTagSaveClickListener gives it the default name.
        mEditDialog.setAcceptEmpty(true);
        Button rightBtn = mEditDialog.getRightBtn();
        // The watcher is given the save button so it can react to text changes in the field.
        etText.setEditTextWatcher(new GroupTagNameWatcher(this, rightBtn));
        // The save listener receives the field and the category id, the two inputs that createTag
        // takes.
        mEditDialog.setRightBtnOnClickListener(
                new GroupTagSaveClickListener(this, etText, categoryId));
        mEditDialog.setLeftBtnOnClickListener(
                new GroupTagClearClickListener(this, etText));
        mEditDialog.setOnDismissListener(new GroupTagDismissListener(this));
        // Touching outside the dialog does not close it, so an edit in progress is not lost by a
        // stray tap.
        mEditDialog.setCanceledOnTouchOutside(false);
        mEditDialog.show();
    }

    /**
     * 批量移动标签和消息.
     *
     * @param shareId   parameter
     * @param targetTagId    目标的标签id.
     * @param srcTagIds    原始标签列表.
     * @param srcMsgIdList 原始分享消息的id.
     */
    public void moveTagAndShare(long shareId, long targetTagId, long[] srcTagIds, long[] srcMsgIdList) {
        // Same connectivity gate as the other operations; offline, nothing is sent and no progress
        // dialog appears.
        boolean isConnected = NetWorkUtils.isConnected(NetDiskApplication.getAppContext());
        if (!isConnected) {
            ToastHelper.showLongToast(R.string.common_network_fail_tip);
        } else {
            ResultReceiver receiver = new MoveTagAndShareResultReceiver(this, new Handler());
            // Both the presenter's mShareId and the caller's shareId are sent to the service,
            // alongside the target tag and the source tag and message ids.
            CloudP2pServiceLauncher.moveTagAndMsg(
                    mView.getActivity(), receiver, mShareId, shareId, targetTagId, srcTagIds, srcMsgIdList);
            // The progress dialog opens after the request starts; MoveTagAndShareResultReceiver
            // dismisses it whatever the result.
            showLoadingDialog(mView.getActivity().getResources().getString(
                    R.string.cloudp2p_tag_moving));
        }
    }

    /**
     * 显示"重命名标签"的对话框.
     *
     * @param tagId   parameter
     * @param tagName parameter
     */
    public void showRenameTagDialog(long tagId, String tagName) {
        // Builds a new dialog for the rename, replacing any earlier mEditDialog.
        mEditDialog = EditLoadingDialog.build(mView.getActivity());
        mEditDialog.setIcon(R.drawable.cloudp2p_new_add);
        mEditDialog.setTitle(R.string.cloudp2p_rename_tag);
        mEditDialog.setRightBtnText(R.string.save);
        // An empty field can be saved: GroupTagRenameClickListener gives it the rename hint's name.
        mEditDialog.setAcceptEmpty(true);
        LengthLimitedEditText etText = mEditDialog.getEditText();
        etText.setMaxByteLength(256);
        Button rightBtn = mEditDialog.getRightBtn();
        // Rename uses a different watcher class from create; it also holds the save button.
        etText.setEditTextWatcher(new GroupTagLengthWatcherAlt(this, rightBtn));
        // A current name is prefilled and fully selected, so typing replaces it. A null or empty
        // name leaves the field blank with only the hint.
        if (!TextUtils.isEmpty(tagName)) {
            etText.setText(tagName);
            etText.requestFocus();
            Selection.selectAll(etText.getText());
        }
        etText.setHint(R.string.cloudp2p_tag_name);

        // The rename listener keeps the field, the original name and the tag id, the inputs
        // changeTag needs.
        mEditDialog.setRightBtnOnClickListener(new GroupTagRenameClickListener(this, etText, tagName, tagId));
        mEditDialog.setLeftBtnOnClickListener(new GroupTagCancelClickListener(this, etText));
        mEditDialog.setOnDismissListener(new GroupTagModifyDismissListener(this));
        mEditDialog.setCanceledOnTouchOutside(false);
        mEditDialog.show();
    }

    /**
     * 批量删除标签和移动消息.
     *
     * @param tagIdList 要删除的标签id列表.
     * @param msgIdList 分享消息id.
     * @return whether the request was sent.
     */
    public boolean deleteTagAndShare(long[] tagIdList, long[] msgIdList) {
        // Stays false when offline, telling the caller that no request was sent and the adapter
        // was not changed.
        boolean bRet = false;
        boolean isConnected = NetWorkUtils.isConnected(NetDiskApplication.getAppContext());
        if (!isConnected) {
            ToastHelper.showLongToast(R.string.common_network_fail_tip);
        } else {
            // The receiver keeps both id arrays so it can clear exactly these entries from the
            // adapter when the result comes back.
            ResultReceiver receiver = new DeleteTagAndShareResultReceiver(
                    this, new Handler(), tagIdList, msgIdList);

            CloudP2pServiceLauncher.removeTagAndMsg(
                    mView.getActivity(), receiver, mShareId, tagIdList, msgIdList);

            bRet = true;
            // Marks the tags and messages as deleting in the adapter right after the request is
            // sent; DeleteTagAndShareResultReceiver later removes these marks.
            mAdapter.addDeletingTags(tagIdList, msgIdList);
        }
        return bRet;
    }

    /**
     * Handles a batch-move result. It closes the progress dialog, passes result code 1 to the
     * view, and turns other codes into toasts unless the network or account handlers take them.
     */
    static class MoveTagAndShareResultReceiver extends
            WeakRefResultReceiver<GroupTagOperationPresenter> {

        /**
         * @param referent parameter
         * @param handler  parameter
         */
        MoveTagAndShareResultReceiver(GroupTagOperationPresenter referent, Handler handler) {
            super(referent, handler);
        }

        @Override
        protected void onResult(@NonNull GroupTagOperationPresenter moveTagPresenter, int i, Bundle bundle) {
            // Runs before any branch, so the progress dialog is closed even on the account-handler
            // return below.
            moveTagPresenter.dismissLoadingDialog();
            if (i == 1) {
                MoveTagResponse response = (MoveTagResponse) bundle.getParcelable("com.baidu.netdisA.RESULT");
                // Success is logged unless the response has mMsgErrCode 1 together with
                // mTagErrCode 2; for example, 1 with 0 still logs. A null response skips logging
                // but is still passed to the view.
                if (response
                        != null
                        && (response.mMsgErrCode != 1 || response.mTagErrCode != 2)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "tag_move_success");
                }
                moveTagPresenter.mView.handleMoveErrorFails(response);
            } else if (!CloudP2pServiceLauncher.handleNetworkError(bundle)) {
                if (bundle.containsKey("com.baidu.netdisA.ERROR")) {
                    MoveTagResponse response = bundle
                            .getParcelable("com.baidu.netdisA.RESULT");
                    int errno = bundle.getInt("com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo errorInfo = bundle
                            .getParcelable("com.baidu.netdisA.ERROR_INFO");

                    // Account errors come first. If either AccountErrorHandler call handles the
                    // errno or the remote exception info, no tag toast is shown.
                    if (new AccountErrorHandler().handleErrorCode(
                            moveTagPresenter.mView.getActivity(), errno)
                            || new AccountErrorHandler().handleRemoteException(
                            moveTagPresenter.mView.getActivity(), errorInfo)) {
                        return;
                    }

                    switch (errno) {
                        case 2102:
                            ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                            break;
                        case 2103:
                            ToastHelper.showLongToast(R.string.conversation_status_not_in_group);
                            break;
                        case 2107:
                            ToastHelper.showLongToast(R.string.group_tag_no_permission);
                            break;
                        case 2142:
                            ToastHelper.showLongToast(R.string.group_tag_not_exist);
                            break;
                        case 2146:
                            // The limit message formats in the response's mTagLimit; without a
                            // response, the generic failure text is shown instead.
                            if (response != null) {
                                ToastHelper.showLongToast(String.format(
                                        NetDiskApplication.getAppContext().getString(
                                                R.string.group_tag_create_tag_limit),
                                        response.mTagLimit));
                            } else {
                                ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                            }
                            break;
                        case 2147:
                            // Same pattern as the case above, but it uses mMsgLimit and the
                            // message-limit text.
                            if (response != null) {
                                ToastHelper.showLongToast(String.format(
                                        NetDiskApplication.getAppContext().getString(
                                                R.string.group_tag_create_msg_limit),
                                        response.mMsgLimit));
                            } else {
                                ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                            }
                            break;
                        default:
                            ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                            break;
                    }
                } else {
                    // An error result with no ERROR key still gets the generic failure toast.
                    ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                }
            }
        }
    }

    /**
     * Handles a batch-delete result by clearing the adapter's deleting marks and, on failure,
     * showing a toast chosen by errno.
     */
    static class DeleteTagAndShareResultReceiver extends
            WeakRefResultReceiver<GroupTagOperationPresenter> {

        /**
         * Tag ids from the original request; cleared from the adapter as a whole when the delete
         * fails.
         */
        private long[] mTagIds;
        private long[] mMsgIds;

        /**
         * @param referent parameter
         * @param handler  parameter
         * @param tagIds   parameter
         * @param msgIds   parameter
         */
        DeleteTagAndShareResultReceiver(GroupTagOperationPresenter referent, Handler handler,
                                        long[] tagIds, long[] msgIds) {
            super(referent, handler);
            mTagIds = tagIds;
            mMsgIds = msgIds;
        }

        @Override
        protected void onResult(@NonNull GroupTagOperationPresenter groupTagOperationPresenter,
                                int resultCode, Bundle resultData) {
            // Message ids are cleared from the deleting state for every result code, before the
            // code is examined.
            groupTagOperationPresenter.mAdapter.removeDeleteCompletedTags(null, mMsgIds);

            // For code 3, RESULT holds the tag ids to clear, and only those are removed. Tags
            // missing from that array keep their deleting mark.
            if (resultCode == 3) {
                if (resultData.containsKey("com.baidu.netdisA.RESULT")) {
                    long[] validTagIds = resultData.getLongArray("com.baidu.netdisA.RESULT");
                    groupTagOperationPresenter.mAdapter.removeDeleteCompletedTags(validTagIds, null);
                }
            } else if (resultCode != 1
                    && !CloudP2pServiceLauncher.handleNetworkError(resultData)) {

                // On failure, every requested tag is cleared from the deleting state, so the list
                // no longer shows it as pending.
                groupTagOperationPresenter.mAdapter.removeDeleteCompletedTags(mTagIds, null);
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    DeleteTagResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");

                    int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo errorInfo = resultData
                            .getParcelable("com.baidu.netdisA.ERROR_INFO");

                    // As with move, an account-level error ends handling here without a tag toast.
                    if (new AccountErrorHandler().handleErrorCode(
                            groupTagOperationPresenter.mView.getActivity(), errno)
                            || new AccountErrorHandler().handleRemoteException(
                            groupTagOperationPresenter.mView.getActivity(), errorInfo)) {
                        return;
                    }

                    switch (errno) {
                        case 2102:
                            ToastHelper.showLongToast(R.string.group_tag_delete_failed);
                            break;
                        case 2103:
                            ToastHelper.showLongToast(R.string.conversation_status_not_in_group);
                            break;
                        case 2107:
                            ToastHelper.showLongToast(R.string.group_tag_no_permission);
                            break;
                        case 2142:
                            ToastHelper.showLongToast(R.string.group_tag_not_exist);
                            break;
                        case 2146:
                            // Delete's limit texts use the move-limit resources and are filled
                            // with the response's mTagLimit or mMsgLimit.
                            if (response != null) {
                                ToastHelper.showLongToast(String.format(
                                        NetDiskApplication.getAppContext().getString(
                                                R.string.group_tag_move_tag_limit),
                                        response.mTagLimit));
                            } else {
                                ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                            }

                            break;
                        case 2147:
                            if (response != null) {
                                ToastHelper.showLongToast(String.format(
                                        NetDiskApplication.getAppContext().getString(
                                                R.string.group_tag_move_msg_limit),
                                        response.mMsgLimit));
                            } else {
                                ToastHelper.showLongToast(R.string.group_tag_rename_failed);
                            }
                            break;
                        default:
                            ToastHelper.showLongToast(R.string.group_tag_delete_failed);
                            break;
                    }
                } else {
                    // Reached when the result has no ERROR key; clears the tags and shows the
                    // generic delete failure.
                    groupTagOperationPresenter.mAdapter.removeDeleteCompletedTags(mTagIds, null);
                    ToastHelper.showLongToast(R.string.group_tag_delete_failed);
                }
            }
        }
    }

    /**
     * 创建标签的结果接收器.
     */
    static class CreateTagResultReceiver extends
            WeakRefResultReceiver<GroupTagOperationPresenter> {

        /**
         * @param referent parameter
         * @param handler  parameter
         */
        CreateTagResultReceiver(GroupTagOperationPresenter referent, Handler handler) {
            super(referent, handler);
        }

        /**
         * Code 1 closes the edit dialog and logs tag_create_success. Any other code shows at most
         * one toast and then returns the dialog to normal mode so the name can be edited and sent
         * again.
         */
        @Override
        protected void onResult(@NonNull GroupTagOperationPresenter presenter, int resultCode,
                                Bundle resultData) {
            if (resultCode == 1) {
                presenter.mEditDialog.dismiss();
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("tag_create_success");
            } else {
                // When handleNetworkError takes the result, no toast is shown here, but the dialog
                // still returns to normal mode below.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errorInfo = resultData
                                .getParcelable("com.baidu.netdisA.ERROR_INFO");

                        if (new AccountErrorHandler().handleErrorCode(
                                presenter.mView.getActivity(), errno)
                                || new AccountErrorHandler().handleRemoteException(
                                presenter.mView.getActivity(), errorInfo)) {
                            return;
                        }

                        switch (errno) {
                            // Three errno values share the sensitive-content message.
                            case 108:
                            case 2126:
                            case 2134:
                                ToastHelper.showLongToast(R.string.nickname_sensitive);
                                break;
                            case 2102:
                                ToastHelper.showLongToast(R.string.group_tag_operation_failed);
                                break;
                            case 2103:
                                ToastHelper.showLongToast(R.string.conversation_status_not_in_group);
                                break;
                            case 2107:
                                ToastHelper.showLongToast(R.string.group_tag_no_permission);
                                break;
                            case 2141:
                                ToastHelper.showLongToast(R.string.group_tag_name_exists);
                                break;
                            case 2142:
                                ToastHelper.showLongToast(R.string.group_tag_not_exist);
                                break;
                            case 2143:
                                ToastHelper.showLongToast(R.string.group_tag_member_not_exist);
                                break;
                            case 2144:
                                ToastHelper.showLongToast(R.string.group_tag_limit);
                                break;
                            default:
                                ToastHelper.showLongToast(R.string.group_tag_operation_failed);
                                break;
                        }
                    } else {
                        ToastHelper.showLongToast(R.string.group_tag_operation_failed);
                    }
                }
                // Reached on every non-1 path except the account-handler return above.
                presenter.mEditDialog.switch2NormalMode();
            }
        }
    }

    /**
     * 更改标签的结果接收器.
     */
    static class ChangeTagResultReceiver extends
            WeakRefResultReceiver<GroupTagOperationPresenter> {

        /**
         * @param referent parameter
         * @param handler  parameter
         */
        ChangeTagResultReceiver(GroupTagOperationPresenter referent, Handler handler) {
            super(referent, handler);
        }

        /**
         * Mirrors CreateTagResultReceiver but with rename texts; success only dismisses the dialog
         * and logs no statistics event.
         */
        @Override
        protected void onResult(@NonNull GroupTagOperationPresenter presenter, int resultCode,
                                Bundle resultData) {
            if (resultCode == 1) {
                presenter.mEditDialog.dismiss();
            } else {
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errorInfo = resultData
                                .getParcelable("com.baidu.netdisA.ERROR_INFO");

                        if (new AccountErrorHandler().handleErrorCode(
                                presenter.mView.getActivity(), errno)
                                || new AccountErrorHandler().handleRemoteException(
                                presenter.mView.getActivity(), errorInfo)) {
                            return;
                        }

                        switch (errno) {
                            case 108:
                            case 2126:
                            case 2134:
                                ToastHelper.showLongToast(R.string.nickname_sensitive);
                                break;
                            case 2102:
                                ToastHelper.showLongToast(R.string.group_tag_create_failed);
                                break;
                            case 2103:
                                ToastHelper.showLongToast(R.string.conversation_status_not_in_group);
                                break;
                            case 2107:
                                ToastHelper.showLongToast(R.string.group_tag_no_permission);
                                break;
                            // Unlike create, rename maps 2125 to its own message and has no case
                            // for 2141 or 2143; those fall to the default text.
                            case 2125:
                                ToastHelper.showLongToast(R.string.group_tag_too_many_members);
                                break;
                            case 2142:
                                ToastHelper.showLongToast(R.string.group_tag_not_exist);
                                break;
                            case 2144:
                                ToastHelper.showLongToast(R.string.group_tag_limit);
                                break;
                            default:
                                ToastHelper.showLongToast(R.string.group_tag_create_failed);
                                break;
                        }
                    } else {
                        ToastHelper.showLongToast(R.string.group_tag_create_failed);
                    }
                }
                // As in create, runs after every failure path except the account-handler return,
                // so the save button can be used again.
                presenter.mEditDialog.switch2NormalMode();
            }
        }
    }
}
