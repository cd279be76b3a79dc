/*
 * Runs an app authorization request and reports the outcome through a ResultReceiver. doRun reads
 * the app info, the redirect URI and the category list from the intent, then sends them with the
 * client key and secret through OpenAppAuthRequest. On success it copies the stored authentication
 * flag for that app into the result via updateAuthState and sends the result with code 1. Every
 * failure is sent with code 2: remote errors carry their error code, I/O errors carry a network
 * flag, and any other failure carries an empty bundle.
 */
package com.baidu.netdisA.open.service.callback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.open.model.AppInfo;
import com.baidu.netdisA.open.model.AuthResult;
import com.baidu.netdisA.open.network.OpenAppAuthRequest;
import com.baidu.netdisA.open.storage.AppsContract;
import com.baidu.netdisA.open.storage.OpenConstants;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

//应用认证
public class AuthorizeAppJob extends BaseJob {

    private final Context    context;
    private final Intent     intent;
    private final String     clientKey;
    private final String     clientSecret;
    /**
     * May be null; every send is guarded, so with no receiver the job runs but reports nothing.
     */
    private final ResultReceiver receiver;

    public AuthorizeAppJob(final Context context, final Intent intent,
            final String clientKey, final String clientSecret,
            final ResultReceiver receiver) {
        super(AuthorizeAppJob.class.getSimpleName());
        this.context = context;
        this.intent = intent;
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        // Stays null when a security, JSON or other generic exception is thrown; those cases fall
        // through to the final block and are reported as code 2 with Bundle.EMPTY.
        AuthResult authResult = null;
        try {

            final AppInfo appInfo = intent.getParcelableExtra("com.baidu.netdisA.open.extra.OPEN_APP");
            // The extra named ACTION is the value passed to authenticate as the redirect URI.
            final String redirectUri = intent.getStringExtra("com.baidu.netdisA.open.extra.ACTION");
            final ArrayList<Integer> authCategories = intent.
                    getIntegerArrayListExtra("com.baidu.netdisA.open.extra.CATEGORIES");

            final OpenAppAuthRequest request = new OpenAppAuthRequest(
                    clientKey, clientSecret);
            authResult = request.authenticate(appInfo, redirectUri, authCategories);
        } catch (final KeyManagementException e) { // NOSONAR
        } catch (final UnrecoverableKeyException e) { // NOSONAR
        } catch (final NoSuchAlgorithmException e) { // NOSONAR
        } catch (final KeyStoreException e) { // NOSONAR
        } catch (final JSONException e) { // NOSONAR
        } catch (final RemoteException e) {
            // Sends the server's error code under ERROR, then returns early so that the generic
            // failure below is not sent as well.
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                receiver.send(2, bundle);
            }
            return;
        } catch (final IOException e) {
            // Network failures set a boolean flag instead of an error code, so the receiver can
            // tell them apart from server errors.
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
            return;
        } catch (final Exception e) { // NOSONAR
        }

        // Code 1 carries the AuthResult and code 2 signals failure.
        if (receiver != null) {
            if (authResult == null) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                // Runs before the result is parcelled so that the sent result carries the stored
                // flag.
                updateAuthState(authResult);
                final Bundle bundle = new Bundle(1);
                bundle.putParcelable("com.baidu.netdisA.RESULT", authResult);
                receiver.send(1, bundle);
            }
        }
    }

    /**
     * Overwrites authResult.isAuthenticated with the is_authenticated column of the app row whose
     * app_id matches openAppId; if the query returns null, finds no row or throws while reading,
     * the value set by authenticate is kept.
     */
    private void updateAuthState(final AuthResult authResult) {
        final Cursor cursor = context.getContentResolver().query(
                AppsContract.CONTENT_URI, new String[] { "is_authenticated" },
                "app_id=?",
                new String[] { authResult.openAppId }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is read, and the flag is true only when the
                    // column equals OpenConstants.VALUE_TRUE.
                    authResult.isAuthenticated = cursor.getInt(0) == OpenConstants.VALUE_TRUE;
                }
            } catch (final Exception e) { // NOSONAR
            } finally {
                // The finally block closes the cursor on every path, including when reading
                // throws.
                cursor.close();
            }
        }
    }
}
