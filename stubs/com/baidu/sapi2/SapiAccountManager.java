// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.SocialType;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the signed-in session. Accounts live on this device only: the first sign-in of a user name
 * registers it with its password and a new uid; later sign-ins must give the same password. Each
 * sign-in starts a new session with a fresh bduss; logout clears the session.
 */
public class SapiAccountManager {
    public static final int ERROR_EMPTY_INPUT = -101;
    public static final int ERROR_WRONG_PASSWORD = -102;

    private static final String PREFS = "sapi_standin_accounts";
    private static final String KEY_SESSION = "session";
    private static final String KEY_NEXT_UID = "next_uid";
    private static final String USER_PREFIX = "user_";

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private SapiConfiguration configuration;
    private SapiAccount session;
    private final SapiAccountService accountService = new SapiAccountService(this);

    /** Told when another app on the device shares its sign-in; none does here. */
    public interface SilentShareListener {
        void onSilentShareSuccess();
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
        String json = prefs().getString(KEY_SESSION, null);
        session = null;
        if (json != null) {
            try {
                session = SapiAccount.fromJSONObject(new JSONObject(json));
            } catch (JSONException e) {
                session = null;
            }
        }
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    /** The session's "uid", "bduss", "displayname", "username", "ptoken" or "stoken". */
    public synchronized String getSession(String key) {
        if (session == null || key == null) {
            return null;
        }
        JSONObject json = session.toJSONObject();
        return json == null ? null : json.optString(key, null);
    }

    public synchronized boolean isLogin() {
        return SapiUtils.isValidAccount(session);
    }

    /** Ends the session; its bduss is no longer valid. */
    public synchronized void logout() {
        JSONObject user = session == null ? null : readUser(session.username);
        if (user != null) {
            user.remove("bduss");
            prefs().edit().putString(USER_PREFIX + session.username, user.toString()).commit();
        }
        session = null;
        if (configuration != null) {
            prefs().edit().remove(KEY_SESSION).commit();
        }
    }

    /** The account (uid, username, displayname) whose current session has this bduss, else null. */
    public synchronized SapiAccount accountOf(String bduss) {
        for (SapiAccount account : accounts()) {
            if (bduss.equals(readUser(account.username).optString("bduss", null))) {
                account.bduss = bduss;
                return account;
            }
        }
        return null;
    }

    /** Every account registered on this device (uid, username, displayname; no session). */
    public synchronized List<SapiAccount> accounts() {
        List<SapiAccount> accounts = new ArrayList<SapiAccount>();
        for (String key : configuration == null ? new ArrayList<String>() : prefs().getAll().keySet()) {
            JSONObject user = key.startsWith(USER_PREFIX) ? readUser(key.substring(USER_PREFIX.length())) : null;
            if (user != null) {
                SapiAccount account = new SapiAccount();
                account.uid = user.optString("uid");
                account.username = key.substring(USER_PREFIX.length());
                account.displayname = account.username;
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** Makes the given account the session if it is a session this device issued for that user. */
    public synchronized boolean validate(SapiAccount account) {
        if (!SapiUtils.isValidAccount(account) || configuration == null) {
            return false;
        }
        JSONObject user = readUser(account.username != null ? account.username : account.displayname);
        if (user == null || !account.uid.equals(user.optString("uid")) || !account.bduss.equals(user.optString("bduss"))) {
            return false;
        }
        setSession(account);
        return true;
    }

    /** Signs in (registering a new name on first use); returns 0 or an ERROR_ code. */
    synchronized int signIn(String username, String password, SocialType socialType) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || configuration == null) {
            return ERROR_EMPTY_INPUT;
        }
        JSONObject user = readUser(username);
        String hash = hash(password);
        try {
            if (user == null) {
                int uid = prefs().getInt(KEY_NEXT_UID, 1000001);
                prefs().edit().putInt(KEY_NEXT_UID, uid + 1).commit();
                user = new JSONObject();
                user.put("uid", String.valueOf(uid));
                user.put("pwd", hash);
            } else if (!hash.equals(user.optString("pwd"))) {
                return ERROR_WRONG_PASSWORD;
            }
            SapiAccount account = new SapiAccount();
            account.uid = user.getString("uid");
            account.username = username;
            account.displayname = username;
            account.bduss = UUID.randomUUID().toString().replace("-", "");
            account.ptoken = UUID.randomUUID().toString().replace("-", "");
            account.socialType = socialType;
            user.put("bduss", account.bduss);
            prefs().edit().putString(USER_PREFIX + username, user.toString()).commit();
            setSession(account);
            return 0;
        } catch (JSONException e) {
            return ERROR_EMPTY_INPUT;
        }
    }

    /** Changes a user's password; the user must exist and be signed in. */
    synchronized boolean changePassword(String bduss, String newPassword) {
        if (session == null || !session.bduss.equals(bduss) || TextUtils.isEmpty(newPassword)) {
            return false;
        }
        JSONObject user = readUser(session.username);
        if (user == null) {
            return false;
        }
        try {
            user.put("pwd", hash(newPassword));
        } catch (JSONException e) {
            return false;
        }
        prefs().edit().putString(USER_PREFIX + session.username, user.toString()).commit();
        return true;
    }

    /** Sets a new password for an existing user (the page's reset form). */
    synchronized boolean resetPassword(String username, String newPassword) {
        JSONObject user = readUser(username);
        if (user == null || TextUtils.isEmpty(newPassword)) {
            return false;
        }
        try {
            user.put("pwd", hash(newPassword));
        } catch (JSONException e) {
            return false;
        }
        prefs().edit().putString(USER_PREFIX + username, user.toString()).commit();
        return true;
    }

    synchronized boolean hasUser(String username) {
        return readUser(username) != null;
    }

    private void setSession(SapiAccount account) {
        session = account;
        prefs().edit().putString(KEY_SESSION, account.toJSONObject().toString()).commit();
    }

    private JSONObject readUser(String username) {
        if (username == null || configuration == null) {
            return null;
        }
        String json = prefs().getString(USER_PREFIX + username, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return configuration.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
