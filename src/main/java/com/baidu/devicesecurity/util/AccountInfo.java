package com.baidu.devicesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.activity.QueryParams;
import com.baidu.devicesecurity.receiver.DsMainReceiver;

/**
 * The account the lost-phone service runs for: user name, BDUSS and STOKEN (kept in the "dminfo"
 * prefs, so commands pushed after a restart are still answered for it) and the app's common
 * request parameters (kept for this process only).
 */
public class AccountInfo {

    private static final String TAG = "AccountInfo";

    private static AccountInfo instance;

    private final Context context;

    private final SharedPreferences prefs;

    private QueryParams loginListener;

    private AccountInfo(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("dminfo", Context.MODE_PRIVATE);
    }

    public static synchronized AccountInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AccountInfo(context.getApplicationContext() == null ? context
                    : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the account started by FindMeManager and tells the account notifiers.
     */
    public void setAccount(String userName, String bduss, String stoken, QueryParams params) {
        prefs.edit().putString("user_name", userName).putString("bduss", bduss).putString("stoken", stoken)
                .commit();
        loginListener = params;
        notifyAccount(userName);
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public String getBduss() {
        return prefs.getString("bduss", null);
    }

    public String getStoken() {
        return prefs.getString("stoken", null);
    }

    /**
     * The app's common request parameters; null until FindMeManager has started the service in
     * this process.
     */
    public QueryParams getLoginListener() {
        return loginListener;
    }

    /**
     * The server refused the account (fatal answer): forget it and the binding.
     */
    public void clearAccount() {
        DsLog.warn(TAG, "clearAccount");
        prefs.edit().remove("user_name").remove("bduss").remove("stoken").commit();
        loginListener = null;
        DeviceSecurityApp.getInstance(context).setBound(false);
        notifyAccount(null);
    }

    /**
     * The server no longer knows this phone (warning answer): the binding is dropped, the account
     * is kept so the next start binds again.
     */
    public void unbindService() {
        DsLog.warn(TAG, "unbindService");
        DeviceSecurityApp.getInstance(context).setBound(false);
    }

    private void notifyAccount(String userName) {
        for (DsMainReceiver.IAccountNotify notify : DeviceSecurityApp.getInstance(context).getAccountNotifiers()) {
            notify.onAccountChanged(userName);
        }
    }
}
