package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * Turns account errors of server replies into dialogs. Every handle* method returns true when it
 * took care of the error (a dialog is shown or the user is sent away), false when the caller must
 * show its own message.
 * <ul>
 * <li>-6: the login is no longer valid: the invalid-user dialog, whose OK logs in again.</li>
 * <li>31045: the account was signed in elsewhere (kick out): the same dialog, whose OK logs
 * out. (-19 is left to the callers: there it asks for a verification code.)</li>
 * <li>9000..9999: the account is banned by the server: the ban dialog with an appeal button.</li>
 * <li>132: suspicious activity: the appeal dialog.</li>
 * </ul>
 */
public class AccountErrorHandler {

    static final int ERROR_INVALID_USER = -6;
    static final int ERROR_KICK_OUT_SERVER = 31045;

    /**
     * Relogins started and not finished yet; only the first invalid-user error starts one. Signing
     * in again on the login page (LoginRegisterActivity) ends it.
     */
    static int reloginCount = 0;

    /**
     * Account errors only: invalid user, kick out, ban and 132.
     */
    public boolean handleErrorCode(Activity activity, int errorCode) {
        if (errorCode == ERROR_INVALID_USER) {
            return handleError(activity, true);
        } else if (errorCode == ERROR_KICK_OUT_SERVER) {
            return showInvalidUserDialog(activity, true, false);
        } else if (BanCodeUtil.isServerBanCode(errorCode)) {
            return showServerBanDialog(activity, errorCode, null);
        } else if (BanCodeUtil.isCode132(errorCode)) {
            return showAppealDialog(activity, errorCode);
        }
        return false;
    }

    public boolean handleError(Activity activity, int errorCode) {
        return handleErrorCode(activity, errorCode);
    }

    public boolean handleAccountError(Activity activity, int errorCode) {
        return handleErrorCode(activity, errorCode);
    }

    public boolean handleCommonError(Activity activity, int errorCode) {
        return handleErrorCode(activity, errorCode);
    }

    /**
     * As handleErrorCode, and errorCode equal to handledCode counts as handled too (the caller
     * shows nothing for it).
     */
    public boolean handleAccountErrorWithCode(Activity activity, int errorCode, int handledCode) {
        return handleErrorCode(activity, errorCode) || errorCode == handledCode;
    }

    /**
     * The login is invalid. With relogin set, the dialog's OK logs in again; otherwise it logs
     * out.
     */
    public boolean handleError(Activity activity, boolean relogin) {
        return showInvalidUserDialog(activity, false, relogin);
    }

    /**
     * A ban carried by the reply (RemoteExceptionInfo with a ban errno); null is not handled.
     */
    public boolean handleRemoteException(Activity activity, RemoteExceptionInfo info) {
        if (info == null || !BanCodeUtil.isServerBanCode(info.errno)) {
            return false;
        }
        return showServerBanDialog(activity, info.errno, info.errmsg);
    }

    public boolean handleRemoteError(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handleRemoteExceptionInfo(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handleErrorInfo(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handleError(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handle(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handleServerBan(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handleBan(Activity activity, RemoteExceptionInfo info) {
        return handleRemoteException(activity, info);
    }

    public boolean handleErrorCode(Activity activity, int errorCode, int handledCode) {
        return handleAccountErrorWithCode(activity, errorCode, handledCode);
    }

    private boolean showInvalidUserDialog(Activity activity, boolean kickOut, boolean relogin) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        DialogHelper helper = new DialogHelper();
        helper.createConfirmDialogFromRes(activity, R.string.login_invalid_title,
                kickOut ? R.string.login_kick_out_message : R.string.login_invalid_message,
                R.string.login_again, R.string.cancel);
        helper.setListener(new InvalidUserDialogListener(this, activity, kickOut, relogin,
                AccountUtils.getInstance().getBduss()));
        helper.setCancelable(false);
        return true;
    }

    private boolean showServerBanDialog(Activity activity, int banCode, String message) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        BanCodeUtil.logBanDialogShown(banCode);
        DialogHelper helper = new DialogHelper();
        helper.createConfirmDialog(activity, activity.getString(R.string.baidu_server_ban),
                TextUtils.isEmpty(message) ? activity.getString(R.string.error_banned) : message,
                activity.getString(R.string.ban_appeal_page_title), activity.getString(R.string.cancel));
        helper.setListener(new BanAppealDialogListener(this, activity, banCode, false));
        return true;
    }

    private boolean showAppealDialog(Activity activity, int errorCode) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        DialogHelper helper = new DialogHelper();
        helper.createConfirmDialog(activity, activity.getString(R.string.baidu_server_ban),
                activity.getString(R.string.error_banned),
                activity.getString(R.string.ban_appeal_page_title), activity.getString(R.string.cancel));
        helper.setListener(new AppealDialogListener(this, activity, errorCode, 1));
        return true;
    }

    /**
     * Logs in again as the same user: the first call logs the old session out and opens the
     * login page; a call while one is under way does nothing.
     */
    void relogin(Activity activity, String token) {
        if (reloginCount > 0) {
            return;
        }
        reloginCount++;
        AccountSwitcher.exitApp(activity, true, 0);
    }

    /**
     * Leaves the account and goes back to the login page.
     */
    void logout(Activity activity, String token) {
        reloginCount = 0;
        AccountSwitcher.exitApp(activity, true, 0);
    }
}
