package com.baidu.netdisA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;

/**
 * Set-up of the tests that run the app's jobs against the replacement server: the run's server
 * starts over with fresh state, and users sign in on the sign-in page (the app with the latest).
 */
public abstract class SignedInServerTest {

    protected Application app;

    protected ReplacementServer server;

    /** The session of the latest user signed in. */
    protected String bduss;

    protected String uid;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = ReplacementServer.start(null);
    }

    /** Signs in on the sign-in page as this user (new on first use), and the app with that session; gives its uk. */
    protected long signIn(String name) {
        bduss = ReplacementServerTest.signIn(name);
        uid = SapiAccountManager.getInstance().getSession("uid");
        return Long.parseLong(uid);
    }

    /**
     * Readies the app for its jobs: its package name, the service class (a plain service: a test
     * hands the requests to the app service), the account store and the transfers.
     */
    protected void readyApp() throws InterruptedException {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        readyTransfers();
    }

    /** The app's settings outlive a test: the file listing's and diff's throttles go, and these keys. */
    protected static void forgetListing(String... keys) {
        for (String key : new String[] {"diff_result", "diff_cursor", "last_list_path"}) {
            PersonalConfigStore.getInstance().remove(key);
        }
        for (String key : keys) {
            PersonalConfigStore.getInstance().remove(key);
        }
        PersonalConfigStore.getInstance().commit();
    }

    /** Signs in as this user on the sign-in page, as a user does. */
    protected void signInOnPage(String name) throws InterruptedException {
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(app).build());
        java.util.Set<Thread> before = new java.util.HashSet<Thread>(Thread.getAllStackTraces().keySet());
        com.baidu.netdisA.ui.account.LoginRegisterActivity login = org.robolectric.Robolectric.buildActivity(
                com.baidu.netdisA.ui.account.LoginRegisterActivity.class).setup().get();
        ((com.baidu.sapi2.SapiWebView) login.findViewById(com.baidu.netdisA.R.id.webview)).submit(name, "pw");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the login's clean-up of the app downloads closes their store, which the transfers started next read
        RunningApplication.awaitStarted(before, "com.baidu.netdisA.ui.backup.appbackup.ClearBackupDataTask");
        bduss = com.baidu.netdisA.account.AccountUtils.getInstance().getBduss();
        uid = com.baidu.netdisA.account.AccountUtils.getInstance().getUid();
    }

    /** Readies the app's transfers: their store, and an external storage mounted with room. */
    protected void readyTransfers() {
        Robolectric.setupContentProvider(FileSystemProvider.class, app.getPackageName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /** Waits (up to a minute, for a busy machine) for the state of the transfer task of this column value (110: done, 106: failed). */
    protected int waitForTask(Uri tasks, String column, String value) throws InterruptedException {
        int state = -1;
        for (int i = 0; i < 1200 && state != 110 && state != 106; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(tasks, new String[] {"state"}, column + "=?",
                    new String[] {value}, null)) {
                state = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : state;
            }
        }
        return state;
    }

    /** Shares the path as a link (with this password, or none for null) through the app's share job; gives the link. */
    protected String share(ServiceController<NetdiskService> service, String path, String password)
            throws InterruptedException {
        RecordingReceiver shared = new RecordingReceiver();
        ShareServiceLauncher.startShare(app, shared, new ArrayList<String>(Collections.singletonList(path)));
        Intent request = RunningApplication.nextService("com.baidu.netdisA.ACTION_SHARE");
        request.putExtra("com.baidu.netdisA.EXTRA_PASSWORD", password);
        BlockingQueue<Object[]> answers = ServiceAnswers.answersFor(request);
        service.withIntent(request).startCommand(0, 1);
        assertEquals(1, ServiceAnswers.handOver(answers));
        Bundle result = shared.results.get(0);
        assertEquals(password != null, result.getBoolean("com.baidu.netdisA.RESULT"));
        return result.getString(Intent.EXTRA_TEXT);
    }

    /**
     * A finger's tap on the middle of the view: its window hands the touch to whatever view takes it there (a list
     * clicks its row once the row has shown pressed for a moment).
     */
    public static void tap(View view) {
        press(view, 0);
    }

    /** A finger held on the middle of the view until the long press shows, then lifted. */
    public static void longPress(View view) {
        press(view, android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout());
    }

    /** A finger held on the middle of the view this long, then lifted (a list's row may need a longer hold to long-press). */
    protected static void press(View view, long heldMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(heldMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        long up = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, Math.max(up, now + 50), android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The list's row at this position (headers counted), scrolled to the top of the list as a finger would. */
    public static View shownRow(android.widget.AbsListView list, int position) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
