/*
 * Stores and reads per-account rows through the app's content resolver. Each account is addressed
 * by a URI built from its uid, and a shared login URI carries the current-login flag. Login flows
 * go through switchAccount, which batches a reset of the current-login flag with an
 * insert-or-update of one account built by buildAccountOperation. Profile, nickname and credential
 * setters each issue one update against the uid's URI and report whether any row changed.
 * setLockPassword and verifyLockPassword must keep encoding passwords the same way, or stored
 * values will no longer match.
 */
package com.baidu.netdisA.account.storage;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.account.model.PersonalPageUserInfo;
import com.baidu.netdisA.kernel.encode.EncodeUtil;

import java.util.ArrayList;

/**
 * Account database access (insert, update, query) through the content resolver.
 */
public class AccountDao {

    /**
     * Builds an update when a row for the bundle's uid already exists and an insert otherwise, or
     * returns null when the existence query yields no cursor. Only keys present in the bundle are
     * copied, so absent keys leave stored columns untouched on update.
     */
    private ContentProviderOperation buildAccountOperation(Bundle accountBundle) {
        ContentProviderOperation operation = null;
        final String uid = accountBundle.getString("account_uid");
        final Uri accountUri = AccountUris.getAccountUri(uid);
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(accountUri, new String[] {
            "_id"
        }, null, null, null);
        if (cursor != null) {
            boolean hasUid = false;
            try {
                // Only existence matters here: moveToFirst is true when at least one row matched
                // the uid, and the cursor is closed before any values are built.
                hasUid = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            if (accountBundle.containsKey("account_uid")) {
                values.put("account_uid",
                        accountBundle.getString("account_uid"));
            }
            if (accountBundle.containsKey("account_name")) {
                values.put("account_name",
                        accountBundle.getString("account_name"));
            }

            if (accountBundle.containsKey("account_bduss")) {
                values.put("account_bduss",
                        accountBundle.getString("account_bduss"));
            }

            if (accountBundle.containsKey("account_ptoken")) {
                values.put("account_ptoken",
                        accountBundle.getString("account_ptoken"));
            }

            if (accountBundle.containsKey("account_stoken")) {
                values.put("account_stoken",
                        accountBundle.getString("account_stoken"));
            }
            
            if (accountBundle.containsKey("account_auth")) {
                values.put("account_auth",
                        accountBundle.getString("account_auth"));
            }
            
            if (accountBundle.containsKey("account_weakpass")) {
                values.put("account_weakpass",
                        accountBundle.getString("account_weakpass"));
            }
            
            // Bundle.getInt returns 0 when the stored value is not an int, so callers must put
            // this key and the other numeric keys below as ints.
            if (accountBundle.containsKey("account_os_is_binded")) {
                values.put("account_os_is_binded",
                        accountBundle.getInt("account_os_is_binded"));
            }
            
            if (accountBundle.containsKey("account_os_sex")) {
                values.put("account_os_sex",
                        accountBundle.getString("account_os_sex"));
            }

            if (accountBundle.containsKey("account_os_headurl")) {
                values.put("account_os_headurl",
                        accountBundle.getString("account_os_headurl"));
            }
            
            if (accountBundle.containsKey("account_os_type")) {
                values.put("account_os_type",
                        accountBundle.getInt("account_os_type"));
            }
            if (accountBundle.containsKey("account_os_username")) {
                values.put("account_os_username",
                        accountBundle.getString("account_os_username"));
            }
            if (accountBundle.containsKey("account_type")) {
                values.put("account_type",
                        accountBundle.getInt("account_type"));
            }
            if (accountBundle.containsKey("is_first_login")) {
                values.put("is_first_login",
                        accountBundle.getInt("is_first_login"));
            }
            // current login
            values.put("is_current_login", 1);
            // Example: uid 42 already stored yields an update on CONTENT_URI with selection
            // account_uid='42'; a first login for uid 42 yields an insert that carries account_uid
            // set explicitly from the uid read at the top.
            if (hasUid) {
                operation = ContentProviderOperation.newUpdate(AccountContract.CONTENT_URI)
                        .withSelection("account_uid=?", new String[] {
                            uid
                        })
                        .withValues(values).build();
            } else {
                values.put("account_uid", uid);
                operation = ContentProviderOperation.newInsert(AccountContract.CONTENT_URI).withValues(values)
                        .build();
            }
        }
        // Null only when the query returned no cursor; switchAccount then runs its batch with just
        // the flag reset.
        return operation;
    }

    /**
     * Returns a cursor over the login URI with the contract's projection; the caller must close
     * it, and it may be null.
     */
    public Cursor queryAccountList() {
        return BaseApplication.getAppContext().getContentResolver().query(AccountUris.getLoginUri(),
                AccountContract.Query.PROJECTION, null,
                null, null);
    }

    /**
     * No selection is given, so which rows lose the current-login flag is decided by how the
     * provider handles the login URI.
     */
    public void clearCurrentLogin(Context context) {
        ContentValues values = new ContentValues();
        values.put("is_current_login", 0);
        context.getContentResolver().update(AccountUris.getLoginUri(), values, null, null);
    }
    
    public void switchAccount(Bundle accountBundle) throws OperationApplicationException,
            RemoteException {
        // Capacity two matches the batch: the flag reset plus at most one account operation.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
        // clear current login flag in account database
        operations.add(ContentProviderOperation.newUpdate(AccountUris.getLoginUri())
                .withValue("is_current_login", 0).build());
        // Added after the reset so its is_current_login=1 is not overwritten; reversing the order
        // would leave no account marked as current.
        ContentProviderOperation operation = buildAccountOperation(accountBundle);
        if (operation != null) {
            operations.add(operation);
        }
        // Both steps go to the provider in one applyBatch call, and failures reach the caller as
        // OperationApplicationException or RemoteException.
        BaseApplication.getAppContext().getContentResolver().applyBatch(AccountContract.CONTENT_AUTHORITY,
                operations);
    }

    /*
     * 密码锁维护
     */
    /**
     * 设定密码锁启用状态，如果传false,会将密码清空。
     * @param uid
     * @param isEnabled
     */
    public void setLockPasswordEnabled(String uid, boolean isEnabled) {

        // Enabling only flips the flag and keeps any stored password; after disabling,
        // hasLockPassword returns false because the stored value is empty.
        ContentValues values = new ContentValues();
        values.put("is_lock_password_enabled", isEnabled ? 1 : 0);
        if (!isEnabled) {
            values.put("lock_password", "");
        }

        // The update carries no selection, so the uid in the URI path is the only thing
        // identifying the row.
        final ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        resolver.update(AccountUris.getAccountUri(uid), values, null, null);

    }

    /**
     * 更新用户信息。
     * @param uid
     * @param bean 用户信息
     * @return 是否成功
     */
    public boolean updateUserInfo(final Context context, final String uid, final CloudUserInfoBean bean) {
        boolean ret = false;

        // A null bean or empty uid returns false without touching the database.
        if (bean == null || TextUtils.isEmpty(uid)) {
            return ret;
        }
        
        ContentValues values = new ContentValues();
        // uk is always written, while each text field below is written only when non-empty, so a
        // blank field in the bean keeps the stored value.
        values.put("uk", bean.mUK);
        if (!TextUtils.isEmpty(bean.mUName)) {
            values.put("name", bean.mUName);
        }
        if (!TextUtils.isEmpty(bean.mNickName)) {
            values.put("nick_name", bean.mNickName);
        }
        if (!TextUtils.isEmpty(bean.mIntro)) {
            values.put("intro", bean.mIntro);
        }
        if (!TextUtils.isEmpty(bean.mAvatarUrl)) {
            values.put("avatar_url", bean.mAvatarUrl);
        }
        if (!TextUtils.isEmpty(bean.mDisplayName)) {
            values.put("display_name", bean.mDisplayName);
        }
        if (!TextUtils.isEmpty(bean.mRemark)) {
            values.put("remark", bean.mRemark);
        }
        
        ContentResolver resolver = context.getContentResolver();
        Uri accountUri = AccountUris.getAccountUri(uid);
        // The uid goes both into the URI path and into the selection argument; success means at
        // least one row changed, the same rule the other update methods use.
        if (resolver.update(accountUri, values, "account_uid=?", new String[]{uid}) > 0) {
            ret = true;
        }
        
        return ret;
    }

    /**
     * 更新个人信息
     * 
     * @param uid
     * @param info
     * @return 是否成功
     */
    public boolean updatePersonalPageInfo(final Context context, final String uid,
            final PersonalPageUserInfo info) {
        boolean ret = false;
        ContentValues values = new ContentValues();
        // Unlike updateUserInfo, every field is written as given, so null or empty values
        // overwrite stored ones; info must be non-null.
        values.put("personal_page_avatar_url", info.avatarURL);
        values.put("personal_page_follow_count", info.followCount);
        values.put("personal_page_fans_count", info.fansCount);
        values.put("personal_page_intro", info.intro);
        values.put("personal_page_pubshare_count", info.pubshareCount);
        values.put("personal_page_username", info.name);
        values.put("personal_page_isvip", info.isVIP);
        values.put("personal_page_user_type", info.userType);
        values.put("personal_page_uk", info.uk);
        ContentResolver resolver = context.getContentResolver();
        Uri accountUri = AccountUris.getAccountUri(uid);
        if (resolver.update(accountUri, values, "account_uid=?", new String[] {
                uid
        }) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * 更新昵称
     * 
     * @param uid
     * @param nickName
     * @return 是否成功
     */
    public boolean updateNickName(final Context context, final String uid, final String nickName) {
        boolean ret = false;
        // An empty nickname returns false and leaves the stored value as is.
        if (!TextUtils.isEmpty(nickName)) {
            ContentValues values = new ContentValues();
            values.put("nick_name", nickName);

            ContentResolver resolver = context.getContentResolver();
            Uri accountUri = AccountUris.getAccountUri(uid);
            if (resolver.update(accountUri, values, "account_uid=?", new String[] {
                uid
            }) > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean hasLockPassword(final String uid) {
        boolean ret = false;

        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        final Uri accountUri = AccountUris.getAccountUri(uid);

        // Reads only the first row; a null, empty or missing lock_password all count as no
        // password.
        Cursor cursor = resolver.query(accountUri, new String[] {
                "lock_password"
        }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String pwd = cursor.getString(0);
                    if (!TextUtils.isEmpty(pwd)) {
                        ret = true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    public boolean verifyLockPassword(final String uid, final String password) {
        // Encodes the candidate the same way setLockPassword stores it, including the same fixed
        // fallback when encoding yields an empty string, so the match can be done in the
        // selection.
        String encPassword = EncodeUtil.encode(password, true);
        if (TextUtils.isEmpty(encPassword)) {
            encPassword = "NUHC";
        }

        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        final Uri accountUri = AccountUris.getAccountUri(uid);
        Cursor cursor = resolver
                .query(accountUri, new String[] {
                        "_id"
                }, "lock_password=?", new String[] {
                    encPassword
                }, null);
        if (cursor != null) {
            try {
                // True when some row under this uid holds exactly the encoded value; the cursor is
                // closed before returning.
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public void setLockPassword(final String uid, final String pwd) {
        // An empty or null pwd is stored as given and leaves is_lock_password_enabled unchanged,
        // so the password is cleared without disabling the lock. Only a non-empty pwd is encoded
        // and also sets the flag to 1.
        boolean isEmpty = TextUtils.isEmpty(pwd);
        String enPwd = pwd;

        if (!isEmpty) {
            // 密码不为空
            enPwd = EncodeUtil.encode(enPwd, true);
            if (TextUtils.isEmpty(enPwd)) {
                enPwd = "NUHC";
            }
        }

        ContentValues values = new ContentValues();
        values.put("lock_password", enPwd);
        if (!isEmpty) {
            values.put("is_lock_password_enabled", 1);
        }

        final ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        resolver.update(AccountUris.getAccountUri(uid), values, null, null);
    }

    public boolean updateBduss(final Context context, final String uid, final String bduss) {
        boolean ret = false;
        // An empty bduss returns false, so a blank value never replaces a stored one.
        if (!TextUtils.isEmpty(bduss)) {
            ContentValues values = new ContentValues();
            values.put("account_bduss", bduss);
            ContentResolver resolver = context.getContentResolver();
            Uri accountUri = AccountUris.getAccountUri(uid);
            if (resolver.update(accountUri, values, "account_uid=?", new String[] {
                uid
            }) > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean isLockPasswordEnabled(final String uid) {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        final Uri accountUri = AccountUris.getAccountUri(uid);

        // The flag is matched through the selection rather than read, so a missing row and a flag
        // of 0 both give false.
        Cursor cursor = resolver
                .query(accountUri, new String[] {
                        "_id"
                }, "is_lock_password_enabled=?", new String[] {
                    "1"
                },
                        null);
        if (cursor != null) {
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        return false;
    }
    
    /**
     * Returns the raw cursor, possibly null; the caller reads it and must close it.
     */
    public Cursor queryPersonalPageInfo(final String uid) {
        final ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        final Uri accountUri = AccountUris.getAccountUri(uid);
        Cursor cursor = resolver.query(accountUri, new String[]{
                "personal_page_follow_count",
                "personal_page_album_count",
                "personal_page_avatar_url",
                "personal_page_fans_count",
                "personal_page_intro",
                "personal_page_isvip",
                "personal_page_pubshare_count",
                "personal_page_uk",
                "personal_page_username",
                "personal_page_user_type"
        }, "account_uid=?", new String[]{uid}
        , null);
        return cursor;
    }
    
    /**
     * 查询用户信息
     * @param uid
     * @return
     */
    public Cursor queryUserInfo(final String uid) {
        // Same contract as queryPersonalPageInfo: the cursor may be null and the caller must close
        // it.
        final ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        final Uri accountUri = AccountUris.getAccountUri(uid);
        Cursor cursor = resolver.query(accountUri, new String[]{
                "uk",
                "name",
                "nick_name",
                "intro",
                "avatar_url",
                "display_name",
                "remark",
        }, "account_uid=?", new String[]{uid}
        , null);
        return cursor;
    }
}
