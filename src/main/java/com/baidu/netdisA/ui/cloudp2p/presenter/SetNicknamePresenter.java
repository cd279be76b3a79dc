/*
 * Shows a nickname edit dialog and submits the entered name through
 * CloudP2pServiceLauncher.setUserInfo. The dialog stays in loading mode until
 * SetUserInfoResultReceiver reports back. The dialog's save, cancel and dismiss actions go to
 * listener classes that receive this presenter. saveNickname needs showNicknameDialog to have run
 * first, since it uses nicknameDialog. Success dismisses the dialog; failure shows a toast and
 * returns the dialog to normal mode for another try.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.AboutMeActivity;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

public class SetNicknamePresenter {
    ISetNickNameView view;
    EditLoadingDialog nicknameDialog;

    public SetNicknamePresenter(ISetNickNameView view){
        this.view = view;
    }

    public void showNicknameDialog(){
        nicknameDialog = EditLoadingDialog.build(view.getActivity());
        nicknameDialog.setTitle(R.string.nickname_dialog_title);
        nicknameDialog.setDialogDesc(R.string.nickname_dialog_desc);
        LengthLimitedEditText editText = nicknameDialog.getEditText();
        // Input is capped at 20 characters. The current nickname is prefilled only when it is
        // non-empty.
        nicknameDialog.setMaxLength(20);
        nicknameDialog.setRightBtnText(R.string.dialog_button_ok);
        String oldNickName = AccountUtils.getInstance().getNickName();
        if (!TextUtils.isEmpty(oldNickName)) {
            nicknameDialog.setEditContent(oldNickName);
        }
        // Both button listeners get the same edit text, so they read whatever the user has typed.
        nicknameDialog.setRightBtnOnClickListener(new SetNicknameSaveClickListener(this, editText));
        nicknameDialog.setLeftBtnOnClickListener(new SetNicknameCancelClickListener(this, editText));
        nicknameDialog.setOnDismissListener(new SetNicknameDismissListener(this));
        // Touching outside does not close the dialog, which leaves the buttons as the way out.
        nicknameDialog.setCanceledOnTouchOutside(false);
        nicknameDialog.show();
    }

    final void saveNickname(String nickname){
        // Loading mode is entered before the request is sent. The receiver switches back to normal
        // mode only on failure.
        nicknameDialog.switch2LoadingMode();
        // The receiver is bound to the dialog rather than the presenter, so result handling
        // touches only the dialog and toasts.
        final SetUserInfoResultReceiver receiver = new SetUserInfoResultReceiver(this.nicknameDialog, new Handler());
        CloudP2pServiceLauncher.setUserInfo(view.getActivity(), receiver, nickname, "");
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_045");

        // A per-page counter is logged only for ConversationActivity and AboutMeActivity views.
        // The general counter above is logged for every view.
        if(view instanceof ConversationActivity){
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("update_nickname","conversation_page");
        }else if(view instanceof AboutMeActivity){
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("update_nickname", "about_me_tab");
        }
    }

    /**
     * Receives the setUserInfo outcome for the dialog that was passed to its base class.
     */
    static class SetUserInfoResultReceiver extends WeakRefResultReceiver<EditLoadingDialog> {

        SetUserInfoResultReceiver(EditLoadingDialog nicknameDialog, Handler handler) {
            super(nicknameDialog, handler);
        }

        @Override
        protected void onResult(@NonNull EditLoadingDialog nicknameDialog, int resultCode, Bundle resultData) {
            // Result code 1 counts as success. It closes the dialog and logs a second counter.
            if (resultCode == 1) {
                nicknameDialog.dismiss();
                NetdiskStatisticsLog.updateCount("MTJ_6_2_0_046");
            } else {
                // When handleNetworkError reports true, no toast is added here. Otherwise errno
                // 2126 or 2134 shows the sensitive-name toast, and any other errno shows the
                // general failure toast.
                boolean handledNetworkError = CloudP2pServiceLauncher.handleNetworkError(resultData);
                if (!handledNetworkError) {
                    int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                    if (errno == 2126
                            || errno == 2134) {
                        ToastHelper.showLongToast(R.string.nickname_sensitive);
                    } else {
                        ToastHelper.showLongToast(R.string.nickname_set_failed);
                    }
                }
                // Every failure path restores normal mode, so the user can edit the name and save
                // again.
                nicknameDialog.switch2NormalMode();
            }
        }
    }
}
