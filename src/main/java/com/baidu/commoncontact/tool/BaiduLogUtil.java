/*
 * Sends log calls to Android's Log and, if enabled, to a text file on external storage. init reads
 * two config switches. One turns console output on. The other makes each call also queue a
 * timestamped line in mLogArray. When both are on and external storage is mounted, init starts a
 * background thread that appends the queued lines to LOG1_PATH, so callers never write the file
 * themselves. Log and getNowTimeString are synchronized on the class because they share one
 * Calendar.
 */
package com.baidu.commoncontact.tool;

import android.os.Environment;
import android.util.Log;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

public class BaiduLogUtil {
    private static final String TAG = "PIM_CONTACT_LOG";
    /**
     * Size in bytes (500 × 1024 × 1024) above which init deletes and recreates the log file
     * instead of appending to it.
     */
    private static final int mMaxLogLength = 524288000;
    static final String LOG1_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "pimsdkcontactlog1.txt";
    /**
     * Holds at most 5000 pending lines. Log uses offer, so once the queue is full, new lines are
     * dropped rather than blocking the caller. Lines also build up here if file logging is on but
     * storage was not mounted when init ran.
     */
    static ArrayBlockingQueue<String> mLogArray =
            new ArrayBlockingQueue<String>(5000);
    private static Calendar mCalendar = Calendar.getInstance();
    public static final boolean DEBUG_MODE = true;

    private static final int MESSAGE_LENGTH_MAX = 10 * 1024;
    private static boolean m_bCommitLog2 = false;
    private static boolean m_bOpenLog = false;

    /**
     * Each entry is timestamp, tab, text, then CRLF; callers have already put the tag and a tab
     * before the message.
     */
    private synchronized static void Log(String message) {
        if (m_bCommitLog2) {
            mLogArray.offer(getNowTimeString() + '\t' + message + "\r\n");
        }
    }

    /**
     * A null message is ignored and a null tag falls back to TAG; e, i, v and w follow the same
     * rule at their own Log level.
     */
    public static final void d(String tag, String message) {
        if (m_bOpenLog && message != null) {
            tag = (tag == null) ? TAG : tag;

            Log.d(tag, message);
            Log(tag + '\t' + message);
        }
    }

    public static final void e(String tag, String message) {
        if (m_bOpenLog && message != null) {
            tag = (tag == null) ? TAG : tag;

            Log.e(tag, message);
            Log(tag + '\t' + message);
        }
    }

    public static final boolean getLogStatus() {
        return m_bOpenLog;
    }

    /**
     * Builds "MM-dd H:m:s ms " with only month and day zero-padded, so 5 March 09:07:03.045 gives
     * "03-05 9:7:3 45 ".
     */
    private synchronized static String getNowTimeString() {
        mCalendar.setTime(new Date(System.currentTimeMillis()));
        StringBuffer ret = new StringBuffer(20);

        ret.append((mCalendar.get(Calendar.MONTH) + 1) < 10 ? "0"
                + (mCalendar.get(Calendar.MONTH) + 1)
                : (mCalendar.get(Calendar.MONTH) + 1)).append("-");

        ret.append((mCalendar.get(Calendar.DATE)) < 10 ? "0"
                + (mCalendar.get(Calendar.DATE))
                : (mCalendar.get(Calendar.DATE))).append(" ");

        ret.append(mCalendar.get(Calendar.HOUR_OF_DAY) + ":");
        ret.append(mCalendar.get(Calendar.MINUTE) + ":");
        ret.append(mCalendar.get(Calendar.SECOND) + " ");
        ret.append(mCalendar.get(Calendar.MILLISECOND) + " ");
        return ret.toString();
    }

    public static final void i(String tag, String message) {
        if (m_bOpenLog && message != null) {
            tag = (tag == null) ? TAG : tag;

            Log.i(tag, message);
            Log(tag + '\t' + message);
        }
    }

    /**
     * Flags are only ever switched on here, so a missing or non-"true" config value leaves the
     * current setting. The writer thread starts only if both switches are on at this moment;
     * calling setOpenLog later does not start it.
     */
    public static void init() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        String checkResult = (String)config.get("pim_contact_log");
        String fileLog = (String)config.get("pim_contact_file_log");
        if ("true".equalsIgnoreCase(checkResult)) {
            m_bOpenLog = true;
        }

        if ("true".equalsIgnoreCase(fileLog)) {
            m_bCommitLog2 = true;
        }

        if (m_bOpenLog && m_bCommitLog2
                && Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {

            new Thread(new Runnable() {
                public void run() {
                    FileOutputStream fo1 = null;

                    try {
                        File f1 = new File(LOG1_PATH);
                        if (!f1.exists()) {
                            f1.createNewFile();
                        } else {
                            if (f1.length() > mMaxLogLength) {
                                f1.delete();
                                f1.createNewFile();
                            }
                        }


                        // Opens in append mode, so entries from earlier runs are kept unless the
                        // size check above recreated the file.
                        fo1 = new FileOutputStream(LOG1_PATH, true);

                        // a failed write is reported and the writer keeps running
                        for (;;) {
                            try {
                                // Blocks until a line is queued, which is where the thread waits
                                // when idle.
                                String str = mLogArray.take();
                                fo1.write(str.getBytes());
                            } catch (Exception e) {
                                printException(e);
                            }
                        }
                    } catch (Exception e) {
                        printException(e);
                    } finally {
                        // The loop never breaks, so this close runs only when setup before the
                        // loop throws or an Error escapes the inner catch.
                        if (fo1 != null) {
                            try {
                                fo1.close();
                            } catch (IOException e) {
                                printException(e);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public static boolean isOpen() {
        return m_bOpenLog;
    }

    /**
     * The stack trace always goes to standard error when logging is open. The file copy is the
     * message followed by one "Class.method, two tabs, File:line" row per frame, and a null
     * message is written as "null".
     */
    public static void printException(Throwable throwable) {
        if (throwable != null && m_bOpenLog) {
            throwable.printStackTrace();

            if (m_bCommitLog2) {
                StringBuilder sb = new StringBuilder();
                sb.append(throwable.getMessage());
                sb.append("\r\n");

                for (StackTraceElement ste : throwable.getStackTrace()) {
                    sb.append(ste.getClassName() + "." + ste.getMethodName()
                            + "\t\t" + ste.getFileName() + ":"
                            + ste.getLineNumber());
                    sb.append("\r\n");
                }

                BaiduLogUtil.Log(sb.toString());
            }
        }
    }

    public static final void setOpenLog(boolean isOpenLog) {
        m_bOpenLog = isOpenLog;
    }

    public static final void v(String tag, String message) {
        if (m_bOpenLog && message != null) {
            tag = (tag == null) ? TAG : tag;

            Log.v(tag, message);
            Log(tag + '\t' + message);
        }
    }

    public static final void w(String tag, String message) {
        if (m_bOpenLog && message != null) {
            tag = (tag == null) ? TAG : tag;

            Log.w(tag, message);
            Log(tag + '\t' + message);
        }
    }
}
