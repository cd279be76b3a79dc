/*
 * Signs in through the SignedInServerTest base, inserts two app download tasks for that user, logs
 * out and re-creates the app backup provider, then signs in again through the sign-in page's web
 * view. During that sign-in the default uncaught exception handler is replaced by one that
 * collects throwables. New threads named like Thread-N are joined for up to 5 s each, so work the
 * sign-in started can end before the check. The test passes only if no thread died with an
 * uncaught exception.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import static org.junit.Assert.assertEquals;

import android.app.Service;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Signing out and in again on the sign-in page, in an app whose app-backup store was not opened
 * since: the clear of the unfinished app downloads of the restore list (AppBackupTaskDao) ends
 * without its thread dying.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadsAtSignInTest extends SignedInServerTest {

    @Test
    public void signingInAgainClearsTheUnfinishedAppDownloadsWithNoThreadDying() throws Exception {
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        // The account manager gets a configuration built from the app before the sign-in page uses
        // it.
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(app).build());
        signIn("restorer");
        AppBackupTaskDao queued = new AppBackupTaskDao(bduss);
        // Two unfinished downloads for the signed-in user's bduss, the rows the sign-in's clear
        // has to handle.
        queued.insertTask(app.getContentResolver(), "com.example.notes", "http://127.0.0.1/notes.apk", "/sdcard/notes.apk", 10);
        queued.insertTask(app.getContentResolver(), "com.example.maps", "http://127.0.0.1/maps.apk", "/sdcard/maps.apk", 20);
        AccountUtils.getInstance().logout(app);
        // the app started anew: its app-backup store is opened by the first use after the sign-in
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        final List<Throwable> died = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        // Snapshot of the live threads, so only threads started by the sign-in are joined below.
        Set<Thread> running = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        try {
            LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
            ((SapiWebView) login.findViewById(R.id.webview)).submit("restorer", "secret");
            ShadowLooper.idleMainLooper();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only new threads with the default Thread-N names are waited on.
                if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                    thread.join(5000);
                }
            }
        } finally {
            // Restored in finally so a failing sign-in does not leave the collector installed for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // If any throwables were collected, the failure message lists them.
        assertEquals(died.toString(), 0, died.size());
    }
}
