/*
 * Holds the signed-in account for the process as a lazily created singleton. On construction it
 * loads the first row of the account table, or falls back to older preference keys, into its
 * fields. login applies an AuthBean, stores it through AccountDao as a bundle, reloads the lock
 * flags, the personal page row and the cloud profile row, rebuilds the privilege list and
 * broadcasts. logout clears the stored login and the fields, then broadcasts. Privilege configs
 * are built from the server privilege config and the level in PersonalConfigStore, and
 * getPrivilege falls back to level defaults when a name has no entry.
 */
package com.baidu.netdisA.account;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.resources.LabelIds;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.account.model.ConfigCloudUnzip;
import com.baidu.netdisA.account.model.ConfigDownload;
import com.baidu.netdisA.account.model.ConfigMinosUpload;
import com.baidu.netdisA.account.model.ConfigPrivileges;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.account.model.ConfigSaveFile;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.account.model.ConfigVideoPlay;
import com.baidu.netdisA.account.model.PersonalPageUserInfo;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.account.storage.AccountDao;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.account.model.Privilege;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountUtils {

	/**
	 * App id, key and secret are shared by the whole process; they are null until setAppKeys
	 * writes them, and the three static getters return them as they are.
	 */
	private static String sAppId;
	private static String sAppKey;
	private static String sAppSecret;

	/**
	 * Reset to 0 on every login; nothing else in this class reads or changes it.
	 */
	public static int sUpdateCounter = 0;

	public enum AuthType {
		BDUSS, AccessToken
	}

	/**
	 * Starts as BDUSS; nothing in this class changes or reads it.
	 */
	public static AuthType authType = AuthType.BDUSS;
	/**
	 * Numeric values (osType, osIsBinded, accountType, firstLogin) are kept as strings, and
	 * saveAccountBundle stores them as ints only when they hold digits.
	 */
	private String userName;
	private String bduss;
	private String sToken;
	private String auth;
	private String pToken;
	private String weakPass;
	private String osType;
	private String osSex;
	private String uid;
	private String osHeadUrl;
	private String osIsBinded;
	private String osUsername;
	private String accountType;
	private String firstLogin;
	// vip: the coded lock is enabled (is_lock_password_enabled); svip: a lock code is set (lock_password).
	private boolean vip;
	private boolean svip;
	private String personalPageUk;

	/**
	 * Cloud profile values come from the user info row through initCloudUserInfo or
	 * fillFromCursor. updateCloudUserInfo replaces them only after a successful store write.
	 */
	private long uk;
	private String cloudName;
	private String nickName;
	private String avatarUrl;

	/**
	 * The list stays null until the first refreshPrivileges call made while logged in; until then
	 * getPrivilege returns level defaults.
	 */
	private volatile ArrayList<Privilege<?>> privileges;

	/**
	 * Only setInitialized changes this flag; init never sets it.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);

	final AccountDao storage = new AccountDao();

	/**
	 * Volatile so the double-checked read in getInstance sees a fully constructed instance.
	 */
	private static volatile AccountUtils sInstance = null;

	/**
	 * Private, so getInstance is the only way to create an instance. The first call does the
	 * database and preference reads of init on the calling thread.
	 */
	private AccountUtils() {
		init();
	}

	/**
	 * Only non-empty fields go into the bundle, so switchAccount receives no key for an empty
	 * field; sToken is never added. The method is synchronized on the instance, which is the same
	 * lock used by getPrivilege and refreshPrivileges.
	 */
	final synchronized void saveAccountBundle() {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(userName)) {
			bundle.putString("account_name", userName);
		}
		if (!TextUtils.isEmpty(uid)) {
			bundle.putString("account_uid", uid);
		}
		if (!TextUtils.isEmpty(bduss)) {
			bundle.putString("account_bduss", bduss);
		}
		if (!TextUtils.isEmpty(pToken)) {
			bundle.putString("account_ptoken", pToken);
		}
		if (!TextUtils.isEmpty(auth)) {
			bundle.putString("account_auth", auth);
		}
		if (!TextUtils.isEmpty(weakPass)) {
			bundle.putString("account_weakpass", weakPass);
		}
		// isDigitsOnly keeps parseInt away from signs or letters. For example, "15" is stored as
		// the int 15, while "" and "a1" are left out.
		if (!TextUtils.isEmpty(osType) && TextUtils.isDigitsOnly(osType)) {
			bundle.putInt("account_os_type", Integer.parseInt(osType));
		}
		if (!TextUtils.isEmpty(osSex)) {
			bundle.putString("account_os_sex", osSex);
		}
		if (!TextUtils.isEmpty(osHeadUrl)) {
			bundle.putString("account_os_headurl", osHeadUrl);
		}
		if (!TextUtils.isEmpty(osIsBinded) && TextUtils.isDigitsOnly(osIsBinded)) {
			bundle.putInt("account_os_is_binded", Integer.parseInt(osIsBinded));
		}
		if (!TextUtils.isEmpty(osUsername)) {
			bundle.putString("account_os_username", osUsername);
		}
		if (!TextUtils.isEmpty(accountType) && TextUtils.isDigitsOnly(accountType)) {
			bundle.putInt("account_type", Integer.parseInt(accountType));
		}
		if (!TextUtils.isEmpty(firstLogin) && TextUtils.isDigitsOnly(firstLogin)) {
			bundle.putInt("is_first_login", Integer.parseInt(firstLogin));
		}
		try {
			storage.switchAccount(bundle);
		} catch (RemoteException | OperationApplicationException | IllegalArgumentException | SQLException e) {
		}
	}

	/**
	 * Reads the first user info row for uid. When there is no row, the four cloud fields keep
	 * their previous values. Exceptions are caught, and the cursor is closed in every case.
	 */
	private void initCloudUserInfo() {
		Cursor cursor = storage.queryUserInfo(uid);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				uk = cursor.getLong(cursor.getColumnIndex("uk"));
				cloudName = cursor.getString(cursor.getColumnIndex("name"));
				nickName = cursor
						.getString(cursor.getColumnIndex("nick_name"));
				avatarUrl = cursor.getString(cursor
						.getColumnIndex("avatar_url"));
			}
		} catch (Exception e) {
			new StringBuilder("initCloudUserInfo.e").append(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Must run after loadSvipFlag, because a lock that is off here forces svip back to false.
	 */
	private void loadVipFlag() {
		// With no uid both flags are left as they are, so svip keeps whatever loadSvipFlag set.
		if (!TextUtils.isEmpty(uid)) {
			vip = storage.isLockPasswordEnabled(uid);
			if (!vip) {
				svip = false;
			}
		}
	}

	/**
	 * Unlike loadVipFlag, it has no empty-uid guard and queries storage with uid as it stands.
	 */
	private void loadSvipFlag() {
		this.svip = storage.hasLockPassword(uid);
	}

	/**
	 * Leaves personalPageUk unchanged when no row exists; the cursor is closed even if reading
	 * throws.
	 */
	private void loadPersonalPageUk() {
		Cursor cursor = storage.queryPersonalPageInfo(uid);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				personalPageUk = cursor.getString(cursor
						.getColumnIndex("personal_page_uk"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static AccountUtils getInstance() {
		// The second null check inside the class lock stops two threads from each running the
		// constructor and its init.
		if (sInstance == null) {
			synchronized (AccountUtils.class) {
				if (sInstance == null) {
					sInstance = new AccountUtils();
				}
			}
		}
		return sInstance;
	}

	// 按账号表的列序读取
	private void fillFromCursor(Cursor cursor) {
		// Columns 0, 6 and 16 are not read. Every field except personal_page_uk depends on its
		// fixed position in the account query.
		bduss = cursor.getString(3);
		userName = cursor.getString(2);
		uid = cursor.getString(1);
		auth = cursor.getString(4);
		pToken = cursor.getString(5);
		weakPass = cursor.getString(7);

		// An os type of 0 becomes null, so getOsName returns the default account label and
		// isThirdPartyLogin is false. A type of 2 becomes "2".
		int type_int = cursor.getInt(9);
		if (type_int == 0) {
			osType = null;
		} else {
			osType = String.valueOf(type_int);
		}

		osSex = cursor.getString(10);
		osHeadUrl = cursor.getString(11);
		// Unlike osType, a 0 here becomes the string "0" rather than null. An accountType of "0"
		// therefore fails the "1" check in getDisplayName.
		osIsBinded = String.valueOf(cursor.getInt(8));
		osUsername = cursor.getString(12);
		accountType = String.valueOf(cursor.getInt(13));
		firstLogin = String.valueOf(cursor.getInt(14));
		// vip needs the lock's on flag to be exactly 1; svip needs a non-empty lock code.
		vip = (1 == cursor.getInt(17));
		svip = !TextUtils.isEmpty(cursor.getString(15));
		// personal_page_uk is the only column looked up by name instead of by position.
		personalPageUk = cursor
				.getString(cursor
						.getColumnIndex("personal_page_uk"));

		uk = cursor
				.getLong(28);
		cloudName = cursor
				.getString(29);
		nickName = cursor
				.getString(30);
		avatarUrl = cursor
				.getString(32);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void addPrivilege(com.baidu.netdisA.account.model.Privilege privilege) {
		if (privileges != null && privilege != null) {
			((ArrayList) privileges).add(privilege);
		}
	}

	/**
	 * Skips an empty key or a null config, so getPrivilege later builds the level default for that
	 * name.
	 */
	private <T> void putPrivilege(String key, T config) {
		if (!TextUtils.isEmpty(key) && config != null) {
			com.baidu.netdisA.account.model.Privilege<T> p = new com.baidu.netdisA.account.model.Privilege<T>();
			p.mName = key;
			p.mValue = config;
			addPrivilege(p);
		}
	}

	public static void setAppKeys(String id, String key, String secret) {
		sAppId = id;
		sAppKey = key;
		sAppSecret = secret;
	}

	/**
	 * Copies the login fields from the bean and clears auth and weakPass. pToken keeps its
	 * previous value. The bundle is saved only when the bean carries a non-empty bduss.
	 */
	private void applyAuthBean(AuthBean authBean) {
		if (authBean == null) {
			return;
		}
		userName = authBean.passportUname;
		bduss = authBean.bduss;
		uid = authBean.bduid;
		sToken = authBean.stoken;
		auth = null;
		weakPass = null;
		osType = authBean.osType;
		osSex = authBean.osSex;
		osHeadUrl = authBean.osHeadurl;
		osIsBinded = String.valueOf(authBean.isBinded);
		osUsername = authBean.osUsername;
		accountType = authBean.accountType;
		firstLogin = authBean.firstLogin;
		if (!TextUtils.isEmpty(bduss)) {
			saveAccountBundle();
		}

	}

	@SuppressWarnings("unchecked")
	private <T> T createDefaultConfig(String privilege) {
		T config;
		int level = getLevel();
		if ("cloud_unzip".equals(privilege)) {
			config = (T) ConfigCloudUnzip.createFromDefaultValue(level);
		} else if ("upload".equals(privilege)) {
			config = (T) ConfigUpload.createFromDefaultValue(level);
		} else if ("backup".equals(privilege)) {
			config = (T) ConfigBackup.createFromDefaultValue(level);
		} else if ("download".equals(privilege)) {
			config = (T) ConfigDownload.createFromDefaultValue(level);
		} else if ("recycle_bin".equals(privilege)) {
			config = (T) ConfigRecycleBin.createFromDefaultValue(level);
		} else if ("video_play".equals(privilege)) {
			config = (T) ConfigVideoPlay.createFromDefaultValue(level);
		} else if ("save_file".equals(privilege)) {
			config = (T) ConfigSaveFile.createFromDefaultValue(level);
		} else if ("minos_upload".equals(privilege)) {
			config = (T) ConfigMinosUpload.createFromDefaultValue(level);
		} else {
			throw new IllegalArgumentException();
		}

		return config;
	}

	public static String getAppId() {
		return sAppId;
	}

	public static String getAppKey() {
		return sAppKey;
	}

	public static String getAppSecret() {
		return sAppSecret;
	}

	/**
	 * A null cursor loads nothing. A cursor with a first row fills the fields from it. An empty
	 * table falls back to preference keys, but only if account_bduss exists there. This path never
	 * sets the vip and svip flags.
	 */
	private void init() {
		new StringBuilder("init account ").append(userName).append(bduss);
		Cursor cursor = storage.queryAccountList();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				fillFromCursor(cursor);
			} else if (ConfigStore.getInstance().hasKey("account_bduss")) {
				loadFromPrefs();
				if (!TextUtils.isEmpty(bduss)) {
					// When there is a bduss but no uid, the presence of the ini file leads to
					// removing that file, all fields, the whole ConfigStore and the yidisk.db
					// database. Without that file, the loaded fields are kept.
					if (TextUtils.isEmpty(uid)) {
						String path = FileUtils.joinPath(BaseApplication
								.getAppContext().getApplicationInfo().dataDir,
								"shared_prefs");
						File oldConfig = new File(path,
								"globalbaidunetdisk.ini");
						if (oldConfig.exists()) {
							oldConfig.delete();
							clearFields();
							ConfigStore.getInstance().clear();
							BaseApplication.getAppContext().deleteDatabase(
									"yidisk.db");
						}
					} else {
						// With a uid present, AccountRefreshTask runs asynchronously on this
						// instance.
						new AccountRefreshTask(this).execute((Void) null);
					}
				}
				// Runs in the preference branch whether or not a bduss was found.
				new AccountConfigClearTask(this).execute((Void) null);
				new StringBuilder("oldBduss = null,mUserName=")
						.append(userName).append("mBduss=").append(bduss);

			}
			cursor.close();
			new StringBuilder("oldBduss = null,mUserName=").append(userName)
					.append("mBduss=").append(bduss);
			new StringBuilder("init2 account").append(userName).append(bduss);
		}

	}

	/**
	 * Every key is read as a string with a null default, so a missing key clears the matching
	 * field.
	 */
	private void loadFromPrefs() {
		bduss = ConfigStore.getInstance().getString("account_bduss", null);
		userName = ConfigStore.getInstance()
				.getString("account_name", null);
		uid = ConfigStore.getInstance().getString("account_uid", null);
		auth = ConfigStore.getInstance().getString("account_auth", null);
		pToken = ConfigStore.getInstance().getString("account_ptoken", null);
		weakPass = ConfigStore.getInstance().getString("account_weakpass", null);
		osType = ConfigStore.getInstance().getString("account_os_type", null);
		osSex = ConfigStore.getInstance().getString("account_os_sex", null);
		osHeadUrl = ConfigStore.getInstance().getString("account_os_headurl",
				null);
		osIsBinded = ConfigStore.getInstance().getString("account_os_is_binded",
				null);
		osUsername = ConfigStore.getInstance().getString("account_os_username",
				null);
		accountType = ConfigStore.getInstance().getString("account_type", null);
		firstLogin = ConfigStore.getInstance().getString("frist_login",
				null);

	}

	/**
	 * Clears the identity and profile fields, but leaves vip, svip and the privilege list alone;
	 * logout resets the two flags itself.
	 */
	private void clearFields() {
		bduss = null;
		userName = null;
		uid = null;
		auth = null;
		sToken = null;
		pToken = null;
		weakPass = null;
		osType = null;
		osSex = null;
		osHeadUrl = null;
		osIsBinded = null;
		osUsername = null;
		accountType = null;
		firstLogin = null;
		personalPageUk = null;

		cloudName = null;
		avatarUrl = null;
		nickName = null;
		uk = 0l;
	}

	/**
	 * Writes the level, and any non-zero level also resets the backup_has_confirm_vip_overdue flag
	 * to false. It applies both writes, then rebuilds privileges so the new level is used. For
	 * example, setAccountLevel(2) stores 2, resets the flag and rebuilds with level 2.
	 */
	public void setAccountLevel(int level) {
		PersonalConfigStore.getInstance().putInt("account_level", level);
		if (level != 0) {
			PersonalConfigStore.getInstance().putBoolean("backup_has_confirm_vip_overdue", false);
		}
		PersonalConfigStore.getInstance().apply();
		refreshPrivileges();
	}

	public void logout(Context context) {
		// The stored login is cleared before the in-memory fields, and the logout broadcast goes
		// out last, requiring the app's broadcast permission.
		storage.clearCurrentLogin(context);
		clearFields();
		vip = false;
		svip = false;
		BaseApplication.getAppContext().sendBroadcast(
				new Intent("com.baidu.netdisA.ACTION_LOGOUT"),
				"com.baidu.netdisA.permission.BROADCAST");
	}

	public void login(AuthBean authBean) {
		login(authBean, true);
	}

	/**
	 * A null bean returns before any field changes or broadcast happens. Fields are applied first,
	 * so every later step queries storage with the new uid.
	 */
	public void login(AuthBean authBean, boolean sendBroadcast) {
		if (authBean == null) {
			return;
		}
		applyAuthBean(authBean);
		AccountService.checkVip(BaseApplication.getAppContext(), null);
		// Order matters: svip is loaded before vip so that a lock that is off ends with svip false.
		loadSvipFlag();
		loadVipFlag();
		loadPersonalPageUk();
		initCloudUserInfo();
		// Comes after the fields are set because refreshPrivileges does nothing unless isLogin is
		// true.
		refreshPrivileges();
		sUpdateCounter = 0;
		if (sendBroadcast) {
			BaseApplication.getAppContext().sendBroadcast(
					new Intent("com.baidu.netdisA.ACTION_LOGIN"),
					"com.baidu.netdisA.permission.BROADCAST");
		}
	}

	public void setStoken(String sToken) {
		this.sToken = sToken;
	}

	public void setVip(boolean isVip) {
		// Ignored while no uid is known. Disabling the lock also clears its code.
		if (!TextUtils.isEmpty(uid)) {
			vip = isVip;
			// The flag is saved asynchronously, so the in-memory value changes before the stored
			// value does.
			new AccountFlagSaveTask(this).execute(uid, isVip);
			if (!isVip) {
				svip = false;
			}
		}
	}

	/**
	 * The in-memory profile changes only when the store write reports success; otherwise the old
	 * values stay. updatePersonalPageInfo, updateNickName and updateBduss follow the same rule.
	 */
	public boolean updateCloudUserInfo(Context context, CloudUserInfoBean userInfo) {
		boolean res = false;
		res = storage.updateUserInfo(context, getUid(), userInfo);
		if (res) {
			uk = userInfo.mUK;
			cloudName = userInfo.mUName;
			nickName = userInfo.mNickName;
			avatarUrl = userInfo.mAvatarUrl;
		}
		return res;
	}

	public boolean updatePersonalPageInfo(Context context, PersonalPageUserInfo userInfo) {
		boolean res = false;
		res = storage.updatePersonalPageInfo(context, getUid(), userInfo);
		if (res) {
			personalPageUk = userInfo.uk;
		}
		return res;
	}

	public boolean updateNickName(Context context, String nickName) {
		boolean res = false;
		res = storage.updateNickName(context, getUid(), nickName);
		if (res) {
			this.nickName = nickName;
		}
		return res;
	}

	public void setInitialized(boolean isInitialized) {
		this.initialized.set(isInitialized);
	}

	/**
	 * True only for a non-empty bduss that is not "ANONYMOUS"; for example, bduss "ANONYMOUS"
	 * gives false.
	 */
	public boolean isLogin() {
		return !TextUtils.isEmpty(bduss) && !isAnonymous();
	}

	public boolean updateBduss(Context context, String newBduss) {
		boolean res = false;
		res = storage.updateBduss(context, getUid(), newBduss);
		if (res) {
			bduss = newBduss;
		}
		return res;
	}

	/**
	 * Matches the given text against either the uid or the user name; empty or null text gives
	 * false.
	 */
	public boolean isCurrentUser(String account) {
		if (!TextUtils.isEmpty(account)
				&& (account.equals(getUid()) || account.equals(getUserName()))) {
			return true;
		}
		return false;
	}

	/**
	 * Searches the list by name under the instance lock. A matching entry with a null value, no
	 * match, or a list that has never been built all lead to the level default. A null name never
	 * matches and reaches createDefaultConfig, which throws.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> T getPrivilege(String name) {
		synchronized (this) {
			if (privileges != null) {
				Iterator iterator = privileges.iterator();
				while (iterator.hasNext()) {
					com.baidu.netdisA.account.model.Privilege privilege = (com.baidu.netdisA.account.model.Privilege) iterator
							.next();
					if (privilege.mName.equals(name)) {
						Object preferences = privilege.mValue != null ? privilege.mValue
								: null;
						if (preferences == null) {
							preferences = createDefaultConfig(name);
						}
						return (T) preferences;
					}
				}
				return createDefaultConfig(name);
			}
			return createDefaultConfig(name);
		}
	}

	public String getBduss() {
		return this.bduss;
	}

	public String getStoken() {
		return sToken;
	}

	public void setVipState(String vipState) {
		// A non-empty code is stored and enables the lock; an empty or null code clears both.
		if (!TextUtils.isEmpty(uid)) {
			// The code is saved asynchronously together with the uid, while both in-memory flags
			// change at once.
			new AccountStringSaveTask(this).execute(uid, vipState);
			if (!TextUtils.isEmpty(vipState)) {
				vip = true;
				svip = true;
			} else {
				vip = false;
				svip = false;
			}
		}
	}

	public String getUid() {
		return this.uid;
	}

	public boolean checkWeakPass(String codeNumStr) {
		return storage.verifyLockPassword(uid, codeNumStr);
	}

	public String getUserName() {
		return userName;
	}

	public String getOsType() {
		return osType;
	}

	/**
	 * osType values 1, 15, 2 and 4 have their own labels. An empty osType or any other code gets
	 * the default account label.
	 */
	public String getOsName() {
		String name = null;
		if (!TextUtils.isEmpty(osType)) {
			switch (Integer.parseInt(osType)) {
			case 1:
				name = BaseApplication.getAppContext().getString(
						LabelIds.set_ostype_renren);
				break;
			case 15:
				name = BaseApplication.getAppContext().getString(LabelIds.set_ostype_qq);

				break;
			case 2:
				name = BaseApplication.getAppContext().getString(LabelIds.set_ostype_sina);
				break;
			case 4:
				name = BaseApplication.getAppContext().getString(
						LabelIds.set_ostype_tencent);
				break;
			default:
				name = BaseApplication.getAppContext().getResources()
						.getString(LabelIds.baidu_account);
				break;
			}
		} else {
			name = BaseApplication.getAppContext().getResources()
					.getString(LabelIds.baidu_account);
		}
		return name;
	}

	/**
	 * True only for the same four codes that getOsName labels separately; an empty osType gives
	 * false.
	 */
	public boolean isThirdPartyLogin() {
		boolean result = false;
		if (!TextUtils.isEmpty(osType)) {
			int type = Integer.parseInt(osType);
			if (type == 15 || type == 1 || type == 2 || type == 4) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns "" when logged out. Otherwise it uses the user name, or the stored last login value
	 * when the name is empty. An accountType of "1" with a non-empty osUsername replaces both:
	 * with name "a", accountType "1" and osUsername "b", the result is "b".
	 */
	public String getDisplayName() {
		String name = "";
		if (isLogin()) {
			name = getUserName();
			if (TextUtils.isEmpty(name)) {
				name = ConfigStore.getInstance().getString("KEY_LAST_LOGIN_VALUE", "");
			}
			if (accountType != null && accountType.equals("1")) {
				String username = osUsername;
				if (!TextUtils.isEmpty(username)) {
					name = username;
				}
			}
		}
		return name;
	}

	public boolean isAnonymous() {
		return "ANONYMOUS".equals(bduss);
	}

	public long getUk() {
		return uk;
	}

	public String getCloudName() {
		return cloudName;
	}

	/**
	 * Prefers the nickname and falls back to the cloud name, which may itself be null.
	 */
	public String getDisplayNameOrCloud() {
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		return cloudName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getOsHeadUrl() {
		return osHeadUrl;
	}

	/**
	 * When logged out, getLevel returns -1, and a stored level of 0 is also false; only a level of
	 * 1 or more counts.
	 */
	public boolean hasLevel() {
		int level = getLevel();
		if (level > 0) {
			return true;
		}
		return false;
	}

	/**
	 * -1 means not logged in. A logged-in account with no stored level gets 0.
	 */
	public int getLevel() {
		if (!isLogin()) {
			return -1;
		}
		int level = PersonalConfigStore.getInstance().getInt("account_level", 0);
		return level;
	}

	/**
	 * Does nothing while logged out, which keeps the previous list. Because it holds the same lock
	 * as getPrivilege, lookups never see the new list while it is half filled.
	 */
	public synchronized void refreshPrivileges() {
		if (isLogin()) {
			privileges = new ArrayList<Privilege<?>>();
			ConfigPrivileges configs = new ConfigPrivileges(ServerConfigKey.getKey(ServerConfigKey.ConfigType.PRIVILEGE));
			int level = getLevel();
			putPrivilege("cloud_unzip", ConfigCloudUnzip.createFromConfig(configs, level));
			putPrivilege("upload", ConfigUpload.createFromConfig(configs, level));
			putPrivilege("backup", ConfigBackup.createFromConfig(configs, level));
			putPrivilege("download", ConfigDownload.createFromConfig(configs, level));
			putPrivilege("recycle_bin", ConfigRecycleBin.createFromConfig(configs, level));
			putPrivilege("video_play", ConfigVideoPlay.createFromConfig(configs, level));
			putPrivilege("save_file", ConfigSaveFile.createFromConfig(configs, level));
			putPrivilege("minos_upload", ConfigMinosUpload.createFromConfig(configs, level));
		}
	}

	/** The coded lock is on (membership is getLevel). */
	public boolean isVip() {
		return vip;
	}

	/** A coded lock code is set. */
	public boolean isSvip() {
		return svip;
	}

	public String getPersonalPageUk() {
		return personalPageUk;
	}

	/**
	 * The synced current time is divided by 1000 and compared with the stored end time. For an end
	 * time of 1000, a time of 1,000,500 gives 1000, which is not expired, while 1,001,000 gives
	 * 1001, which is expired. An end time of 0 or less never counts as expired.
	 */
	public boolean isVipExpired() {
		long endTime = PersonalConfigStore.getInstance().getLong("vip_endtime");
		if (endTime > 0) {
			return ServerTimeSync.getCurrentTime()/1000 > endTime;
		}
		return false;
	}

	/**
	 * Same rule as isVipExpired, applied to the svip_endtime value.
	 */
	public boolean isSvipExpired() {
		long endTime = PersonalConfigStore.getInstance().getLong("svip_endtime");
		if (endTime > 0) {
			return ServerTimeSync.getCurrentTime()/1000 > endTime;
		}
		return false;
	}

	public boolean isInitialized() {
		return initialized.get();
	}

	public interface ILevel {
	}

}
