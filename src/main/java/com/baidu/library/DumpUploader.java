/*
 * Collects crash dump files from a directory on a background thread, gives each a descriptive name
 * and sends them to a server as zipped multipart uploads. run renames any .dmp file that lacks the
 * DUMP prefix, rescans, sorts the names newest-first and uses the network type to choose which
 * files to upload and which to delete. Each queued dump is zipped with a JSON client-info file,
 * signed with an MD5 built from a server timestamp, and posted by uploadDump. The local dump is
 * deleted only after that whole chain succeeds. The two pending lists are instance state, reset at
 * the start of every run.
 */
package com.baidu.library;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public final class DumpUploader implements Runnable {
	private String serverUrl;
	private String deviceId;
	private String dumpDir;
	private String backupDir;
	private String kernelVersion;
	/**
	 * Both lists hold bare file names, not paths; each name is joined with dumpDir before it is
	 * deleted or zipped.
	 */
	private List pendingDelete;//删除文件
	private List pendingUpload;//提交服务器

	/**
	 * Reachable only through startUpload; the values are stored as given and read later by run.
	 */
	private DumpUploader(String url, String deviceId, String dmpDir,
			String backupDir, String ver) {
		this.pendingDelete = new LinkedList();
		this.pendingUpload = new LinkedList();
		this.serverUrl = url;
		this.deviceId = deviceId;
		this.dumpDir = dmpDir;
		this.backupDir = backupDir;
		this.kernelVersion = ver;
	}

	/**
	 * Posts the file at dmpFile as one multipart form part and returns 0 on a 2xx response, or -1
	 * after three failed attempts. Any exception is logged and starts the next attempt with no
	 * pause, including the IOException that HttpURLConnection raises when an error response's body
	 * is read.
	 */
	private int uploadDump(String dmpFile, String version /* kernel version */,
			String time, String sign) {
		int retry = 3;
		while (retry-- > 0) {
			try {
				// time must be the same server timestamp that went into sign in run, and
				// device_type=10 matches the 10 field hashed there.
				final String urlStr = "%s/rest/2.0/netdisk/dump?method=set&device_id=%s&device_type=10&time=%s&sign=%s&version=%s";
				URL url = new URL(String.format(urlStr, serverUrl, deviceId, time, sign, version));
				URLConnection conn = url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Accept-Encoding", "*/*");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=--MULTI-PARTS-FORM-DATA-BOUNDARY");
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setRequestProperty("User-Agent", "BugReport");
				conn.setConnectTimeout(3 * 1000);
				conn.setReadTimeout(3*1000);
				OutputStream out = conn.getOutputStream();
				InputStream dmpLocalInputStream = new FileInputStream(new File(
						dmpFile));
				try {
				// Under multipart rules each delimiter line is two hyphens plus the boundary
				// declared in Content-Type, so the declared --MULTI-PARTS-FORM-DATA-BOUNDARY
				// appears here with four leading hyphens.
				String boundaryMessage = "----MULTI-PARTS-FORM-DATA-BOUNDARY\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"filename\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n";
				out.write(boundaryMessage.getBytes("UTF-8"));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				// read returns -1 at end of file, which the bytes > 0 test treats as the stop; an
				// empty file writes no bytes between the part headers and the closing delimiter.
				bytes = dmpLocalInputStream.read(bufferOut);
				while (bytes > 0) {
					out.write(bufferOut, 0, bytes);
					out.flush();
					bytes = dmpLocalInputStream.read(bufferOut);
				}
				} finally {
					dmpLocalInputStream.close();
				}
				// The leading CRLF ends the file data, and the two trailing hyphens mark this as
				// the last part.
				final String endline = "\r\n----MULTI-PARTS-FORM-DATA-BOUNDARY--\r\n";
				out.write(endline.getBytes("UTF-8"));
				final int responseCode = ((HttpURLConnection) conn)
						.getResponseCode();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				try {
				String line;
				while ((line = reader.readLine()) != null) {
					Logger.log(String.format("upload response:%s", line));
				}
				} finally {
					reader.close();
				}
				// Integer division maps 200 to 299 onto 2; any other status falls through to the
				// next attempt, even though its body was already read and logged.
				if (responseCode / 100 == 2) {
					return 0;
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return -1;
	}

	/**
	 * Starts run on a new thread and returns 0 at once; the outcome of the scan and uploads is
	 * only logged and never returned to the caller.
	 */
	static int startUpload(String url, String deviceId, String dumpDir, String backUpDir, String dumpVer) {
		DumpUploader dumpUploader = new DumpUploader(url, deviceId, dumpDir, backUpDir, dumpVer);
		Thread dumpUploadThread = new Thread(dumpUploader);
		dumpUploadThread.start();
		return 0;
	}

	/**
	 * Writes each File from the iterator as a flat entry named by its bare file name, after
	 * replacing any file already at the target path. Each entry keeps its source's modification
	 * time; two inputs with the same name would make ZipOutputStream throw on the duplicate entry.
	 */
	private static File zipFiles(String file, Iterator files) throws IOException {
		File zipFile = new File(file);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		zipFile.createNewFile();

		FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				fileOutputStream);
		ZipOutputStream zipOutputStream = new ZipOutputStream(
				bufferedOutputStream);

		try {
		byte[] b = new byte[1024];
		while (files.hasNext()) {
			File f = (File) files.next();
			String fileName = f.getName();
			ZipEntry zipEntry = new ZipEntry(fileName);
			zipEntry.setTime(f.lastModified());
			FileInputStream inputStream = new FileInputStream(f);
			try {
			zipOutputStream.putNextEntry(zipEntry);
			int n = 0;
			while ((n = inputStream.read(b)) != -1) {
				zipOutputStream.write(b, 0, n);
			}
			zipOutputStream.closeEntry();
			} finally {
				inputStream.close();
			}
		}
		} finally {
			// Closing the zip stream writes the central directory and closes the buffered and file
			// streams beneath it, so the file becomes a complete archive only here.
			zipOutputStream.close();
		}
		return zipFile;
	}

	/**
	 * Asks the server for the timestamp used in the signature and upload URL, and returns it as a
	 * decimal string, or null after three attempts. A non-2xx status retries at once, an exception
	 * retries after a one-second sleep, and a reply without a dumptimestamp key also moves on to
	 * the next attempt.
	 */
	private String fetchDumpTimestamp() {
		int retry = 3;
		while (retry-- > 0) {
			try {
				final String urlStr = "%s/rest/2.0/netdisk/dumptimestamp?method=get";
				URL url = new URL(String.format(urlStr, serverUrl));
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(3 * 1000);
				conn.setReadTimeout(3 * 1000);
				if (((HttpURLConnection) conn).getResponseCode() / 100 != 2) {
					continue;
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				final StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				final JSONObject json = new JSONObject(sb.toString());
				final Iterator keys = json.keys();
				while (keys.hasNext()) {
					final String key = (String) keys.next();
					if (key.equals("dumptimestamp")) {
						// getInt needs a numeric value; for example {"dumptimestamp": 1500} yields
						// "1500".
						return String.valueOf(json.getInt(key));
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					Logger.logException(e1);
				}
			}
		}
		return null;
	}

	// 只对文件开头最多 512 字节计算 MD5
	private static String md5File(String file) {
		// A single read can return fewer than 512 bytes even for a larger file, and an empty file
		// gives n = -1, so nothing is hashed. The result is the digest as lowercase hex, or an
		// empty string when the file cannot be read.
		try {
			InputStream inputStream = new FileInputStream(new File(file));
			byte[] buf = new byte[512];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int n = inputStream.read(buf);
			if (n > 0) {
				md5.update(buf, 0, n);
			}
			inputStream.close();
			byte[] result = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				// %02X prints each signed byte as two unsigned hex digits, so -1 becomes FF; the
				// string is lowercased afterwards.
				sb.append(String.format("%02X", b));
			}

			return sb.toString().toLowerCase();
		} catch (IOException e) {
			Logger.logException(e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logException(e);
		}
		return "";
	}

	/**
	 * Copies the file byte for byte into backupDir under the same name, overwriting any earlier
	 * copy. It returns true or throws, so in run one failed copy ends the whole backup loop.
	 */
	private boolean copyToBackup(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
		OutputStream out = new FileOutputStream(backupDir + "/"
				+ file.getName());
		try {
		byte[] buf = new byte[1024];
		int n = 0;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		} finally {
			out.close();
		}
		} finally {
			in.close();
		}
		return true;
	}

	/**
	 * Hashes the UTF-8 bytes of str and returns the digest as 32 lowercase hex digits, or an empty
	 * string if hashing throws.
	 */
	private static String md5String(String str) {
		String ret = "";
		try {
			final byte[] source = str.getBytes("UTF-8");
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(source, 0, source.length);
			final byte[] result = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				sb.append(String.format("%02X", b));
			}
			ret = sb.toString().toLowerCase();
		} catch (Exception e) {
			Logger.logException(e);
		}
		return ret;
	}

	/**
	 * Returns true only when the file existed and File.delete reported success; a missing file
	 * gives false without logging.
	 */
	private static boolean deleteFile(String filepath) {
		boolean r = false;
		File file = new File(filepath);
		try {
			if (file.exists()) {
				r = file.delete();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return r;
	}

	/**
	 * Synchronized, so runs on one instance cannot interleave their use of the pending lists; each
	 * startUpload call creates its own instance, so the lock only orders runs of that object.
	 */
	public synchronized void run() {
		try {
			// Cleared first so that names from an earlier run on the same instance are not deleted
			// or uploaded again.
			pendingDelete.clear();
			pendingUpload.clear();
			// listFiles returns null when dumpDir is not a readable directory; the loop then
			// throws, and the outer catch logs the error and ends the run.
			final File[] dumps = new File(dumpDir).listFiles(new DmpFileFilter());
			for (File f: dumps) {
				if (!f.getName().startsWith("DUMP")) {
					StringBuilder sb = new StringBuilder(44);
					sb.append("DUMP").append(kernelVersion).append("__").append(
							new SimpleDateFormat("yy-MM-dd-HH-mm-ss-SSS").format(new Date())).append("__").append(
									P2P.getInstance().getUserId()).append("__").append(f.getName());
					f.renameTo(new File(f.getParent() + "/" + sb.toString()));
				}
			}
			// Listed again because the renames changed the names, and the first array still holds
			// the old File objects.
			final File[] fileList = new File(dumpDir).listFiles(new DmpScanFilter());
			// Descending name order puts, within one kernel version, the most recently renamed
			// dumps first; the keep-eight rule below depends on this order.
			Arrays.sort(fileList, new FileNameDescComparator());
			for (File f: fileList) {
				try {
					Logger.log("scan:" + f.getName());
				} catch (Exception e) {
					Logger.logException(e);
				}				
			}
			// On WIFI every DUMP file is queued for upload and any other file is queued for
			// deletion. On other networks nothing is uploaded: the first eight names after sorting
			// are kept for a later run and the rest are deleted, so 11 dumps lose indices 8 to 10.
			if (P2P.getInstance().testNetwork().equals("WIFI")) {
				for (File f: fileList) {
					if (f.getName().startsWith("DUMP")) {
						pendingUpload.add(f.getName());
					} else {
						pendingDelete.add(f.getName());
					}
				}
			} else {
				if (fileList.length > 8) {
					for (int i = 8; i < fileList.length; i++) {
						pendingDelete.add(fileList[i].getName());
					}
				}
			}
			//备份到backup目录
			if (Logger.getInstance().isDebug()) {
				try {
					for (File f: fileList) {
						copyToBackup(f);
					}					
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
			for (Object name: pendingDelete) {
				Logger.log("delete:" + name);
				deleteFile(dumpDir + "/" + name);
			}
			for (Object fileNameObj: pendingUpload) {
				String fileName = (String)fileNameObj;
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("kernel_version", kernelVersion);
				// split("_") cuts at the first underscore, so for a renamed file this stores DUMP
				// plus the kernel version, for example DUMP1.2.3.4.
				jsonObj.put("timestamp", fileName.split("_")[0]);
				// The network is tested again for each file, so this label can differ from the
				// result that built the lists.
				if (P2P.getInstance().testNetwork().equals("WIFI")) {
					jsonObj.put("network_type", "WIFI");
					jsonObj.put("unreport_dmp_count", 0);
				} else {
					jsonObj.put("network_type", "NO_WIFI");
					jsonObj.put("unreport_dmp_count", pendingDelete.size());
				}
				jsonObj.put("jar_version", P2P.getInstance().getJarVersion());
				jsonObj.put("device_id", P2P.getInstance().getDeviceID());
				jsonObj.put("user_id", P2P.getInstance().getUserId());
				jsonObj.put("user_agent", P2P.getInstance().getUserAgent());
				jsonObj.put("app_info", P2P.getInstance().getAppInfo());
				// The client info sits beside the dump as <name>.clientInfo and is zipped with it;
				// FileWriter truncates any earlier content.
				String clientInfoFilePath = dumpDir + "/" + fileName + ".clientInfo";
				File clientInfoFile = new File(clientInfoFilePath);
				if (!clientInfoFile.exists()) {
					clientInfoFile.createNewFile();
				}
				FileWriter fileWriter = new FileWriter(clientInfoFile);
				fileWriter.write(jsonObj.toString());
				fileWriter.flush();
				fileWriter.close();
				final List files = new LinkedList();
				files.add(clientInfoFile);
				files.add(new File(dumpDir + "/" + fileName));
				boolean succeeded = true;
				final String zipFilePath = dumpDir + "/" + fileName + ".zip";
				File zipFile = zipFiles(zipFilePath, files.iterator());
				if (null == zipFile) {
					deleteFile(clientInfoFile.getAbsolutePath());
					succeeded = false;
				} else {

					String version = kernelVersion;
					String timestamp = fetchDumpTimestamp();
					if (null == timestamp) {
						succeeded = false;
					} else {
						// The signature input is the MD5 of the zip's first 512 bytes, the device
						// id, device type 10 and the server timestamp, joined by ^. For example
						// <md5>^dev42^10^1500 is then hashed again into 32 lowercase hex digits.
						String sign = md5File(zipFilePath) + "^";
						sign += deviceId + "^";
						sign += "10" + "^";
						sign += timestamp;
						sign = md5String(sign);						
						if (uploadDump(zipFilePath, version, timestamp, sign) != 0) {
							succeeded = false;
						}
						deleteFile(zipFilePath);
						deleteFile(clientInfoFile.getAbsolutePath());
					}
				}
				// Only a complete success deletes the dump, so a failed upload leaves the file in
				// place to be tried again on a later run.
				if (succeeded) {
					Logger.log("upload:" + fileName + ";delete:" + succeeded);
					deleteFile(dumpDir + "/" + fileName);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
