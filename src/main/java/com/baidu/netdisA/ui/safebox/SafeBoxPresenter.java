/*
 * Gathers safe box logic for screens. It wraps a SafeBoxManager for status queries such as
 * password set, bound email or phone, directory and reset, and it opens the confirmation and setup
 * screens. refreshInfo shows a loading dialog and schedules a refresh with a
 * RefreshResultReceiver. When the result arrives, the receiver dismisses the dialog; if the
 * activity is still alive, it calls the listener on success or, on failure, shows a toast, opens
 * phone binding or passes the error to error handlers. The receiver holds the activity and
 * listener only weakly.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;
import java.lang.ref.WeakReference;

public class SafeBoxPresenter {

    private final Context context;

    /**
     * Current loading dialog; set by showLoading and cleared by dismissLoading.
     */
    private Dialog loadingDialog;

    private final SafeBoxManager safeBox;

    /**
     * Created on the first showResetDialog call and reused afterwards.
     */
    private DialogHelper dialogManager;

    public SafeBoxPresenter(Context mContext) {
        context = mContext;
        safeBox = new SafeBoxManager();
    }

    private void showLoading(int resId) {
        loadingDialog = LoadingDialog.show(context, resId);
        // Key presses on the dialog go to SafeBoxKeyListener, which receives this presenter.
        loadingDialog.setOnKeyListener(new SafeBoxKeyListener(this));
    }

    /**
     * Returns true only when a showing dialog was dismissed. The field is then cleared, so a
     * second call returns false.
     */
    final boolean dismissLoading() {
        boolean handle = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
            handle = true;
        }
        return handle;
    }

    public String getSafeBoxToken() {
        return safeBox.getSafeBoxDir();
    }

    public void showResetDialog(final Activity activity) {
        // Nothing is shown for a missing or finishing activity. The confirm dialog offers cancel
        // and reset-by-phone, and its buttons are handled by SafeBoxDialogListener.
        if (activity != null && !activity.isFinishing()) {
            if (dialogManager == null) {
                dialogManager = new DialogHelper();
            }
            dialogManager.createConfirmDialog(activity, context.getString(R.string.reset_assistant_title),
                    context.getString(R.string.reset_assistant_forget_passwd_confirm),
                    context.getString(R.string.cancel),
                    context.getString(R.string.reset_by_phone));
            dialogManager.setListener(new SafeBoxDialogListener(this, activity));
        }
    }

    /**
     * Sets up a safe box that has no password yet: without a bound phone or email the phone is
     * bound first (request code 100), otherwise the password screen opens (request code 1000).
     */
    public void showSetPasswordGuide(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!hasSecurityInfo()) {
            BindPhoneActivity.startBindPhoneActivityForResult(activity, 100);
        } else {
            SetPasswdSafeBoxActivity.startSetPasswdSafeBoxActivity(activity, 1000);
        }
    }

    /**
     * new Handler() needs a looper on the calling thread, so this method must be called from such
     * a thread, normally the main one.
     */
    public void refreshInfo(Activity activity, RefreshSafeBoxInfoListener listener) {
        showLoading(R.string.refreshing_safe_box_info);
        SafeBoxScheduler.scheduleRefresh(new ServiceParams(context,
                new RefreshResultReceiver(this, new Handler(), activity, listener)));
    }

    public boolean verifyPassword(String password) {
        return safeBox.isInSafeBoxPath(password);
    }

    public boolean hasSecurityInfo() {
        // True when either contact is non-empty; null and empty strings both count as missing.
        return !TextUtils.isEmpty(safeBox.getEmail())
                || !TextUtils.isEmpty(safeBox.getMobile());
    }

    public boolean isPasswordSet() {
        return safeBox.isEnabled();
    }

    public String getEmail() {
        return safeBox.getEmail();
    }

    public String getPhone() {
        return safeBox.getMobile();
    }

    public void clearSafeBox() {
        safeBox.reset();
    }

    static class RefreshResultReceiver extends WeakRefResultReceiver {
        private final WeakReference<RefreshSafeBoxInfoListener> listenerReference;
        private final WeakReference<Activity> activityReference;

        public RefreshResultReceiver(SafeBoxPresenter presenter, Handler handler, Activity activity, RefreshSafeBoxInfoListener refreshSafeBoxInfoListener) {
            super(presenter, handler);
            this.listenerReference = new WeakReference<>(refreshSafeBoxInfoListener);
            this.activityReference = new WeakReference<>(activity);
        }

        /**
         * The dialog is dismissed first, so it closes whatever the result, even when the activity
         * is already gone.
         */
        protected void onResult(@NonNull SafeBoxPresenter presenter, int resultCode, Bundle resultData) {
            if(presenter != null) {
                presenter.dismissLoading();
            }

            RefreshSafeBoxInfoListener listener = this.listenerReference.get();
            Activity activity = this.activityReference.get();
            // When the activity is finishing or already collected, the result is dropped after the
            // dialog closes.
            if(activity != null && !activity.isFinishing()) {
                switch(resultCode) {
                    case 1:
                        if(listener != null) {
                            listener.onRefreshSuccess();
                        }
                        break;
                    case 2:
                        // Failure is handled in order. A network error shows its toast; otherwise
                        // an error code, if present, is processed; a generic failure toast appears
                        // when no code is present.
                        if(ServiceHelper.hasNetworkError(resultData)) {
                            ToastHelper.showLongToast(R.string.privacy_no_network);
                            return;
                        }

                        if(resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo)resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            // Code 22 opens phone binding with request code 100, the same code
                            // showSetPasswordGuide uses, instead of showing a toast.
                            if(errorCode == 22) {
                                BindPhoneActivity.startBindPhoneActivityForResult(activity, 100);
                                return;
                            }

                            // The handlers are tried in turn: safe-box codes, then account codes,
                            // then the remote exception info. The generic failure toast appears
                            // only when none of them handled the error.
                            if(!SafeBoxErrorHelper.handleErrorCode(activity, errorCode) && !(new AccountErrorHandler()).handleErrorCode(activity, errorCode) && !(new AccountErrorHandler()).handleRemoteError(activity, exceptionInfo)) {
                                ToastHelper.showLongToast(R.string.safebox_refresh_failed);
                            }

                            return;
                        }

                        ToastHelper.showLongToast(R.string.safebox_refresh_failed);
                        break;
                    default:
                        break;
                }

            }
        }

        @Override
        protected void onResult(Object o, int resultCode, Bundle resultData) {
            this.onResult((SafeBoxPresenter)o, resultCode, resultData);
        }
    }

}
