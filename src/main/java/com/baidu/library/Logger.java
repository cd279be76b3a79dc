/*
 * Provides one shared logger that tags each message with a stack frame's file, line and method. It
 * prints the tagged text to logcat when debug is on, and appends a timestamped copy to a file.
 * openLog must run before messages reach the file. Until then, after a failed open, or after
 * close, file writes are skipped because the shared stream is null. Each file write is byte-masked
 * and flushed under the instance lock.
 */
package com.baidu.library;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {

	/**
	 * Static and shared by every caller; openFile and close replace or clear it while holding the
	 * instance lock.
	 */
	private static FileOutputStream logStream = null;
	private static Logger instance = new Logger();
	private String logPath = "";
	private boolean debugEnabled = false;

	public static Logger getInstance() {
		return instance;
	}

	public static Logger openLog(String logPath) {
		if (null != instance) {
			instance.openFile(logPath);
		}
		return instance;
	}

	public static void logException(Exception e) {
		log(Log.getStackTraceString(e));
	}

	public static void log(String msg) {
		// Frame index 3 of the current thread's stack supplies the tag, so the tag names whichever
		// method sits at that depth below log. msg must not be null, because its length is read
		// next.
		StackTraceElement tempStackeTraceElement = Thread
				.currentThread().getStackTrace()[3];
		StringBuilder debugMsg = new StringBuilder(256 + msg.length());
		debugMsg.append(tempStackeTraceElement.getFileName()).append("|")
				.append(tempStackeTraceElement.getLineNumber()).append("|")
				.append(tempStackeTraceElement.getMethodName()).append("|")
				.append(msg);
		instance.debugLog(debugMsg.toString());
		StringBuilder internalMsg = new StringBuilder(64 + debugMsg.length());
		// A new SimpleDateFormat per call avoids sharing one across threads, since that class is
		// not thread-safe.
		internalMsg.append(
				new SimpleDateFormat("yy-MM-dd-HH:mm:ss.SSS")
						.format(new Date())).append("|p2p.jar|")
				.append(debugMsg.toString()).append("\n");
		instance.writeToFile(internalMsg.toString());
	}

	private synchronized void openFile(String filePrefix) {
		try {
			// Closing the previous stream first means repeated openLog calls leave only the newest
			// file open.
			if (null != logStream) {
				logStream.close();
				logStream = null;
			}
			StringBuilder logFile = new StringBuilder(256);
			// The file goes under <prefix>/BaiduYunKernel/Data, named with a timestamp. If that
			// directory is missing, FileOutputStream throws, and file logging stays off.
			logFile.append(filePrefix)
					.append("/BaiduYunKernel/Data/BaiduKernel__")
					.append(new SimpleDateFormat("yyyyMMddhhmmssSSS")
							.format(new Date())).append(".log");
			logStream = new FileOutputStream(logFile.toString(), true);
		} catch (IOException e) {
			logStream = null;
		}
	}

	/**
	 * Synchronized so that lines from different threads are written whole and in turn. Reading the
	 * file back needs the same byte XOR applied again.
	 */
	private synchronized void writeToFile(String content) {
		try {
			if (null != logStream) {
				byte[] contentBytes = content.getBytes("UTF-8");
				// Log content is stored XOR-masked with a single byte
				for (int i = 0; i < contentBytes.length; ++i)
					contentBytes[i] ^= 0x8A;
				logStream.write(contentBytes);
				// Flushing after every line keeps the file current even if the process dies
				// without close.
				logStream.flush();
			}
		} catch (IOException e) {
			debugLog(Log.getStackTraceString(e));
		}
	}

	private void debugLog(String msg) {
		if (debugEnabled) {
			Log.d("P2P-jar", msg);
		}
	}

	public final void setDebug(boolean value) {
		debugEnabled = value;
	}

	public final boolean isDebug() {
		return debugEnabled;
	}

	/**
	 * Errors while closing are ignored, and the stream is always cleared so later writes are
	 * skipped until openLog runs again.
	 */
	public final synchronized void close() {
		try {
			if (logStream != null)
				logStream.close();
		} catch (IOException e) {
		} finally {
			logStream = null;
		}
	}
}
