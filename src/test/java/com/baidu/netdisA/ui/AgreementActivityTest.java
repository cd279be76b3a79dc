package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The service agreement, opened from the about screen: without a connection its page is the
 * copy bundled with the app, and a download link on it is handed to a browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @After
    public void tearDown() {
        // The answer kept by NetWorkUtils must not outlive this test.
        ReflectionHelpers.setStaticField(NetWorkUtils.class, "connectedCheckTime", 0L);
    }

    @Test
    public void offlineTheAgreementShowsTheBundledPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // NetWorkUtils keeps its last answer for a while; make it look again.
        ReflectionHelpers.setStaticField(NetWorkUtils.class, "connectedCheckTime", 0L);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_agreement).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        BaseWebViewFragment page = (BaseWebViewFragment) agreement.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment");
        assertNotNull(page);
        String loaded = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(AgreementActivity.ABOUT_FILE_LOCAL));

        // A download link on the page is handed to a browser.
        shadowOf(page.getWebView()).getDownloadListener().onDownloadStart("http://127.0.0.1/files/terms.pdf",
                "agent", "attachment", "application/pdf", 10L);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/files/terms.pdf", browser.getDataString());
    }
}
