/*
 * Tests the installed-apps picker of nearby-phone sharing. setUp registers two fake launcher apps
 * with Robolectric's package manager, attaches the fragment to a bare host activity and polls
 * until its apps adapter has a row. The tests then build that row by hand and check the section
 * header and the app grid. They also check the select-all button, whose click fills the fragment's
 * chosen files with each app's package file path.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Picking installed apps to send to a nearby phone: the apps page lists the launcher apps under a
 * section header, and "select all" picks every app's package file.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareFileAppFragmentTest {

    private P2PShareFileAppFragment fragment;

    /**
     * Builds the minimal launcher entry for a package; the sourceDir it sets is the file the
     * picker sends, so "com.example.notes" yields /data/app/com.example.notes/base.apk.
     */
    private static ResolveInfo launcherApp(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        return info;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        AppBuildInfo.packageName = app.getPackageName();
        // The shadow package manager answers only queries matching this MAIN plus LAUNCHER intent;
        // notes is registered before maps, and the select-all test relies on that order.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.example.notes"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.example.maps"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.empty_view + 1);
        host.setContentView(container);
        fragment = new P2PShareFileAppFragment();
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper so queued results
        // reach the adapter; it stops once the adapter has any row.
        for (int i = 0; i < 100 && fragment.mAppsAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void launcherAppsAreListedUnderTheirSection() {
        // Both apps share one adapter row: a section header counting them and a grid with one
        // child per app.
        assertEquals(1, fragment.mAppsAdapter.getCount());
        View row = fragment.mAppsAdapter.getView(0, null, new FrameLayout(fragment.getActivity()));
        assertEquals("Apps (2)", ((TextView) row.findViewById(R.id.p2pshare_app_item_index)).getText().toString());
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.app_item_grid)).getChildCount());
    }

    @Test
    public void selectAllPicksEveryAppsPackageFile() {
        // A null convertView makes the adapter build a new row for position 0.
        View row = fragment.mAppsAdapter.getView(0, null, new FrameLayout(fragment.getActivity()));
        Button selectAll = (Button) row.findViewById(R.id.zoom_controller);

        // One click picks both package files in registration order, notes then maps, and flips the
        // button's label to Select none.
        selectAll.performClick();

        List<TransmitFileInfo> files = fragment.getTransmitFiles();
        assertEquals(2, files.size());
        assertEquals("/data/app/com.example.notes/base.apk", files.get(0).path);
        assertEquals("/data/app/com.example.maps/base.apk", files.get(1).path);
        assertEquals("Select none", selectAll.getText().toString());
    }
}
