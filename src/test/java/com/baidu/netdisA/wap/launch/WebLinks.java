package com.baidu.netdisA.wap.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisA.BaseActivity;

import org.robolectric.Robolectric;

/** Links of the mobile web page, handed to the app as its launch screen does. */
public final class WebLinks {

    /** A screen of the app that takes a link. */
    public static class LaunchScreen extends BaseActivity {
    }

    private WebLinks() {
    }

    /** Hands the link to the launch screen's WapLauncher, which must take it; returns the screen it opened. */
    public static Intent open(String link) {
        LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        WapLauncher launcher = (WapLauncher) launch.getService("wap_control_service");
        assertTrue(launcher.isWapIntent(web));

        launcher.launch(launch, new IntentWapLaunchSource(web));

        return shadowOf(launch).getNextStartedActivity();
    }
}
