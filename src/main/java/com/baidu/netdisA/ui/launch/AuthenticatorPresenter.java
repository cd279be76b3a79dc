/*
 * Handles a launch-authorization request from another app. handleIntent reads and validates the
 * intent, checks launch permission and builds the account list through AccountResolver. It then
 * shows a picker, sends the user to login, or lets authorization start at once. The picker's item
 * clicks move the selection, and the confirm click authorizes the selected account; results return
 * through the OnAuthorizeFinishListener methods. routeToTarget maps the stored action and type to
 * a screen and closes the activity. Fields set in handleIntent are read by all later calls, so it
 * must run first.
 */
package com.baidu.netdisA.ui.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.backup.ui.AlbumBackupSettingActivity;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupActivity;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.BackUpCenterActivity;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.open.IAuthenticatorView;
import com.baidu.netdisA.ui.open.IAuthorizable;
import com.baidu.netdisA.ui.open.NetdiskAccount;
import com.baidu.netdisA.ui.open.OnAuthorizeFinishListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.List;

class AuthenticatorPresenter implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnAuthorizeFinishListener {

    private final IAuthenticatorView view;

    private final AccountResolver resolver;

    /**
     * Created only when the list has accounts, which is also the only case where the confirm
     * button that reaches onClick is set up.
     */
    private AccountListAdapter accountAdapter;

    private QuickSettingExtra extra;

    private String packageName;

    private Intent intent;

    private String action;

    private String type;

    /**
     * Login state captured in handleIntent. It chooses between the multi-field and plain
     * statistics counters for the rest of the flow.
     */
    private boolean isLoggedIn;

    AuthenticatorPresenter(final IAuthenticatorView view) {
        this.view = view;
        this.resolver = new AccountResolver();
    }

    /**
     * Album backup is set to 1 only when the ENABLED extra is true, the action is BACKUP and the
     * type is the image type. Contact sync is set to 2 for every action except VIEW_MAIN. Example:
     * BACKUP with image type and ENABLED true sets both fields; VIEW_MAIN with ENABLED false sets
     * neither.
     */
    private QuickSettingExtra buildQuickSetting() {
        QuickSettingConfig config = new QuickSettingConfig();

        if (intent.getBooleanExtra("com.baidu.netdisA.extra.ENABLED", false)
                && "com.baidu.netdisA.action.BACKUP".equals(action)
                && "application/vnd.netdisk.image".equals(type)) {
            config.albumBackup = 1;
        }
        if (!"com.baidu.netdisA.action.VIEW_MAIN".equals(action)) {
            config.contactSync = 2;
        }

        return new QuickSettingExtra(packageName, config);
    }

    private void triggerAlbumBackup(final QuickSettingConfig quickSettingInfo) {
        // A null config or a disabled album flag does nothing. Otherwise photo auto backup is
        // switched on and observers are notified.
        if (quickSettingInfo != null && QuickSettingConfig.isEnabled(quickSettingInfo.albumBackup)) {
            new AutoBackupSettings().setPhotoAutoBackup(true);
            AlbumBackupController.broadcastObserverState();
        }
    }

