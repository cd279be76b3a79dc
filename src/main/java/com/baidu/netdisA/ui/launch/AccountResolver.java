/*
 * Checks a launch request from another app against a server-provided permission config, and builds
 * the accounts offered for authorization. checkLaunchPermission walks the config's app list. It
 * either returns whether avatars may be shown or throws IllegalArgumentException to reject the
 * launch. buildAccountList combines the logged-in account with an optional account decoded from
 * the request's extra data. It may start authorization itself, which it signals by returning null.
 */
package com.baidu.netdisA.ui.launch;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.config.io.response.ConfigSettingsResponse;
import com.baidu.netdisA.config.io.response.PackageConfigResponse;
import com.baidu.netdisA.config.service.MimeTypeConfig;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.launch.encryption.RC4;
import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.open.ExtraAccount;
import com.baidu.netdisA.ui.open.NetdiskAccount;
import com.baidu.netdisA.ui.open.OnAuthorizeFinishListener;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class AccountResolver {

    /**
     * Base64-decodes the data, decrypts it with RC4, reads the bytes as UTF-8 and maps the JSON
     * onto ExtraAccount. Any error along the way propagates to the caller.
     */
    private Account parseExtraAccount(final String extraData)
            throws UnsupportedEncodingException {
        RC4 rc4 = new RC4();
        String jsonString =
                new String(rc4.decrypt(Base64Codec.decode(extraData)), "UTF-8");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ExtraAccount.class);
    }

    /**
     * Returns null when authorization was already started for the logged-in account. Otherwise
     * returns a list of zero to two accounts with the external account first. Example: logged in
     * as uid A with extra uid B gives [B, A]; extra uid A gives null; no extra data gives [A], or
     * an empty list when nobody is logged in.
     */
    List<Account> buildAccountList(final String extraData,
                                   final QuickSettingExtra quickSetting,
                                   final Activity activity,
                                   final OnAuthorizeFinishListener listener) {
        final List<Account> accounts = new ArrayList<Account>(2);
        AccountUtils accountUtils = AccountUtils.getInstance();
        String uid = accountUtils.getUid();
        NetdiskAccount accountLogin = null;
        if (AccountUtils.getInstance().isLogin()) {
            accountLogin = new NetdiskAccount();
            accountLogin.uid = uid;
            accountLogin.avatarUrl = accountUtils.getAvatarUrl();
            // A third-party login without an avatar URL falls back to the OS head URL. An empty
            // display name falls back to the user name.
            if (TextUtils.isEmpty(accountLogin.avatarUrl) && accountUtils.isThirdPartyLogin()) {
                accountLogin.avatarUrl = accountUtils.getOsHeadUrl();
            }
            accountLogin.bduss = accountUtils.getBduss();
            accountLogin.displayName = accountUtils.getDisplayNameOrCloud();
            if (TextUtils.isEmpty(accountLogin.displayName)) {
                accountLogin.displayName = accountUtils.getUserName();
            }
            accounts.add(accountLogin);
        }

        Account accountExtra = null;

        try {
            if (extraData != null) {
                accountExtra = parseExtraAccount(extraData);
            }
        } catch (Exception e) {
            // Any parse failure, including malformed Base64 or JSON, becomes
            // IllegalArgumentException so the caller can reject the launch in one place.
            throw new IllegalArgumentException("参数错误");
        }

        // An extra account missing bduss, display name or uid is dropped silently. Only the
        // logged-in account, if any, is returned.
        if (accountExtra == null
                || TextUtils.isEmpty(accountExtra.bduss)
                || TextUtils.isEmpty(accountExtra.displayName)
                || TextUtils.isEmpty(accountExtra.uid)) {
            return accounts;
        }

        // Only reached with a logged-in account. A matching uid skips the picker because the same
        // account would otherwise be offered twice.
        if (accountLogin != null && accountExtra.uid.equals(uid)) {
            // 如果用当前网盘已经登陆的账号，则直接进入网盘的授权逻辑
            accountLogin.authorize(activity, listener, quickSetting);
            return null;
        }

        accounts.add(0, accountExtra);

        return accounts;
    }

    /**
     * Returns the avatar flag: config.avatarVisible ANDed with avatarVisible of each matching app
     * entry. Mode 1 makes every listed app need a signature check; otherwise only entries with
     * version 1 do. A sign-checked match passes only when signMD5 equals the entry's and some
     * entry has name equal to action, with mime types both empty or both equal. Unmatched or
     * unchecked packages pass only in mode 0. Example: mode 0, package listed with version 0 and
     * avatarVisible false, returns false; mode 1 with the package not listed throws.
     */
    boolean checkLaunchPermission(String packageName,
                                  String signMD5,
                                  String action,
                                  String mimeType
    ) {
        ConfigSettingsResponse config = new ConfigSettingsResponse(
                ServerConfigKey.getKey(ServerConfigKey.ConfigType.LAUNCH_PERMISSION));
        new StringBuilder("config:").append(config);

        if (!config.enabled) {
            new StringBuilder("config.isEnabled:").append(config.enabled);
            throw new IllegalArgumentException("参数错误");
        }

        boolean showAvatar = config.avatarVisible;

        // Mode 1 cannot work without an app list, so a missing list rejects the launch at once.
        if (1 == config.mode && config.apps == null) {
            throw new IllegalArgumentException("参数错误");
        }

        if (config.apps != null) {

            // The loop only stops early by returning. Duplicate entries for the same package
            // therefore each apply their checks and their avatar flag.
            for (PackageConfigResponse app : config.apps) {
                if (packageName.equals(app.packageName)) {
                    boolean isCheckSign = 1 == config.mode || 1 == app.version;

                    if (isCheckSign && !signMD5.equals(app.signMd5)) {
                        new StringBuilder("signMD5.equals(app.signMD5):")
                                .append(signMD5.equals(app.signMd5));
                        throw new IllegalArgumentException("参数错误");
                    }

                    if (isCheckSign && app.entries == null) {
                        throw new IllegalArgumentException("参数错误");
                    }

                    showAvatar = showAvatar && app.avatarVisible;

                    if (isCheckSign) {
                        for (MimeTypeConfig entry : app.entries) {
                            if (entry.name.equals(action)) {
                                new StringBuilder("mMimeType,mimeType:").append(mimeType).append(",").append(entry.mimeType);
                                // A non-empty requested type matches only an equal non-empty entry
                                // type. An entry with an empty type matches only an empty
                                // requested type. Mixed cases keep searching.
                                if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(entry.mimeType)) {
                                    if (mimeType.equals(entry.mimeType)) {
                                        return showAvatar;
                                    }
                                } else if (TextUtils.isEmpty(mimeType) && TextUtils.isEmpty(entry.mimeType)) {
                                    return showAvatar;
                                }
                            }
                        }
                        new StringBuilder("action")
                                .append(action)
                                .append(" invalid or data is empty")
                                .append(" or mime type ")
                                .append(mimeType)
                                .append(" invalid");
                        // Reached when no entry of a sign-checked app matches both the action and
                        // the type.
                        throw new IllegalArgumentException("参数错误");
                    }
                }
            }

        }

        // Only mode 0 lets a package through without a passing sign-checked entry.
        if (config.mode != 0) {
            throw new IllegalArgumentException("参数错误");
        }

        return showAvatar;
    }
}
