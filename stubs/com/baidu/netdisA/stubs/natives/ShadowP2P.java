// Stand-in for the P2P download kernel libjni-kernel behind com.baidu.library.P2P (not rebuilt): fetches each task's file over HTTP.
package com.baidu.netdisA.stubs.natives;

import android.net.Uri;

import com.baidu.library.ErrorCode;
import com.baidu.library.Key;
import com.baidu.library.Operation;
import com.baidu.library.P2P;
import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisA.transfer.transmitter.locate.UrlLocator;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A task names its fgid, the folder, the file's server path or link and the file name; started,
 * it asks the pcs host where the file is (locatedownload, as UrlLocator does) and fetches it over
 * HTTP (with the session cookie, resuming a partial file) into folder/name, going through
 * name + the temporary appendix; a task of no size is refused (an empty file has no pieces to
 * share). Events reach the app as the kernel's JSON messages through P2P.staticCallbackMsg, in
 * order on one thread: created, started, stopped, paused, deleted, and
 * the task's state (sizes, speed since the last ask, done or the failure code) for each
 * getTaskInfo. No peers: every byte comes over HTTP. Init, reports and the local streaming
 * server's port answer 0, Robolectric's answer for a native method that no shadow names. Named in
 * robolectric.properties with com.baidu.library instrumented (its library loads do nothing there).
 */
@Implements(P2P.class)
public class ShadowP2P {

    private static final String TEMP_APPENDIX = ".clouddisk.p.downloading";
    private static final int CREATE = 0x1002;
    private static final int TASK_INFO = 0x100A;
    private static final int OPERATION = 0x1000;

    private final Map<Integer, String> parameters = new ConcurrentHashMap<Integer, String>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    private ExecutorService events;

    private final class Task implements Runnable {
        final String fgid;
        final File target;
        final File temp;
        final String source;
        volatile long size;
        volatile long done;
        volatile long reported;
        volatile boolean complete;
        volatile int error;
        volatile Thread worker;

        Task(String fgid, long size, String folder, String source, String name) {
            this.fgid = fgid;
            this.size = size;
            this.source = source;
            target = new File(folder, name);
            temp = new File(folder, name + TEMP_APPENDIX);
            done = temp.length();
        }

        @Override
        public void run() {
            try {
                UrlLocator locator = new UrlLocator(source, false, parameters.get(Key.BDUSS.code),
                        parameters.get(Key.USER_ID.code));
                locator.locate();
                List<LocateDownloadUrls> urls = locator.getUrls();
                if (urls.isEmpty()) {
                    error = ErrorCode.TASK_ERR_SOURCE_FAIL.code;
                    return;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(urls.get(0).url).openConnection();
                String cookie = parameters.get(Key.USER_COOKIE.code);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", Uri.decode(cookie));
                }
                String agent = parameters.get(Key.USER_AGENT.code);
                if (agent != null) {
                    connection.setRequestProperty("User-Agent", agent);
                }
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    error = ErrorCode.TASK_ERR_SOURCE_FAIL.code;
                    return;
                }
                if (status != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                long length = connection.getContentLengthLong();
                if (length >= 0) {
                    size = done + length;
                }
                temp.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                        RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                    out.setLength(done);
                    out.seek(done);
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                    }
                }
                target.delete();
                if (!temp.renameTo(target)) {
                    error = ErrorCode.TASK_ERR_FILE.code;
                    return;
                }
                size = done;
                complete = true;
            } catch (Exception e) {
                if (!Thread.currentThread().isInterrupted()) {
                    error = ErrorCode.TASK_ERR_SOURCE_FAIL.code;
                }
            } finally {
                worker = null;
            }
        }

        synchronized void start() {
            if (worker == null && !complete) {
                error = 0;
                worker = new Thread(this, "P2P task " + fgid);
                worker.start();
            }
        }

        synchronized void stop() {
            Thread running = worker;
            if (running != null) {
                running.interrupt();
            }
        }
    }

    private synchronized void send(final JSONObject message) {
        if (events == null) {
            events = Executors.newSingleThreadExecutor();
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                P2P.staticCallbackMsg(message.toString());
            }
        });
    }

    private void send(int command, String fgid, int errorCode) {
        try {
            send(new JSONObject().put("command", String.valueOf(command)).put("fgid", fgid)
                    .put("error_code", String.valueOf(errorCode)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected int nativeYunP2PUninit() {
        for (Task task : tasks.values()) {
            task.stop();
        }
        tasks.clear();
        return 0;
    }

    @Implementation
    protected String nativeGetUpdateUrl() {
        // no kernel updates here
        return "";
    }

    @Implementation
    protected int nativeSetParameter(int key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return 0;
    }

    @Implementation
    protected int nativeCreateP2SPTask(String fgid, long size, String folder, String source, String name,
            boolean dlink) {
        if (size <= 0) {
            send(CREATE, fgid, ErrorCode.PARSE_INT_VALUE_ERROR.code);
        } else if (tasks.containsKey(fgid)) {
            send(CREATE, fgid, ErrorCode.TASK_ERR_ALREADY_EXIST.code);
        } else {
            tasks.put(fgid, new Task(fgid, size, folder, source, name));
            send(CREATE, fgid, 0);
        }
        return 0;
    }

    @Implementation
    protected int nativeControlTask(String fgid, int operation) {
        Task task = tasks.get(fgid);
        if (task == null) {
            send(OPERATION + operation, fgid, ErrorCode.TASK_NOT_EXIST.code);
            return -1;
        }
        if (operation == Operation.START.code) {
            task.start();
        } else {
            task.stop();
            if (operation != Operation.STOP.code && operation != Operation.PAUSE.code) {
                tasks.remove(fgid);
                if (operation == Operation.DELETE_TASK_AND_FILES.code) {
                    task.temp.delete();
                }
            }
        }
        send(OPERATION + operation, fgid, 0);
        return 0;
    }

    @Implementation
    protected int nativeGetTaskInfo(String fgid) {
        Task task = tasks.get(fgid);
        if (task == null) {
            send(TASK_INFO, fgid, ErrorCode.TASK_NOT_EXIST.code);
            return -1;
        }
        long done = task.done;
        long speed = Math.max(0, done - task.reported);
        task.reported = done;
        try {
            send(new JSONObject().put("command", String.valueOf(TASK_INFO)).put("fgid", fgid)
                    .put("error_code", String.valueOf(task.error)).put("pcs_error", "0")
                    .put("file_size", String.valueOf(task.size)).put("downloaded_size", String.valueOf(done))
                    .put("p2p_downloaded_size", "0").put("http_download_speed", String.valueOf(speed))
                    .put("p2p_downloaded_speed", "0").put("download_complete", String.valueOf(task.complete)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    @Implementation
    protected String nativeGetVersion() {
        return P2P.JAR_VERSION;
    }

    @Implementation
    protected String nativeGetTempFileAppendix() {
        return TEMP_APPENDIX;
    }
}
