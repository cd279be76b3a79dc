/*
 * Checks the player's subtitle download and display against a real HTTP server on a loopback port.
 * The server's one handler logs each request, serves the SRT text for /sub/a.srt and answers 404
 * for any other path. Each test gets a manager from a fresh video view and starts a download. It
 * then polls waitForResult until the finish or the error callback has filled its field, and drives
 * the SubtitleView found inside the view with seekTo.
 */
package com.baidu.cyberplayer.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.subtitle.utils.DownFinishCallback;
import com.baidu.cyberplayer.subtitle.utils.SubtitleError;
import com.baidu.cyberplayer.subtitle.utils.SubtitleErrorCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's subtitle job: BVideoView's subtitle manager fetches the subtitle file from the URL
 * the subtitle list gave, keeps it in the cache and shows the cue of the play position.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleManagerTest {
    /**
     * Two cues in CRLF form: the first runs from 1000 to 2500 ms over two lines with italic tags,
     * the second from 3000 to 4000 ms; the test expects the tags dropped and the lines joined by a
     * newline.
     */
    private static final String SRT = "1\r\n00:00:01,000 --> 00:00:02,500\r\n<i>Hello</i>\r\nthere\r\n\r\n"
            + "2\r\n00:00:03,000 --> 00:00:04,000\r\nBye\r\n";

    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private BVideoView videoView;
    /**
     * Null until a callback fires; JUnit makes a new test object for each test, so every test
     * starts with these unset.
     */
    private SubtitleError error;
    private Boolean finished;
    private String finishedMessage;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                byte[] body = SRT.getBytes("UTF-8");
                int code = exchange.getRequestURI().getPath().equals("/sub/a.srt") ? 200 : 404;
                // A length of -1 sends the 404 with no body, so only the 200 case writes and
                // closes the response stream.
                exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
                if (code == 200) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        videoView = new BVideoView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private SubtitleManager manager() {
        return videoView.getSubtitlePlayManger(new SubtitleErrorCallback() {
            @Override
            public void onSubtitleError(SubtitleError subtitleError) {
                error = subtitleError;
            }
        });
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so callbacks posted to it run; it stops early once either field is set and never fails
     * by itself.
     */
    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && finished == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search that returns the first SubtitleView in child order, or null when the tree
     * holds none.
     */
    public static SubtitleView findSubtitleView(View view) {
        if (view instanceof SubtitleView) {
            return (SubtitleView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SubtitleView found = findSubtitleView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private DownFinishCallback finishCallback() {
        return new DownFinishCallback() {
            @Override
            public void onDownFinished(boolean isSuccess, String message) {
                finished = isSuccess;
                finishedMessage = message;
            }
        };
    }

    @Test
    public void downloadsSubtitleAndShowsTheCueOfThePosition() throws Exception {
        SubtitleManager manager = manager();
        manager.startSubtitle(url("/sub/a.srt"), "/movies/a.mp4", "a.srt", 0, finishCallback());
        waitForResult();

        assertEquals("GET /sub/a.srt", requests.get(0));
        assertNull(error);
        assertEquals(Boolean.TRUE, finished);
        // The success message must be a path inside the app's cache directory.
        assertTrue(finishedMessage.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));

        SubtitleView view = findSubtitleView(videoView);
        assertNotNull(view);
        // 1500 ms falls inside the first cue (1000 to 2500); 2800 falls in the gap before the
        // second cue, which must clear the text.
        manager.seekTo(1500);
        assertEquals("Hello\nthere", view.getText().toString());
        manager.seekTo(2800);
        assertEquals("", view.getText().toString());

        // A sync of one second shows each cue a second later.
        manager.manualSyncSubtitle(1000);
        // With the shift the second cue runs from 4000 to 5000 ms, so 4500 hits it; without the
        // sync it ends at 4000 and nothing would show.
        manager.seekTo(4500);
        assertEquals("Bye", view.getText().toString());

        manager.setIsShowSubtitle(false);
        assertEquals("", view.getText().toString());
    }

    @Test
    public void httpErrorGoesToTheErrorCallback() throws Exception {
        manager().startSubtitle(url("/sub/gone.srt"), "/movies/a.mp4", "gone.srt", 0, finishCallback());
        waitForResult();

        assertNotNull(error);
        // The 404 must come back as error code 3014, with the finish callback never called.
        assertEquals(3014, error.errorCode);
        assertNull(finished);
    }
}
