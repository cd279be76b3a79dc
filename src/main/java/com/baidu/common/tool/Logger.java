/*
 * Every log call does nothing until enableDebug sets debugEnabled. After that, each call writes to
 * logcat and, when file logging is on, queues a timestamped line for LogWriter.
 * setFileLogging(true) starts the writer thread once, and only when external storage is mounted.
 * Lines go into the bounded queue with offer, so a full queue drops them instead of blocking the
 * caller.
 */
package com.baidu.common.tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

public class Logger {

    private static final String TAG = Logger.class.getName();

    /**
     * Holds up to 5,000 pending lines and is shared with LogWriter, its only consumer.
     */
    static ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(25 * 200);

    private static Calendar calendar = Calendar.getInstance();

    // 是否记录日志到文件
    private static boolean fileLogging = false;
    private static boolean debugEnabled = false;
    private static boolean writerStarted = false;

    /**
     * Fixed when the class loads, under the root of primary external storage.
     */
    static final String logFilePath = Environment.getExternalStorageDirectory()
            + File.separator
            + "pimsdkcontactlog1.txt";

    private Logger() {

    }

    final public static void enableDebug() {
        debugEnabled = true;
    }

    private static void enqueue(String message) {
        if (fileLogging) {
            // Each file line is the timestamp, a tab, the tag, a tab, the message, then CRLF.
            queue.offer(timestamp() + "\t" + message + "\r\n");
        }
    }
    static {
        if (fileLogging) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                new Thread(new LogWriter()).start();
            }
        }

    }
    final public static void debug(String tag, String message) {
        if (debugEnabled && message != null) {
            if (tag == null) {
                tag = TAG;
            }
            Log.d(tag, message);
            // 10 * 1024 = 10,240 characters. Truncation comes after the logcat call, so only the
            // file copy is shortened.
            if (message.length() > 10 * 1024) {
                message = message.substring(0, 10 * 1024);
            }
            enqueue(tag + "\t" + message);
        }
    }

    public static void logThrowable(Throwable t) {
        if (t != null && debugEnabled) {
            // The full trace goes to logcat through DebugUtil at error level. The file copy below
            // holds only the frames, one "class.method\t\tfile:line" per line, without the
            // exception's message.
            DebugUtil.logStackTrace(t);
            if (fileLogging) {
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement ste : t.getStackTrace()) {
                    sb.append(ste.getClassName() + '.' + ste.getMethodName()
                            + '\t' + '\t' + ste.getFileName() + ':'
                            + ste.getLineNumber());
                    sb.append("\r\n");
                }
                enqueue(sb.toString());
            }
        }
    }
    final public static void setFileLogging(boolean fl) {
        // Set before the lock is taken, so turning it off stops queueing at once. A writer that
        // has already started keeps running and is never started a second time.
        fileLogging = fl;
        // writerStarted is read and set under the class lock, so concurrent calls start at most
        // one writer.
        synchronized (Logger.class) {
            if (fl && !writerStarted && Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                writerStarted = true;
                new Thread(new LogWriter()).start();
            }
        }
    }
    final public static void info(String tag, String message) {
        if (debugEnabled && message != null) {
            if (tag == null) {
                tag = TAG;
            }
            Log.i(tag, message);
            if (message.length() > 10 * 1024) {
                message = message.substring(0, 10 * 1024);
            }
            enqueue(tag + "\t" + message);
        }
    }
    final public static void verbose(String tag, String message) {
        if (debugEnabled && message != null) {
            if (tag == null) {
                tag = TAG;
            }
            Log.v(tag, message);
            if (message.length() > 10 * 1024) {
                message = message.substring(0, 10 * 1024);
            }
            enqueue(tag + "\t" + message);
        }
    }

    /**
     * Synchronized because all calls share one Calendar. Only month and day are zero-padded: month
     * 3, day 7, 9 h 5 min 2 s 45 ms gives "03-07 9:5:2 45 ".
     */
    private synchronized static String timestamp() {
        calendar.setTime(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder(20);
        int mon = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        sb.append(mon < 10 ? "0" + mon : mon).append("-").append(day < 10 ? "0"+ day : day).append(" ");
        sb.append(calendar.get(Calendar.HOUR_OF_DAY) + ":");
        sb.append(calendar.get(Calendar.MINUTE) + ":");
        sb.append(calendar.get(Calendar.SECOND) + " ");
        sb.append(calendar.get(Calendar.MILLISECOND) + " ");
        return sb.toString();
    }

    final public static void warn(String tag, String message) {
        if (debugEnabled && message != null) {
            if (tag == null) {
                tag = TAG;
            }
            Log.w(tag, message);
            if (message.length() > 10 * 1024) {
                message = message.substring(0, 10 * 1024);
            }
            enqueue(tag + "\t" + message);
        }

    }

    final public static void error(String tag, String message) {
        if (debugEnabled && message != null) {
            if (tag == null) {
                tag = TAG;
            }
            Log.e(tag, message);
            if (message.length() > 10 * 1024) {
                message = message.substring(0, 10 * 1024);
            }
            enqueue(tag + "\t" + message);
        }

    }

}
