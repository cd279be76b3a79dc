/*
 * Sends one error code to every registered callback. doRun walks openService.getCallbacks(). For
 * each entry, notifyCallback first resets every authenticated app to unauthenticated, then queries
 * all sessions bound to the entry's binder id and calls onFileError on that entry's callback once
 * per session.
 */
package com.baidu.netdisA.open.service.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;

import com.baidu.netdisA.open.ICallback;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.AppsContract;
import com.baidu.netdisA.open.storage.OpenConstants;
import com.baidu.netdisA.open.storage.SessionsContract;

import java.util.Map;
import java.util.Set;

//发送错误码
public class CallbackErrorJob extends AbstractOpenJob {

    /**
     * The same code is sent to every session of every callback.
     */
    private final int errorCode;

    public CallbackErrorJob(final OpenService openService, final int errorCode) {
        super("CallbackErrorJob", openService);
        this.errorCode = errorCode;
    }

    /**
     * Exceptions from the remote call are caught, so the remaining sessions are still notified.
     */
    private void sendError(final ICallback callback, final String sessionId) {
        try {
            callback.onFileError(sessionId, errorCode);
        } catch (final RemoteException e) {
            e.getMessage();
        } catch (final Exception e) { // NOSONAR
            e.getMessage();
        }
    }

    private void notifyCallback(final Map.Entry<CallbackParams, ICallback> entry) {
        // Runs once per callback entry, so the update repeats; later runs match no rows unless
        // something has set an app back to authenticated in between.
        abandonAuthentication();
        final CallbackParams params = entry.getKey();
        final Cursor cursor = openService.getContentResolver()
                .query(SessionsContract.CONTENT_URI,
                        new String[] { "session_id" },
                        "binder_id=?",
                        new String[] { params.binderId }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final ICallback callback = entry.getValue();
                    // A do-while loop is used because moveToFirst has already positioned the
                    // cursor on the first row, so each session row gets exactly one error.
                    do {
                        sendError(callback, cursor.getString(0));
                    } while (cursor.moveToNext());
                } else {
                    // A binder with no sessions receives no error at all.
                    final StringBuilder builder = new StringBuilder();
                    builder.append("binder ").append(params.binderId)
                            .append("无会话,取消通知错误码").append(errorCode);
                }
            } catch (final Exception e) { // NOSONAR
                // The exception is rethrown after finally closes the cursor; it leaves doRun and
                // stops the loop, so later callbacks are skipped.
                throw e; // NOSONAR
            } finally {
                cursor.close();
            }
        }
    }

    private void abandonAuthentication() {
        // Sets is_authenticated to VALUE_FALSE on every app row currently equal to VALUE_TRUE.
        final ContentValues values = new ContentValues(1);
        values.put("is_authenticated", OpenConstants.VALUE_FALSE);
        final int updateCount = openService.getContentResolver().update(
                AppsContract.CONTENT_URI, values,
                "is_authenticated=?",
                new String[] { String.valueOf(OpenConstants.VALUE_TRUE) });

        new StringBuilder("abandonAuthentication:").append(updateCount).append("个应用");
    }

    @Override
    protected void doRun() {
        final Set<Map.Entry<CallbackParams, ICallback>> callbacks = openService.getCallbacks()
                .entrySet();
        new StringBuilder("callbacks size:").append(callbacks.size());

        // Each entry pairs the callback's binder parameters with its ICallback, and the binder id
        // selects that callback's sessions.
        for (final Map.Entry<CallbackParams, ICallback> entry : callbacks) {
            notifyCallback(entry);
        }
    }
}
