/*
 * Drains Logger.queue into the file at Logger.logFilePath on its own thread, blocking on take
 * while the queue is empty. A file above 500 MB (524,288,000 bytes) is deleted and recreated
 * before appending starts. The endless loop ends only through an exception, which is logged before
 * the stream closes.
 */
package com.baidu.common.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class LogWriter implements Runnable {
	
	@Override
	public void run() {
	    FileOutputStream fos = null;
	    try {
	        File f;
	        f = new File(Logger.logFilePath);
	        if (!f.exists()) {
	            f.createNewFile();
	        } else {
	            if (f.length() > 500 * 1024 * 1024) {// 文件大于500M 直接覆盖
	                f.delete();
	                f.createNewFile();
	            }
	        }

	        fos = new FileOutputStream(Logger.logFilePath, true);
	        while (true) {
	            String message = Logger.queue.take();
	            fos.write(message.getBytes());
	        }
	    } catch (Exception e) {
	        Logger.logThrowable(e);
	    } finally {
	        if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e) {
	                Logger.logThrowable(e);
	            }
	        }
	    }

	}
}
