package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;

/**
 * Connects safe box screens to SafeBoxManager and owns the loading and confirm dialogs they show.
 */
public class SafeBoxPresenter {

    private final Context context;

    private Dialog loadingDialog;

    private final SafeBoxManager safeBox;

    private DialogHelper dialogManager;

    public SafeBoxPresenter(Context mContext) {
        context = mContext;
        safeBox = new SafeBoxManager();
    }

    /**
     * Each call overwrites loadingDialog, so only the newest dialog is tracked by dismissLoading.
     */
    private void showLoading(int resId) {
        loadingDialog = LoadingDialog.show(context, resId);
        loadingDialog.setOnKeyListener(new SafeBoxKeyListener(this));
    }

    /**
     * Returns true only if a showing dialog was dismissed. The reference is then cleared, so a
     * repeat call returns false.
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
        // Does nothing for a null or finishing activity. The helper is created on first use and
        // reused after that.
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

    public void refreshInfo(Activity activity, RefreshSafeBoxInfoListener listener) {
        // The loading dialog stays up until the refresh receiver calls dismissLoading.
        showLoading(R.string.refreshing_safe_box_info);
        SafeBoxScheduler.scheduleRefresh(new ServiceParams(context,
                new SafeBoxPresenter$RefreshResultReceiver(this, new Handler(), activity, listener)));
    }

    public boolean verifyPassword(String password) {
        return safeBox.isInSafeBoxPath(password);
    }

    public boolean hasSecurityInfo() {
        // True when either an email or a mobile number is present.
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

}
