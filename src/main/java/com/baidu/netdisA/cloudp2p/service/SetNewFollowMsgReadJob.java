/*
 * Sends the newest ctime among the locally stored new-follow rows for a user to the server through
 * setNewFriendRead, and remembers that value in ConfigStore under mark_read_new_follow_ctime.
 * doRun reads the newest ctime from the content provider and compares it with the stored mark. It
 * calls the API only when the value is newer, and saves the mark only after the server replies
 * true.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class SetNewFollowMsgReadJob extends CloudP2PSyncJob{
    public SetNewFollowMsgReadJob(Context context, String bduss, String uid) {
        // Built with no intent and no receiver, so the job takes all its input from the local
        // database and the config store.
        super("SetNewFollowMsgReadJob", context, null, null, bduss, uid);
    }

    @Override
    protected void doRun() {
        super.doRun();

        final long latestCtime = latestCtime(userId);
        boolean updateRet = false;
        // The stored mark reads as 0 when absent, and latestCtime also returns 0 when there are no
        // rows, so 0 > 0 is false and no request is sent. For example, a stored 1000 and a newest
        // row of 1200 sends 1200, while a newest row of 1000 sends nothing.
        if (latestCtime>ConfigStore.getInstance().getLong("mark_read_new_follow_ctime", 0L)) {
            try {
                updateRet = updateReadTime(userId,accessToken,latestCtime);
                // The mark moves only on a true reply, so a refused or failed call leaves it in
                // place and the next run tries again with the same value.
                if (updateRet) {
                    ConfigStore.getInstance().putLong("mark_read_new_follow_ctime", latestCtime);
                    ConfigStore.getInstance().commit();
                }
            } catch (RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
            }

        }
    }

    /**
     * Returns false when the server refuses or when the key setup or JSON parsing throws, since
     * those exceptions are caught here; remote and IO errors still reach doRun.
     */
    boolean updateReadTime(String bduss, String uid, long readtime) throws RemoteException, IOException {
        boolean res = false;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.setNewFriendRead(readtime);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }

    protected long latestCtime(String uk) {
        final ContentResolver contentResolver = context.getContentResolver();
        // Sorting by ctime in descending order, with the limit folded into the sort clause, yields
        // at most one row: the newest.
        Cursor cursor = contentResolver.query(PeopleUris.buildNewFollowUri(uk),
                new String[]{"ctime"},
                null,
                null,
                "ctime desc limit 1");
        try {
            // A cursor with no row gives 0, which never exceeds the stored mark, so doRun does
            // nothing. The finally block closes the cursor on every path, including the early
            // return.
            if (CursorUtils.hasRow(cursor)) {
                return cursor.getLong(0);
            } else {
                return 0;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

}
