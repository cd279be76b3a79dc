/*
 * Fetches one byte range of a file over HTTP into a shared local file, on its own thread.
 * Downloader n, counted from 1, covers segmentSize*(n-1) through segmentSize*n-1 and resumes at
 * that start plus the bytes it already has. Each chunk read is written at its offset through a
 * RandomAccessFile and added to the owning HttpDownloadTask; a 200 reply instead of 206 resets
 * everything to the file start. When run ends it sets finished and interrupts the task's waiting
 * thread.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class RangeDownloader implements Runnable {
    private final URL url;

    private final File targetFile;

    private final long segmentSize;

    private final HttpDownloadTask task;

    private InputStream input;

    /**
     * Counted from 1; it fixes both the range start and its inclusive end.
     */
    private int threadIndex = -1;

    /**
     * Volatile because the downloader thread writes it while waitForSegments reads it on another
     * thread.
     */
    private volatile boolean finished = false;

    /**
     * Bytes of this range already fetched, seeded from the task's transmitted size so downloads
     * resume.
     */
    private long downloaded;

    /**
     * Volatile because cancel sets it from another thread while the read loop checks it.
     */
    private volatile boolean paused = false;

    public RangeDownloader(HttpDownloadTask task, URL url, File file, long segmentSize, long downloaded,
                           int threadIdx) {
        this.url = url;
        this.targetFile = file;
        this.segmentSize = segmentSize;
        this.task = task;
        threadIndex = threadIdx;
        this.downloaded = downloaded;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Close failures are ignored so the remaining cleanup in the finally block still runs.
            e.getMessage();
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
    }

    private void downloadSegment() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        // E.g. segmentSize 4, threadIndex 2 and downloaded 1 give startSegment 4 and start 5, so
        // the request is bytes=5-7.
        long startSegment = segmentSize * (threadIndex - 1);
        long start = startSegment + downloaded;
        try {
            conn = openConnection(start);
            int responseCode = conn.getResponseCode();
            Map<String, List<String>> headers = conn.getHeaderFields();
            new StringBuilder("transmit response code ").append(responseCode).append(" ").append(headers);
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {// 404
                // A 404 sets error 6; any other code besides 200 or 206 writes nothing and sets no
                // error code.
                task.setErrorCode(6);
            } else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                new StringBuilder("Thread ").append(threadIndex).append(" start download from position ").append(start);
                // A 200 carries the body from byte 0, so local and task counters reset and writing
                // starts at offset 0 to keep offsets aligned.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //如果返回值为200，说明不支持断点传输
                    downloaded = 0;
                    task.reset();
                    start = 0;
                }
                String eTag = conn.getHeaderField("ETag");
                // Stored on the task so later requests can send it as If-Range.
                task.setETag(eTag);
                // Mode rw creates the file if missing and keeps bytes already written.
                out = new RandomAccessFile(targetFile, "rw");
                out.seek(start);
                input = conn.getInputStream();
                byte[] buff = new byte[1024 * 4];
                int read = 0;
                // paused is checked before each read, so a pause takes effect within one 4 KB
                // chunk.
                while (!paused && (read = input.read(buff, 0, buff.length)) != -1) {
                    out.write(buff, 0, read);
                    downloaded += read;
                    task.addTransmitted(read);
                }
            }
        } catch (FileNotFoundException e) {
            e.toString();
            // A FileNotFoundException, such as when the local file can't be opened for writing,
            // maps to error 7.
            task.setErrorCode(7);
        } catch (IOException e) {
            // Other failures set no code; the task's finishTransmit decides the state from the
            // byte count.
            e.toString();
        } catch (IndexOutOfBoundsException e) {
            e.toString();
        } finally {
            closeQuietly(out);
            closeQuietly(input);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public HttpURLConnection openConnection(long start) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (SecurityException e) {
            // Rewrapped so the IOException handler in downloadSegment catches it.
            throw new IOException("SecurityException");
        }
        if (conn != null) {
            // A read that stalls past 5 seconds throws a SocketTimeoutException, which ends this
            // attempt.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            // The end offset is inclusive, matching the HTTP Range rule.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + (segmentSize * threadIndex - 1));
            conn.setRequestProperty("User-Agent", "BaiduNetdisk");
            conn.setRequestProperty("Connection", "Keep-Alive");
            if (!TextUtils.isEmpty(task.getETag())) {
                // If the stored ETag no longer matches, the server sends the full file with 200,
                // which triggers the reset path.
                conn.setRequestProperty("If-Range", task.getETag());
            }
        }
        return conn;
    }

    public boolean isFinished() {
        return finished;
    }

    public void pause() {
        new StringBuilder("pause ").append(paused);
        paused = true;
    }

    @Override
    public void run() {
        int error = 0;
        // Makes at most one downloadSegment call, since error reaches 1 after the first pass, and
        // none if the range is already complete or paused.
        while (downloaded < segmentSize && !paused && error <= 0) {
            downloadSegment();
            error++;
        }
        new StringBuilder("Thread ").append(threadIndex).append(" download finish");
        finished = true;
        // Wakes the task's polling thread so it sees the finish without waiting out its full
        // sleep.
        task.stopThread();
    }
}