    @Override
    public void onAuthorizeFinish() {
        // Treated as a failed authorization: it shows a toast, stops the progress and records a
        // failure counter for the package.
        ToastHelper.showLongToast(R.string.login_to_netdisk_failed);
        view.stopProgress(0);

        if (isLoggedIn) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("launch_authen_failed", packageName);
        } else {
            NetdiskStatisticsLog.updateCount("mtj_launch_authen_failed", packageName);
        }

    }


    /**
     * A missing action, package or signature extra finishes the activity with no further work. So
     * do a rejected permission check and unreadable extra data. After that, the resolver's result
     * picks one of three paths. Null means authorization already started for the logged-in
     * account; an empty list sends the user to login; any other list shows the picker.
     */
    void handleIntent(final Intent intent) {
        this.intent = intent;

        action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            view.getActivity().finish();
            return;
        }

        type = intent.getType();

        packageName = intent.getStringExtra("com.baidu.netdisA.extra.PACKAGE");
        if (TextUtils.isEmpty(packageName)) {
            view.getActivity().finish();
            return;
        }

        final String signMD5 = intent.getStringExtra("com.baidu.netdisA.extra.SIGN_MD5");
        if (TextUtils.isEmpty(signMD5)) {
            view.getActivity().finish();
            return;
        }

        isLoggedIn = AccountUtils.getInstance().isLogin();

        boolean showAvatar;

        try {
            showAvatar = resolver.checkLaunchPermission(packageName,
                    signMD5,
                    action,
                    type
            );

        } catch (IllegalArgumentException e) {
            view.getActivity().finish();
            return;
        }

        // Built before the account list because buildAccountList may start authorization right
        // away with it.
        extra = buildQuickSetting();

        List<Account> accounts;

        try {
            accounts = resolver.buildAccountList(
                    intent.getStringExtra("com.baidu.netdisA.extra.DATA"),
                    extra,
                    view.getActivity(),
                    this
            );
        } catch (IllegalArgumentException e) {
            view.getActivity().finish();
            return;
        }

        // Counted once both checks have passed, before the flow chooses how to continue.
        if (isLoggedIn)
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("launch_success", packageName);
        else
            NetdiskStatisticsLog.updateCount("mtj_launch_success", packageName);

        if (null == accounts) {

            if (isLoggedIn) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("launch_same_account", packageName);
            } else {
                NetdiskStatisticsLog.updateCount("mtj_launch_same_account", packageName);
            }

        } else if (accounts.isEmpty()) {
            // Nobody is logged in and there is no usable extra account, so the login screen opens.
            // Its result returns to AuthenticatorActivity.onActivityResult.
            view.login(extra, null);
        } else {

            if (isLoggedIn)
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("launch_show_authenticator_activity", packageName);
            else
                NetdiskStatisticsLog.updateCount("mtj_launch_show_authenticator_activity", packageName);


            // Must come before showAccountList, since lazyInitView sets the content view that
            // contains the list.
            if (isLoggedIn)
                view.showNetdiskAccountLoginView(null);
            else
                view.showNetdiskAccountLogoutView(null);

            accountAdapter = new AccountListAdapter(view.getContext(), accounts, showAvatar);
            view.showAccountList(accountAdapter);
        }
    }

    /**
     * quickSettingInfo is used only in the BACKUP image case. Action and type pairs not listed
     * here start nothing. The activity finishes in every case, so this is the last step of the
     * flow.
     */
    void routeToTarget(final QuickSettingConfig quickSettingInfo) {
        Context context = view.getContext();

        if ("com.baidu.netdisA.action.BACKUP".equals(action)) {
            if ("application/vnd.netdisk.image".equals(type)) {
                triggerAlbumBackup(quickSettingInfo);
                // The original intent's extras are passed on to the album backup screen.
                view.getActivity().startActivity(
                        new Intent(context, AlbumBackupSettingActivity.class)
                                .putExtras(intent)
                );
            } else if ("application/vnd.netdisk.mms".equals(type)) {
                view.getActivity().startActivity(
                        new Intent(context, SmsmmsBackupMain.class)
                );
            } else if ("application/vnd.netdisk.calllog".equals(type)) {
                view.getActivity().startActivity(
                        new Intent(context, CallLogBackupActivity.class)
                );
            }
        } else if ("com.baidu.netdisA.action.SYNC".equals(action)) {
            if ("application/vnd.netdisk.contact".equals(type)) {
                view.getActivity().startActivity(
                        new Intent(context, PimSettingsActivity.class)
                );
            }
        } else if ("com.baidu.netdisA.action.VIEW_BACKUP_CENTER".equals(action)) {
            view.getActivity().startActivity(
                    new Intent(context, BackUpCenterActivity.class)
                            .setAction(action)
            );
        } else if ("com.baidu.netdisA.action.VIEW_MAIN".equals(action)) {
            view.getActivity().startActivity(
                    new Intent(context, MainActivity.class)
                            .setAction(action)
            );
        }

        view.getActivity().finish();
    }

    @Override
    public void onAuthorizeResult(final boolean result, final QuickSettingConfig quickSettingInfo) {
        // Only a false result routes to the target; a true result leaves the screen as it is.
        if (!result) {
            routeToTarget(quickSettingInfo);
        }
    }

    @Override
    public void onClick(final View v) {
        NetworkStateChecker networkStateChecker = new NetworkStateChecker(view.getContext());
        // Without a network, the check shows its own tip and nothing else happens.
        if (networkStateChecker.checkNetworkWithTips()) {
            Account account = accountAdapter.getSelectedAccount();
            if (null != account) {

                // A NetdiskAccount is only built when someone is logged in, so it always uses the
                // multi-field counter. External accounts pick their counter by login state.
                if (account instanceof NetdiskAccount) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("launch_login_netdisk_account", packageName);
                } else {
                    if (isLoggedIn) {
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .updateCount("launch_login_extra_account", packageName);
                    } else {
                        NetdiskStatisticsLog.updateCount("mtj_launch_login_extra_account", packageName);
                    }
                }

                // Progress starts before authorize is called. The cast requires every account in
                // the list to implement IAuthorizable.
                view.startProgress(0);
                ((IAuthorizable) account).authorize(view.getActivity(), this, extra);
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // The adapter is read from the list itself; it is the same AccountListAdapter stored in
        // accountAdapter.
        AccountListAdapter adapter = (AccountListAdapter) parent.getAdapter();
        adapter.setSelectedPosition(position);
    }
}
