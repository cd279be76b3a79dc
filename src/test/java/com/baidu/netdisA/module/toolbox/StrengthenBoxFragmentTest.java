/*
 * Hosts a StrengthenBoxFragment in a bare FragmentActivity and checks that the more-apps click
 * listener built on it starts MoreApp from that host.
 */
package com.baidu.netdisA.module.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tool box's "more apps" entry opens the app list page.
 */
@RunWith(RobolectricTestRunner.class)
public class StrengthenBoxFragmentTest {

    @Test
    public void moreAppsOpensTheAppListPage() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StrengthenBoxFragment fragment = new StrengthenBoxFragment();
        // The fragment is added without a container, and the pending transaction is run at once so
        // it is attached before the click.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "box").commit();
        host.getSupportFragmentManager().executePendingTransactions();

        // Passes null as the clicked view, so the listener has to start MoreApp without reading
        // the view.
        new MoreAppClickListener(fragment).onClick(null);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreApp.class.getName(), started.getComponent().getClassName());
    }
}
