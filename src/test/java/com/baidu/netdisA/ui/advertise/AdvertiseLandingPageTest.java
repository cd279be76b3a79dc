/*
 * Starts the ad landing screen from a plain activity through startBannerActivity and checks that
 * its web fragment loads the given URL. It then feeds that web view's download listener an APK
 * download and expects the toast saying a download task was added. Both looper idles are needed:
 * the first lets the fragment set up and load the page, the second runs the download handling
 * posted to the main thread.
 */
package com.baidu.netdisA.ui.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad landing page: a banner opens the ad's page in the landing screen, and a file the page
 * offers is taken as an ad download.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseLandingPageTest {

    /**
     * Bare BaseActivity subclass that only serves as the caller starting the landing screen.
     */
    public static class BannerScreen extends BaseActivity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
    }

    @Test
    public void aBannerOpensTheAdsPageAndItsFileBecomesAnAdDownload() {
        BannerScreen banner = Robolectric.buildActivity(BannerScreen.class).setup().get();
        // One tracking entry passed with the banner; this test checks the page and the download,
        // not the tracking.
        ArrayList<String> tracking = new ArrayList<String>();
        tracking.add("t=1");

        AdvertiseContentActivity.startBannerActivity(banner, "http://ads.example/landing", "Sale", 3, "ad7",
                null, tracking);

        Intent opened = shadowOf(banner).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AdvertiseContentActivity.class.getName(), opened.getComponent().getClassName());
        AdvertiseContentActivity page = Robolectric.buildActivity(AdvertiseContentActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebViewFragment fragment = (BaseWebViewFragment) page.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment");
        WebView webView = fragment.getWebView();
        assertEquals("http://ads.example/landing", shadowOf(webView).getLastLoadedUrl());

        // Calls the listener the fragment set on its web view, as the web view would when the page
        // offers an APK.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://ads.example/app.apk", "UA",
                "attachment; filename=app.apk", "application/vnd.android.package-archive", 1024L);
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is read from resources so the check holds in any locale.
        assertEquals(app.getString(R.string.add_download_task_success), ShadowToast.getTextOfLatestToast());
    }
}
