package com.baidu.netdisA.p2pshare.transmit.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's file server for a nearby peer (the invite screen hands out the app's own package
 * this way): a handed-out file is served in the byte range the peer asks for, anything else not.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pFileServerTest {

    private File shared;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // The file holds the digits 0 to 9, so byte i is the digit i and any range can be read
        // straight off the expected text.
        shared = new File(app.getExternalFilesDir(null), "invite.apk");
        FileOutputStream out = new FileOutputStream(shared);
        out.write("0123456789".getBytes("UTF-8"));
        out.close();
    }

    @After
    public void tearDown() {
        // The holder is process-wide, so its server is stopped here to keep one test's server from
        // running on into the next.
        HttpServerHolder.stop();
    }

    /** Asks this machine's server (the peer side, over loopback) for the path of the handed-out url. */
    private HttpURLConnection get(String url, String range) throws Exception {
        String path = url.substring(url.indexOf('/', "http://".length()));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + HttpServerHolder.getInstance().getPort() + path).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; the whole body is decoded
        // as UTF-8 only after that.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aHandedOutFileIsServedInTheAskedRange() throws Exception {
        String url = HttpServerHolder.getInstance().getLocalUrl(shared.getAbsolutePath());
        assertNotNull(url);

        HttpURLConnection part = get(url, "bytes=2-5");
        assertEquals(206, part.getResponseCode());
        // Both range ends are inclusive, so 2-5 is four bytes, and the number after the slash is
        // the full file length of 10.
        assertEquals("bytes 2-5/10", part.getHeaderField("Content-Range"));
        assertEquals("2345", read(part.getInputStream()));

        HttpURLConnection whole = get(url, null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("0123456789", read(whole.getInputStream()));
    }

    @Test
    public void theLastBytesAreServedForASuffixRange() throws Exception {
        String url = HttpServerHolder.getInstance().getLocalUrl(shared.getAbsolutePath());

        HttpURLConnection tail = get(url, "bytes=-4");
        assertEquals(206, tail.getResponseCode());
        // A suffix range asks for the last N bytes: with 10 bytes and -4 the start is 10-4=6 and
        // the end is 9.
        assertEquals("bytes 6-9/10", tail.getHeaderField("Content-Range"));
        assertEquals("6789", read(tail.getInputStream()));
    }

    @Test
    public void aFileNotHandedOutIsRefused() throws Exception {
        String url = HttpServerHolder.getInstance().getLocalUrl(shared.getAbsolutePath());
        File other = new File(shared.getParentFile(), "private.txt");
        FileOutputStream out = new FileOutputStream(other);
        out.write("secret".getBytes("UTF-8"));
        out.close();

        // Only the file name changes, so the request keeps the handed-out path prefix; any status
        // of 400 or more counts as refused, and the message shows the code.
        HttpURLConnection refused = get(url.replace("invite.apk", "private.txt"), null);

        assertTrue(String.valueOf(refused.getResponseCode()), refused.getResponseCode() >= 400);
    }
}
