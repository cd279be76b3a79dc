package com.baidu.netdisA.ui.backup.appbackup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.BackupArea;
import com.baidu.netdisA.stubs.server.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app backup's restore list of a user signed in on the sign-in page, against the replacement
 * server with the app service running the transfers: a tap on each backed-up app's Install
 * fetches its APK once and hands it to the installer once.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreAppOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        readyApp();
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        signInOnPage("restorer");
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void eachTapOnInstallStartsTheInstallerOnce() throws Exception {
        final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());
        for (final String name : new String[] {"notes", "maps"}) {
            final byte[] apk = (name + " apk").getBytes(StandardCharsets.UTF_8);
            BackupArea.placeApk(server, "com.example." + name, name.substring(0, 1).toUpperCase() + name.substring(1), apk);
            // the server's APK download, noting each fetch
            server.on("/api/appbackup/apk?package=com.example." + name, r -> {
                fetched.add(name);
                return Reply.bytes(apk, "application/vnd.android.package-archive");
            });
        }
        // both apps were backed up from the user's other phone
        try (InputStream backup = new URL("http://" + server.host() + "/api/appbackup/backup?bduss=" + bduss + "&list="
                + URLEncoder.encode("[{\"package\":\"com.example.notes\"},{\"package\":\"com.example.maps\"}]", "UTF-8"))
                .openStream()) {
            while (backup.read() >= 0) {
                // the answer is not needed
            }
        }
        // the app's own starts of its service (the sign-in's scheduler set-up) reach it, as on a phone
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NetdiskService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
        AppBackedUpListActivity restore = Robolectric.buildActivity(AppBackedUpListActivity.class).setup().get();
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_APP_BACKED_UP_LIST"));
        ListView list = (ListView) restore.findViewById(R.id.app_backed_up_list);

        list.getAdapter().getView(0, null, list).findViewById(R.id.action_button).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.action_button).performClick();

        List<String> installed = new ArrayList<String>();
        // both installs, then a second for what a second download would bring
        for (int i = 0, after = 0; i < 800 && after < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    assertEquals("application/vnd.android.package-archive", next.getType());
                    installed.add(next.getData().getLastPathSegment());
                }
            }
            after += installed.size() >= 2 ? 1 : 0;
        }
        Collections.sort(installed);
        assertEquals("[Maps.apk, Notes.apk]", installed.toString());
        Collections.sort(fetched);
        assertEquals("[maps, notes]", fetched.toString());
    }
}
