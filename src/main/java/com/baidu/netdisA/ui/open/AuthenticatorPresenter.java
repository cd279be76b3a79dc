/*
 * Drives an authorization screen that another app opens with an intent. handleIntent checks the
 * action and the encoded parameters, then starts an authentication request; its result comes back
 * on the main looper through AuthenticatorResultReceiver. A successful result builds the account
 * list that the view shows. Clicking confirm authorizes the selected account, and an authorize
 * result of false leads to dispatchAction, which records the callback and routes to a follow-up
 * screen, broadcast or transfer before the activity finishes. The fields that handleIntent sets
 * are read by the later steps, so it must succeed before any of them runs.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.ui.AlbumBackupSettingActivity;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.open.AmountFactory;
import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.open.model.AuthResult;
import com.baidu.netdisA.open.model.LaunchParameters;
import com.baidu.netdisA.open.service.ActionReceiver;
import com.baidu.netdisA.open.service.AuthenticateStarter;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupActivity;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.BackUpCenterActivity;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click listener, the list-item listener, the dialog listener, the
 * authorize listener and the Runnable for the delayed finish, so all these callbacks share the
 * fields below.
 */
class AuthenticatorPresenter implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogCtrListener, OnAuthorizeFinishListener, Runnable {


    private final IAuthenticatorView view;
    private final AccountListBuilder loginHelper;
    private final OpenStorageHelper sessionManager;
    /**
     * Stays null until handleAuthResult receives a non-empty account list; onClick reads the
     * selected account from it.
     */
    private AccountListAdapter accountAdapter;
    /**
     * Assigned in handleIntent before the appInfo, package, signature and binder checks run, so it
     * can be non-null even when validation failed.
     */
    private LaunchParameters parameters;
    private String callerPackage;
    private String signMd5;
    private String action;
    private Intent intent;
    private Handler handler;
    /**
     * Login state sampled in handleAuthResult; logLogin and logAuthFailed use it to pick which
     * statistics logger gets the counts.
     */
    private boolean netdiskLoggedIn;
    /**
     * Wraps the account passed in by the calling app; null when the parameters carried none.
     */
    private ExtraAccount extraAccount;
    private QuickSettingExtra quickSettingExtra;

    AuthenticatorPresenter(IAuthenticatorView view) {
        this.view = view;
        loginHelper = new AccountListBuilder();
        sessionManager = new OpenStorageHelper();
        // Bound to the looper of the constructing thread; only used to post and remove the delayed
        // finish.
        handler = new Handler();
    }

    /**
     * Joins the remote directory with the file name taken from the uri path, so a directory plus a
     * uri path ending in a.jpg yields that directory joined with a.jpg. Returns null when the
     * directory is empty or the uri is null.
     */
    private String buildUrl(String extra, Uri data){
        String url = null;
        if(!TextUtils.isEmpty(extra) && data != null){
            url = FileUtils.joinPath(extra, FileUtils.getFileName(data.getPath()));
        }
        return url;
    }

    /**
     * Posts this presenter, whose run() finishes the activity; cancelDelayedFinish can remove the
     * post before it fires.
     */
    private void scheduleFinish(long millis){
        handler.postDelayed(this, millis);
    }

