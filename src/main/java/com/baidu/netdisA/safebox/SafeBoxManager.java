/*
 * Caches the current account's safe box user info in static fields that every instance shares:
 * enabled flag, directory, email and mobile. The getters call loadStatus first, and
 * isInSafeBoxPath does so only for a non-empty path. loadStatus queries the content provider for
 * the current BDUSS until one load succeeds. After that, cached values are returned until
 * resetLoaded or reset clears the loaded flag. reset also restores defaults and deletes the stored
 * user info row.
 */
package com.baidu.netdisA.safebox;

import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.safebox.storage.SafeBoxContract.UserInfo;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;

public class SafeBoxManager {

    private static boolean enabled = false;

    private static String safeBoxDir = "/_pcs_.safebox";

    private static String email = null;

    private static String mobile = null;

    /**
     * Stays false after a missing row or an exception, so the next getter queries again.
     */
    private static boolean loaded = false;

    private synchronized void loadStatus() {

        if (!loaded) {
            Cursor cursor = null;
            try {
                cursor = BaseApplication.getAppContext().getContentResolver()
                        .query(UserInfo.buildUri(AccountUtils.getInstance().getBduss()),
                                UserInfo.Query.PROJECTION, null, null, null);
                // With no cursor or no row, defaults are restored and loaded stays false, so every
                // later call retries. The finally block still closes the cursor after this return.
                if (cursor == null || cursor.getCount() == 0) {
                    enabled = false;
                    safeBoxDir = "/_pcs_.safebox";
                    email = null;
                    mobile = null;
                    return;
                }
                if (cursor.moveToFirst()) {
                    // Columns are read by index, so this relies on UserInfo.Query.PROJECTION
                    // order: 1 is the enable flag, 2 email, 3 mobile, 4 directory.
                    int enable = cursor.getInt(1);
                    mobile = cursor.getString(3);
                    email = cursor.getString(2);
                    String dir = cursor.getString(4);
                    // A null or empty directory falls back to the default path.
                    safeBoxDir = TextUtils.isEmpty(dir) ? "/_pcs_.safebox" : dir;
                    // Follows the stored flag on every successful load.
                    enabled = enable > 0;
                    loaded = true;
                }
            } catch (Exception e) {
                // On failure, loaded is cleared but the previous cached values are kept.
                loaded = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public String getSafeBoxDir() {
        loadStatus();
        return safeBoxDir;
    }

    /**
     * A plain prefix test. With the default directory, "/_pcs_.safebox/a.jpg" gives true. An empty
     * path gives false without loading.
     */
    public boolean isInSafeBoxPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            loadStatus();
            if (!TextUtils.isEmpty(safeBoxDir) && path.startsWith(safeBoxDir)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        loadStatus();
        return enabled;
    }

    public String getEmail() {
        loadStatus();
        return email;
    }

    public String getMobile() {
        loadStatus();
        return mobile;
    }

    /**
     * Forces the next getter to query again. The current values stay until then.
     */
    public void resetLoaded() {
        loaded = false;
    }

    /**
     * In-memory state is cleared before the delete, so getters see defaults at once if no row is
     * reloaded. If the delete fails, the next getter can load the old row again.
     */
    public void reset() {
        enabled = false;
        safeBoxDir = "/_pcs_.safebox";
        email = null;
        mobile = null;
        loaded = false;
        try {
            SafeBoxFileDao dao = new SafeBoxFileDao(
                    AccountUtils.getInstance().getBduss());
            dao.deleteUserInfo(BaseApplication.getAppContext());
        } catch (RemoteException e) {
            // 删除失败时忽略
        } catch (OperationApplicationException e) {
            // 删除失败时忽略
        }
    }
}
