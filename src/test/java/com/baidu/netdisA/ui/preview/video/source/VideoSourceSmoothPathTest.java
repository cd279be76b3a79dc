package com.baidu.netdisA.ui.preview.video.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Online smooth (m3u8) play: each kind of video asks the video host (ConfigStore
 * video_play_domain / video_cloudp2p_play_domain) for its stream with the parameters of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSourceSmoothPathTest {

    /**
     * Sent with sign-in and expected back as the bduss query value of the own-disk and
     * conversation streams.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        AppBuildInfo.packageName = context.getPackageName();
        // Signing in starts the app service, whose class the application sets at start.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        // Two distinct ports let each test tell which domain key a source used: 8089 for
        // video_play_domain and 8090 for video_cloudp2p_play_domain.
        ConfigStore.getInstance().putString("video_play_domain", "127.0.0.1:8089");
        ConfigStore.getInstance().putString("video_cloudp2p_play_domain", "127.0.0.1:8090");
        ConfigStore.getInstance().commit();
    }

    @After
    public void tearDown() {
        // Removing and committing keeps these hosts from reaching other tests that share the same
        // store.
        ConfigStore.getInstance().remove("video_play_domain");
        ConfigStore.getInstance().remove("video_cloudp2p_play_domain");
        ConfigStore.getInstance().commit();
    }

    @Test
    public void aVideoOfTheOwnNetdiskIsStreamedByItsPathForTheAccount() {
        // The space in "v 1.mp4" checks that the path is encoded into the URL and decoded back
        // unchanged by getQueryParameter.
        NormalVideoSource source = new NormalVideoSource(
                new FileWrapper("v 1.mp4", 0, 5L, "/movies/v 1.mp4", "0cc175b9c0f1b6a831c399e269772661", "11"));

        Uri url = Uri.parse(source.getOnlineSmoothPath(context));

        assertEquals("http", url.getScheme());
        assertEquals("127.0.0.1:8089", url.getEncodedAuthority());
        assertEquals("/rest/2.0/pcs/file", url.getPath());
        assertEquals("streaming", url.getQueryParameter("method"));
        assertEquals("/movies/v 1.mp4", url.getQueryParameter("path"));
        assertEquals(BDUSS, url.getQueryParameter("bduss"));
        // The type value must equal whatever format the source reports, and that format must be an
        // M3U8 one.
        assertEquals(source.getSmoothFormat(), url.getQueryParameter("type"));
        assertTrue(url.getQueryParameter("type").startsWith("M3U8"));
        // a host of its own means plain http, so the stream is asked for without https
        assertEquals("0", url.getQueryParameter("ehps"));
    }

    @Test
    public void aSharedVideoIsStreamedFromTheShareWithASignedRequest() {
        // The arguments map to the query as checked below: "123" to uk, "456" to shareid, "789" to
        // albumid, "1000" to fid and "se+key" to sekey.
        FeedVideoSource source = new FeedVideoSource("/share/v.mp4", null, "123", "456", "v.mp4", "789", "1000",
                5L, "se+key", 60L);

        Uri url = Uri.parse(source.getOnlineSmoothPath(context));

        assertEquals("127.0.0.1:8089", url.getEncodedAuthority());
        assertEquals("/share/streaming", url.getPath());
        assertEquals("123", url.getQueryParameter("uk"));
        assertEquals("456", url.getQueryParameter("shareid"));
        assertEquals("789", url.getQueryParameter("albumid"));
        assertEquals("1000", url.getQueryParameter("fid"));
        assertEquals("/share/v.mp4", url.getQueryParameter("path"));
        // Uri.getQueryParameter turns a bare plus into a space, so "se+key" reads back only if the
        // plus was percent-encoded in the URL.
        assertEquals("se+key", url.getQueryParameter("sekey"));
        // The timestamp is read back from the URL, so the sign check does not depend on the clock.
        String timestamp = url.getQueryParameter("timestamp");
        assertNotNull(timestamp);
        // signed like the share list: md5 of shareid_uk_devuid_timestamp
        assertEquals(EncodeUtil.encode("456_123_" + AppBuildInfo.extraInfo + "_" + timestamp),
                url.getQueryParameter("sign"));
    }

    @Test
    public void aVideoOfAConversationIsStreamedFromItsMessage() {
        // The four longs 11, 22, 33 and 44 and the final 1 come back as from_uk, to, msg_id, fs_id
        // and type.
        CloudP2PVideoSource source = new CloudP2PVideoSource("/v.mp4", null, "v.mp4", 5L, 11L, 22L, 33L, 44L, 1);

        Uri url = Uri.parse(source.getOnlineSmoothPath(context));

        // The conversation stream goes to the cloudp2p host on port 8090, not to the video host.
        assertEquals("127.0.0.1:8090", url.getEncodedAuthority());
        assertEquals("/mbox/msg/streaming", url.getPath());
        assertEquals("11", url.getQueryParameter("from_uk"));
        assertEquals("22", url.getQueryParameter("to"));
        assertEquals("33", url.getQueryParameter("msg_id"));
        assertEquals("44", url.getQueryParameter("fs_id"));
        assertEquals("1", url.getQueryParameter("type"));
        // Here the M3U8 format goes in stream_type, because type already carries the final
        // constructor argument.
        assertTrue(url.getQueryParameter("stream_type").startsWith("M3U8"));
        assertEquals(BDUSS, url.getQueryParameter("bduss"));
    }
}
