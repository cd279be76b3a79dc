/*
 * Turns a SubRip file into a list of timed cues and drives a self-rescheduling Runnable on the
 * main looper that shows the text of the matching cue in the SubtitleView. A local path goes
 * straight to the private startSubtitle(path, adjust). The download form first fetches the file
 * into the cache dir through SubtitleDownloader and then calls that same method from its listener.
 * Every display path ends in showAt, which subtracts offsetMs and shows nothing while showSubtitle
 * is false. releaseSubtitle stops the tick and clears the cues, so nothing shows again until
 * another start.
 */
package com.baidu.cyberplayer.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.subtitle.utils.DownFinishCallback;
import com.baidu.cyberplayer.subtitle.utils.SubtitleError;
import com.baidu.cyberplayer.subtitle.utils.SubtitleErrorCallback;
import com.baidu.cyberplayer.subtitle.utils.SubtitleResult;
import com.baidu.cyberplayer.utils.SubtitleDownloaderListener;
import com.baidu.cyberplayer.utils.MediaIdUtil;
import com.baidu.cyberplayer.utils.SubtitleDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays an external subtitle file (SubRip text) along with the BVideoView: loads the cues, then
 * every 200 ms shows the cue that covers the player position plus the sync offset.
 */
public class SubtitleManager {
    static final int ERROR_NO_SUBTITLE = 5000;
    private static final long TICK_MS = 200;
    /**
     * Groups 1-4 are the start's hours, minutes, seconds and fraction, and groups 5-8 are the
     * end's; toMs reads them as group, group+1, group+2 and group+3. The fraction may follow a
     * comma or a dot.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    static class Cue {
        final long startMs;
        final long endMs;
        final String text;

        Cue(long startMs, long endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    private final Context context;
    private final BVideoView videoView;
    private final SubtitleView subtitleView;
    private final SubtitleErrorCallback errorCallback;
    private final SubtitleSettings settings;
    /**
     * Bound to the main looper, so ticker and the showText calls it makes run on the UI thread,
     * whatever thread posted them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole and never edited in place: startSubtitle and releaseSubtitle each swap
     * in a different list.
     */
    private List<Cue> cues = new ArrayList<Cue>();
    /**
     * Milliseconds subtracted from the player position before the cue lookup; 0 until a start or
     * manualSyncSubtitle sets it.
     */
    private volatile int offsetMs = 0;
    private boolean showSubtitle = true;
    private boolean running = false;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Once releaseSubtitle clears running, a tick that is already queued exits here
            // without posting itself again, which ends the loop.
            if (!running) {
                return;
            }
            showAt(videoView.getCurrentPositionInMsec());
            handler.postDelayed(this, TICK_MS);
        }
    };

    public SubtitleManager(Context context, BVideoView videoView, SubtitleView subtitleView,
            SubtitleErrorCallback errorCallback) {
        this.context = context;
        this.videoView = videoView;
        this.subtitleView = subtitleView;
        this.errorCallback = errorCallback;
        this.settings = new SubtitleSettings(subtitleView);
    }

    public SubtitleSettings getSubtitleSettings() {
        return settings;
    }

    /**
     * Plays a subtitle file already on the phone.
     */
    public void startSubtitle(String subtitleFilePath) {
        startSubtitle(subtitleFilePath, 0);
    }

    /**
     * Returns whether cue playback started; the download path passes this on to its finish
     * callback. An unreadable file and a file with no valid cue both report ERROR_NO_SUBTITLE and
     * leave the earlier cues, offset and ticker as they were.
     */
    private boolean startSubtitle(String subtitleFilePath, int adjustMs) {
        List<Cue> parsed = null;
        try {
            parsed = parse(new File(subtitleFilePath));
        } catch (IOException e) {
            parsed = null;
        }
        if (parsed == null || parsed.isEmpty()) {
            reportError(new SubtitleError(ERROR_NO_SUBTITLE, "no subtitle in " + subtitleFilePath));
            return false;
        }
        cues = parsed;
        offsetMs = adjustMs;
        running = true;
        // Removing first keeps a single ticker chain when a start comes while one is already
        // running; without it, each start would add another 200 ms loop.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
        return true;
    }

    /**
     * Downloads the subtitle at url into the cache (one file per video and subtitle name), then
     * plays it shifted by adjust ms. Download errors go to the error callback; the finish
     * callback hears of the saved file, or of a file that held no subtitle.
     */
    public void startSubtitle(String url, String videoFilePath, String name, final int adjust,
            final DownFinishCallback finishCallback) {
        File dir = new File(context.getCacheDir(), "subtitle");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same video path and subtitle name always give the same cache file, so a repeated
        // download writes over it. The fixed fallback name is used if hash returns null.
        String fileName = MediaIdUtil.hash(videoFilePath + "_" + name);
        final File target = new File(dir, fileName == null ? "subtitle" : fileName);
        SubtitleDownloader downloader = new SubtitleDownloader(new SubtitleDownloaderListener() {
            @Override
            public void onResult(SubtitleResult<String> result) {
                // A null result is reported under code 3010, like any other failed download; the
                // finish callback is not called on failure.
                if (result == null || !result.isSuccess()) {
                    reportError(result == null ? new SubtitleError(3010, "down subtitle fail") : result.error);
                    return;
                }
                // result.value is the saved path. started is false when the file held no cue, and
                // in that case ERROR_NO_SUBTITLE has already been reported.
                boolean started = startSubtitle(result.value, adjust);
                if (finishCallback != null) {
                    finishCallback.onDownFinished(started, result.value);
                }
            }
        });
        downloader.startDownload(url, target.getAbsolutePath());
    }

    private void reportError(SubtitleError error) {
        if (errorCallback != null) {
            errorCallback.onSubtitleError(error);
        }
    }

    /**
     * Shifts the subtitle by ms against the picture (positive shows it later).
     */
    public void manualSyncSubtitle(int ms) {
        // Shows again at the current position so the new offset takes effect at once instead of on
        // the next tick.
        offsetMs = ms;
        if (running) {
            showAt(videoView.getCurrentPositionInMsec());
        }
    }

    public void setIsShowSubtitle(boolean show) {
        showSubtitle = show;
        // Hiding clears the view right away. After that showAt returns early, so ticks keep
        // running but draw nothing until the subtitle is shown again.
        if (!show) {
            subtitleView.showText(null);
        } else if (running) {
            showAt(videoView.getCurrentPositionInMsec());
        }
    }

    public void seekTo(int positionMs) {
        if (running) {
            showAt(positionMs);
        }
    }

    public void releaseSubtitle() {
        running = false;
        handler.removeCallbacks(ticker);
        // An empty list, so a showAt that runs later finds no cue and hides the line.
        cues = new ArrayList<Cue>();
        subtitleView.showText(null);
    }

    void showAt(long positionMs) {
        if (!showSubtitle) {
            return;
        }
        // With offset 500 at position 10500, the lookup uses 10000. If no cue covers that time,
        // the result is null, which hides the line.
        subtitleView.showText(textAt(cues, positionMs - offsetMs));
    }

    /**
     * A linear scan that returns the first cue whose half-open range [start, end) holds the
     * position. Overlapping cues therefore show only the one listed first, and a cue ending at
     * 4000 is already gone at exactly 4000.
     */
    static String textAt(List<Cue> cues, long positionMs) {
        for (Cue cue : cues) {
            if (positionMs >= cue.startMs && positionMs < cue.endMs) {
                return cue.text;
            }
        }
        return null;
    }

    /**
     * Reads SubRip cues: a time line "00:01:02,500 --> 00:01:04,000" and the text lines up to a
     * blank line; style tags are dropped.
     */
    static List<Cue> parse(File file) throws IOException {
        List<Cue> result = new ArrayList<Cue>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            Matcher time = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Strips a byte order mark that would otherwise sit before the first index line;
                // trim also removes surrounding spaces so blank and time lines are recognized.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME_LINE.matcher(line);
                // Uses find rather than matches, so a time line with extra text after it still
                // counts. A new time line also closes the pending cue, so cues without a blank
                // line between them are still split.
                if (m.find()) {
                    addCue(result, time, text);
                    time = m;
                    text.setLength(0);
                } else if (line.length() == 0) {
                    addCue(result, time, text);
                    time = null;
                    text.setLength(0);
                } else if (time != null) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // Drops angle-bracket tags such as <i> and brace tags such as {\an8} from each
                    // text line.
                    text.append(line.replaceAll("<[^>]*>", "").replaceAll("\\{[^}]*\\}", ""));
                }
            }
            // Flushes the last cue of a file that ends without a blank line.
            addCue(result, time, text);
        } finally {
            reader.close();
        }
        return result;
    }

    private static void addCue(List<Cue> result, Matcher time, StringBuilder text) {
        // Cues with no time line or no text are dropped, so a file holding only times parses to an
        // empty list and is reported as having no subtitle.
        if (time == null || text.length() == 0) {
            return;
        }
        result.add(new Cue(toMs(time, 1), toMs(time, 5), text.toString()));
    }

    private static long toMs(Matcher m, int group) {
        // Pads the fraction on the right, so ",5" means 500 ms and ",05" means 50 ms.
        String millis = m.group(group + 3);
        while (millis.length() < 3) {
            millis = millis + "0";
        }
        // For 01:02:03,5 this gives ((1*60+2)*60+3)*1000+500 = 3723500 ms.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(millis);
    }
}