    /**
     * A NetdiskAccount is counted under the netdisk-account keys. Any other account is counted
     * under the extra-account keys, in the multi-field logger when the user was logged in and in
     * the plain logger otherwise.
     */
    private void logLogin(Account account) {
        if (account instanceof NetdiskAccount) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_login_netdisk_account_all");
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("open_login_netdisk_account", callerPackage);
        } else if (netdiskLoggedIn) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_login_extra_account_all");
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("open_login_extra_account", callerPackage);
        } else {
            NetdiskStatisticsLog.updateCount("mtj_open_login_extra_account_all");
            NetdiskStatisticsLog
                    .updateCountWithValue("mtj_open_login_extra_account", callerPackage);
        }
    }

    /**
     * Counts a failed authorization, choosing the logger by netdiskLoggedIn in the same way as
     * logLogin.
     */
    private void logAuthFailed() {
        if (netdiskLoggedIn) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_authen_failed_all");
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("open_authen_failed", callerPackage);
        } else {
            NetdiskStatisticsLog.updateCount("mtj_open_authen_failed_all");
            NetdiskStatisticsLog.updateCountWithValue("mtj_open_authen_failed", callerPackage);
        }
    }

    /**
     * Maps the intent action to the type string sent with the authentication request. UPLOAD and
     * QUERY_UPLOAD both give "upload". Any other action gives null, which handleIntent answers by
     * reporting -4.
     */
    private String resolveActionType() {
        String type = null;
        if ("com.baidu.netdisA.action.DOWNLOAD".equals(action)) {
            type = "download";
        } else if ("com.baidu.netdisA.action.QUERY_DOWNLOAD".equals(action)) {
            type = "querydownload";
        } else if ("com.baidu.netdisA.action.PREVIEW".equals(action)) {
            type = "view";
        } else if ("com.baidu.netdisA.action.QUERY_PREVIEW".equals(action)) {
            type = "queryview";
        } else if ("com.baidu.netdisA.action.UPLOAD".equals(action) ||
                "com.baidu.netdisA.action.QUERY_UPLOAD".equals(action)) {
            type = "upload";
        } else if ("com.baidu.netdisA.action.GET_DLINK".equals(action)) {
            type = "dlink";
        } else if ("com.baidu.netdisA.action.BACK_UP".equals(action)) {
            type = "backup";
        } else if ("com.baidu.netdisA.action.SYNCHRONIZE".equals(action)) {
            type = "sync";
        } else if("com.baidu.netdisA.action.ENTER_BACKUP_CENTER".equals(action)){
            type = "access";
        }
        return type;
    }

    /**
     * Builds the category list sent with the authentication request; null makes handleIntent
     * report -4. DOWNLOAD, PREVIEW and GET_DLINK pass on the caller's own categories, which are
     * null when that action's data is missing. Query, upload and backup-center actions always get
     * [0].
     */
    private ArrayList<Integer> buildCategories() {
        ArrayList<Integer> list = null;
        if ("com.baidu.netdisA.action.DOWNLOAD".equals(action)) {
            if (parameters.downloadData != null) {
                list = parameters.downloadData.categories;
            }
        } else if ("com.baidu.netdisA.action.PREVIEW".equals(action)) {
            if (parameters.previewData != null) {
                list = parameters.previewData.categories;
            }
        } else if ("com.baidu.netdisA.action.GET_DLINK".equals(action)) {
            if (parameters.getDLinkData != null) {
                list = parameters.getDLinkData.categories;
            }
        } else if ("com.baidu.netdisA.action.QUERY_DOWNLOAD".equals(action)
                || "com.baidu.netdisA.action.QUERY_PREVIEW".equals(action)
                || "com.baidu.netdisA.action.QUERY_UPLOAD".equals(action)
                || "com.baidu.netdisA.action.UPLOAD".equals(action)) {
            list = new ArrayList<>();
            list.add(0);
        } else if ("com.baidu.netdisA.action.BACK_UP".equals(action)
                || "com.baidu.netdisA.action.SYNCHRONIZE".equals(action)) {
            list = new ArrayList<>();
            int amount = -1;
            String type = intent.getType();
            if ("application/vnd.netdisk.calllog".equals(type)) {
                amount = 5;
            } else if ("application/vnd.netdisk.contact"
                    .equals(type)) {
                amount = 7;
            } else if ("application/vnd.netdisk.image".equals(type)) {
                amount = 3;
            } else if ("application/vnd.netdisk.mms".equals(type)) {
                amount = 6;
            } else if ("application/vnd.netdisk.application".equals(type)) {
                amount = 9;
            }
            list.add(amount);
        }else if("com.baidu.netdisA.action.ENTER_BACKUP_CENTER".equals(action)){
            list = new ArrayList<>();
            list.add(0);
        }
        return list;
    }

    /**
     * Creates a fresh extra on each call, holding the caller package and a new default config.
     */
    private QuickSettingExtra createQuickSettingExtra() {
        return new QuickSettingExtra(callerPackage, new QuickSettingConfig());
    }

    /**
     * Does nothing when the view has no activity or it is already finishing, so the error paths
     * can call it more than once without further effect.
     */
    final void finishActivity() {
        Activity activity = view.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Builds a request for a single upload that waits for Wi-Fi. It reads only the first local
     * path, so it expects uploadData to hold at least one path. The remote url comes from buildUrl
     * with the server directory and that file's uri.
     */
    private void scheduleWifiUpload() {
        Bundle bundle = new Bundle(3);
        String path = parameters.uploadData.localPathList.get(0);
        bundle.putString("local_url", path);
        Uri fileUri = FileUtils.getFileUri(path);
        bundle.putString("remote_url", buildUrl(parameters.uploadData.serverDirectory, fileUri));
        bundle.putBoolean("is_waiting_for_wifi", true);
        HandlerBroadcaster.broadcastBundle(102, 0, 0, bundle);
    }

    /**
     * Validates in this order: action present, DATA extra decodes, appInfo present, package name,
     * signMD5, binderId. Any failure finishes the activity and returns null. An unresolvable type
     * or a null category list also reports -4. On success it starts authentication and returns the
     * decoded parameters.
     */
    @Nullable
    LaunchParameters handleIntent(@NonNull Intent intent) {
        LaunchParameters parameters = null;
        this.intent = intent;
        action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Log.e("AuthenticatorPresenter", "参数错误");
            finishActivity();
        } else {
            try {
                String data = this.intent.getStringExtra("com.baidu.netdisA.extra.DATA");
                // Decoding can throw, and the catch below turns that into the same
                // finish-and-return-null path.
                this.parameters = loginHelper.decodeAccount(data);
                new StringBuilder("mParameters:").append(this.parameters);
            } catch (Exception e) {
                Log.e("AuthenticatorPresenter", "参数错误");
                finishActivity();
                return parameters;
            }
            if (this.parameters.appInfo == null) {
                Log.e("AuthenticatorPresenter", "参数错误");
                finishActivity();
            } else {
                callerPackage = this.parameters.appInfo.packageName;
                if (TextUtils.isEmpty(callerPackage)) {
                    Log.e("AuthenticatorPresenter", "参数错误");
                    finishActivity();
                } else {
                    signMd5 = this.parameters.appInfo.signMD5;
                    if (TextUtils.isEmpty(signMd5)) {
                        Log.e("AuthenticatorPresenter", "参数错误");
                        finishActivity();
                    } else if (TextUtils.isEmpty(this.parameters.binderId)) {
                        Log.e("AuthenticatorPresenter", "参数错误");
                        finishActivity();
                    } else {
                        String type = resolveActionType();
                        if (TextUtils.isEmpty(type)) {
                            // appInfo, the package, the signature and binderId were all checked
                            // above, so reportResult has everything it needs for the callback
                            // here.
                            reportResult(-4);
                            finishActivity();
                        } else {
                            ArrayList<Integer> list = buildCategories();
                            if(list == null){
                                reportResult(-4);
                                finishActivity();
                            }else {
                                // The ExtraAccount is only built when the caller supplied an
                                // account; buildAccountList later receives it, null or not.
                                if (this.parameters.account != null) {
                                    extraAccount = new ExtraAccount(this.parameters.account);
                                }
                                // The receiver's handler uses the main looper, so onResult, and
                                // through it handleAuthResult, runs on the main thread.
                                AuthenticateStarter.startAuthenticate(view.getContext(),
                                        new AuthenticatorResultReceiver(this, new Handler(Looper
                                                .getMainLooper())),
                                        this.parameters.appInfo, type, list);
                                // Only this path makes the method return a non-null value.
                                parameters = this.parameters;
                            }
                        }
                    }
                }
            }
        }
        return parameters;
    }


    /**
     * Shows the finished toast, stops the progress started in onClick and counts the attempt as a
     * failed authorization.
     */
    @Override
    public void onAuthorizeFinish() {
        ToastHelper.showLongToast(R.string.authorize_finished);
        view.stopProgress(0);
        logAuthFailed();
    }

    /**
     * Sends the result code to the caller with the session id and the caller identity. It reads
     * parameters.appInfo, so it is only valid after handleIntent's checks have passed.
     */
    void reportResult(int result) {
        ActionReceiver.sendCallback(view.getContext(), result, action,
                parameters.sessionId, new CallbackParams(parameters.appInfo.id, callerPackage,
                        signMd5, parameters.binderId));
    }


    /**
     * A null account list changes nothing on screen. An empty list hands over to view.login.
     * Otherwise the header depends on the login state and the list is shown through a new adapter
     * that onClick later reads.
     */
    void handleAuthResult(@NonNull AuthResult result) {
        quickSettingExtra = createQuickSettingExtra();
        List<Account> list = loginHelper
                .buildAccountList(extraAccount, result.isAuthenticated, quickSettingExtra,
                        view.getActivity(), this);
        // Read after buildAccountList, so it reflects the state at the time the list was built;
        // logLogin and logAuthFailed rely on it later.
        netdiskLoggedIn = AccountUtils.getInstance().isLogin();
        if (list != null) {
            if (list.isEmpty()) {
                view.login(quickSettingExtra, result);
            } else {
                if (netdiskLoggedIn) {
                    view.showNetdiskAccountLoginView(result);
                } else {
                    view.showNetdiskAccountLogoutView(result);
                }
                accountAdapter = new AccountListAdapter(view.getContext(), list);
                view.showAccountList(accountAdapter);
            }
        }
    }

    /**
     * Records the caller's app info whenever a context exists. Only a false result moves on to
     * dispatchAction. NetdiskAccount.authorize always passes false, so choosing that account
     * dispatches at once.
     */
    @Override
    public void onAuthorizeResult(boolean result, QuickSettingConfig config) {
        if (view != null) {
            if (view.getContext() != null) {
                sessionManager.insertAppInfo(view.getContext().getContentResolver(),
                        parameters.appInfo);
            }
            if (!result) {
                dispatchAction();
            }
        }
    }

    /**
     * Stores a callback record for the session first; if that fails, the activity finishes without
     * dispatching. Each action then routes on, and most branches fall through to
     * activity.finish(). Upload to a known directory and GET_DLINK with server paths return early
     * and finish after a delay instead.
     */
    void dispatchAction() {
        CallbackParams params = new CallbackParams(parameters.appInfo.id, callerPackage,
                signMd5, parameters.binderId);
        Context context = view.getContext();
        Activity activity = view.getActivity();
        ContentResolver cr = context.getContentResolver();
        if (!sessionManager.insertCallbackRecord(cr, parameters.sessionId, action,
                params)) {
            new StringBuilder("非法sessionId:").append(parameters.sessionId);
            activity.finish();
            return;
        }
        // Download and preview open the file-choosing screen only when their categories exist;
        // otherwise they fall through to finish.
        if ("com.baidu.netdisA.action.DOWNLOAD".equals(action)
                && parameters.downloadData.categories != null) {
            activity.startActivity(NetdiskOpenActivity.getIntent(context, parameters.downloadData.categories,
                    parameters.sessionId, params).setAction(action));
            new StringBuilder("下载:").append(action);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_multi_file_list_page",
                    params.packageName);
        } else if ("com.baidu.netdisA.action.PREVIEW".equals(action)
                && parameters.previewData.categories != null) {
            activity.startActivity(NetdiskOpenActivity.getIntent(context, parameters.previewData.categories,
                    parameters.sessionId, params).setAction(action));
            new StringBuilder("预览:").append(action);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_single_file_list_page",
                    params.packageName);
        } else if ("com.baidu.netdisA.action.QUERY_DOWNLOAD".equals(action)
                || "com.baidu.netdisA.action.QUERY_PREVIEW".equals(action)
                || "com.baidu.netdisA.action.QUERY_UPLOAD".equals(action)) {
            // A query answer is sent as a local broadcast with the callback params, the current
            // session id and the session id being queried, taken from the data of the matching
            // action.
            String sessionId;
            if ("com.baidu.netdisA.action.QUERY_DOWNLOAD".equals(action)) {
                sessionId = parameters.downloadData.querySessionId;
            } else if ("com.baidu.netdisA.action.QUERY_PREVIEW".equals(action)) {
                sessionId = parameters.previewData.querySessionId;
            } else {
                sessionId = parameters.uploadData.querySessionId;
            }
            Intent intent = new Intent(action).putExtra("CALLBACK_PARAMS",
                    params).putExtra("SESSION_ID", parameters.sessionId)
                    .putExtra("QUERY_SESSION_ID", sessionId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            new StringBuilder("查询上传，下载或预览结果:").append(action);
        } else if ("com.baidu.netdisA.action.UPLOAD".equals(action)) {
            // Without a server directory, the user picks the target in UploadOpenActivity; the
            // paths are copied into an ArrayList for that intent. With a directory, the transfer
            // starts at once. When uploadData is null, nothing starts and the activity finishes.
            if (parameters.uploadData != null && TextUtils.isEmpty(parameters.uploadData.serverDirectory)) {
                List<String> paths = parameters.uploadData.localPathList;
                ArrayList<String> arrayList = new ArrayList<>(paths);
                activity.startActivity(UploadOpenActivity.getIntent(context, parameters.sessionId,
                        params, arrayList, parameters.uploadData.conflictStrategy).setAction(action));
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_file_upload_request",
                        params.packageName);
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("open_file_upload_catalog_page", params.packageName);
            } else if (parameters.uploadData != null) {
                sessionManager.startTransfer(view.getContext(), parameters.uploadData.localPathList,
                        parameters.uploadData.serverDirectory, parameters.sessionId,
                        parameters.uploadData.conflictStrategy, this);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_file_upload_request",
                        params.packageName);
                // The early return skips the immediate finish below; the activity closes after
                // 3000 ms unless cancelDelayedFinish removes the post first.
                scheduleFinish(3000L);
                return;
            }
        } else if ("com.baidu.netdisA.action.GET_DLINK".equals(action)) {
            // When server paths are missing or empty, a picker opens with the choose type and an
            // amount built from amountType. When paths are given, a local broadcast carries them
            // with the current BDUSS and uid, and the activity finishes after 1000 ms. If the
            // dlink data or its categories are null, the flow falls through to finish.
            if (parameters.getDLinkData != null && parameters.getDLinkData.categories != null) {
                if (parameters.getDLinkData.serverPaths == null
                        || parameters.getDLinkData.serverPaths.isEmpty()) {
                    Intent intent = NetdiskOpenActivity.getIntent(context, parameters.getDLinkData.categories,
                            parameters.sessionId, params);
                    intent.setAction(action)
                            .putExtra("CHOOSE_TYPE",
                                    parameters.getDLinkData.chooseType)
                            .putExtra("DLINK_AMOUNT",
                                    new AmountFactory().createAmount(parameters.getDLinkData.amountType));
                    activity.startActivity(intent);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_get_dlink_request",
                            params.packageName, String.valueOf(parameters.getDLinkData.chooseType));
                } else {
                    Intent intent = new Intent(action).putExtra("CALLBACK_PARAMS", params)
                            .putExtra("SESSION_ID", parameters.sessionId)
                            .putExtra("PATH", parameters.getDLinkData.serverPaths)
                            .putExtra("com.baidu.netdisA.extra.BDUSS", AccountUtils.getInstance()
                                    .getBduss()).putExtra("com.baidu.netdisA.extra.UID", AccountUtils
                                    .getInstance().getUid());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    scheduleFinish(1000L);
                    return;
                }
            }
        } else if ("com.baidu.netdisA.action.BACK_UP".equals(action)) {
            // intent here is the launching intent field. For images, its extras are forwarded to
            // the album backup screen. An unlisted MIME type starts no screen and the activity
            // just finishes.
            String type = intent.getType();
            if ("application/vnd.netdisk.image".equals(type)) {
                view.getActivity().startActivity(new Intent(context,
                        AlbumBackupSettingActivity.class).putExtras(intent));
            } else if ("application/vnd.netdisk.mms".equals(type)) {
                view.getActivity().startActivity(new Intent(context, SmsmmsBackupMain.class));
            } else if ("application/vnd.netdisk.calllog".equals(type)) {
                view.getActivity().startActivity(new Intent(context, CallLogBackupActivity.class));
            } else if ("application/vnd.netdisk.application".equals(type)) {
                view.getActivity().startActivity(new Intent(context,
                        AppBackupActivity.class));
            }
        } else if ("com.baidu.netdisA.action.SYNCHRONIZE".equals(action)) {
            String type = intent.getType();
            if ("application/vnd.netdisk.contact".equals(type)) {
                view.getActivity().startActivity(new Intent(context, PimSettingsActivity.class));
            }
        } else if("com.baidu.netdisA.action.ENTER_BACKUP_CENTER".equals(action)){
            view.getActivity().startActivity(new Intent(context, BackUpCenterActivity.class));
        }
        // Reached by every branch except the two delayed-finish returns, so the authorization
        // screen closes after it hands off.
        activity.finish();
    }

    /**
     * Only an UPLOAD removes the pending finish; for GET_DLINK the 1000 ms finish stays posted.
     */
    void cancelDelayedFinish() {
        if ("com.baidu.netdisA.action.UPLOAD".equals(action)) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onCancelBtnClick() {
        finishActivity();
    }

    /**
     * Proceeds only when the network check passes; that check shows its own tip otherwise. Both
     * account classes implement IAuthorizable, which makes the cast hold for them. The progress
     * started here is stopped in onAuthorizeFinish.
     */
    @Override
    public void onClick(View v) {
        NetworkStateChecker checker = new NetworkStateChecker(view.getContext());
        if (checker.checkNetworkWithTips()) {
            Account account = accountAdapter.getSelectedAccount();
            if (account != null) {
                logLogin(account);
                view.startProgress(0);
                ((IAuthorizable) account).authorize(view.getActivity(), this, quickSettingExtra);
            }
        }
    }

    /**
     * Only records the selection; the parameter named view hides the field here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((AccountListAdapter) parent.getAdapter()).setSelectedIndex(position);
    }

    /**
     * Queues the Wi-Fi-waiting upload before closing the screen.
     */
    @Override
    public void onOkBtnClick() {
        scheduleWifiUpload();
        finishActivity();
    }

    /**
     * Target of scheduleFinish's delayed post.
     */
    @Override
    public void run() {
        finishActivity();
    }


    /**
     * Hands the authentication service's result to the presenter through WeakRefResultReceiver, on
     * the handler given at construction.
     */
    static class AuthenticatorResultReceiver extends WeakRefResultReceiver<AuthenticatorPresenter> {

        AuthenticatorResultReceiver(AuthenticatorPresenter handler, Handler sourceHandler) {
            super(handler, sourceHandler);
        }

        /**
         * Shows the no-network toast as a side effect whenever the error key is present.
         */
        private boolean isNetWorkError(Bundle resultData) {
            boolean isNetworkError = false;
            if (resultData != null && resultData.containsKey("com.baidu.netdisA.ERROR_NETWORK")) {
                ToastHelper.showToast(R.string.privacy_no_network);
                isNetworkError = true;
            }
            return isNetworkError;
        }

        @Override
        protected void onResult(@NonNull AuthenticatorPresenter target, int resultCode, Bundle resultData) {
            // Code 1 carries the AuthResult under the RESULT key. Any other code reports -2 for a
            // network error and -3 otherwise, then closes the screen.
            if (1 == resultCode) {
                AuthResult result = (AuthResult) resultData.get("com.baidu.netdisA.RESULT");
                target.handleAuthResult(result);
            } else {
                if(isNetWorkError(resultData)){
                    target.reportResult(-2);
                }else {
                    target.reportResult(-3);
                }
                target.finishActivity();
            }
        }
    }
}
