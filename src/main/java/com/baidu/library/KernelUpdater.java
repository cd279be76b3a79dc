/*
 * Downloads a module update manifest on a background thread and replaces library files in libDir
 * with newer gzip-compressed builds. run reads the manifest saved last time as the local module
 * record, overwrites that same file with a fresh download, reads it again as the remote record,
 * and then calls updateModules. For each remote module, needsUpdate decides using jar-version
 * prefixes, optional only_from and not_from lists, and a four-part version comparison. An update
 * moves the old file to a .p2p.old backup, downloads, checks the MD5 and decompresses, and it
 * restores the backup when one of these steps fails. Outcomes are reported as numeric status codes
 * through P2P.staticReport.
 */
package com.baidu.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KernelUpdater implements Runnable {
	static {
		new ReentrantLock();
	}
	private String currentVersion;
	private String updateUrl;
	private String updateInfoPath;
	private String libDir;
	/**
	 * Maps each module key to a map of its string fields, such as name, version, jar, url, md5,
	 * only_from and not_from, as parsed by readUpdateInfo.
	 */
	private Map remoteModules;
	private final static String clientType = P2P.getClientType();
	/**
	 * Built from the previously saved manifest plus a forced android-p2p entry for the running
	 * kernel; readUpdateInfo can set it to null until run replaces it.
	 */
	private Map localModules;

	private KernelUpdater(final String kernelVersion, final String url, final String dataDir, final String libDir) {
		remoteModules = new HashMap();
		localModules = new HashMap();
		currentVersion = kernelVersion;
		this.updateUrl = url;
		// The same file holds the previous manifest until downloadUpdateInfo overwrites it, which
		// is why run reads it before downloading.
		updateInfoPath = String.format("%s/kernelupdate.json", dataDir);
		this.libDir = libDir;
		StringBuilder builder = new StringBuilder();
		builder.append("update:");
		builder.append("currentVersion:").append(currentVersion).append(";");
		builder.append("jarVersion:2.0.12.1;");
		Logger.log(builder.toString());
	}

	/**
	 * 比较两个版本号（四段数字）
	 * 
	 * @param v1
	 *            第一个版本号
	 * @param v2
	 *            第二个版本号
	 * @return 如果v1比v2旧，返回-1；等于，返回0；否则返回1
	 */
	static int compareVersions(String v1, String v2) {
		return compareVersionPrefix(v1, v2, 4);
	}
	
	/**
	 * 比较两个版本号的前缀
	 * @param v1 第一个版本号
	 * @param v2 第二个版本号
	 * @param splitCount 比较的前缀
	 */
	static int compareVersionPrefix(String v1, String v2, int splitCount) {
		int ret = 0;
		final String[] v1s = v1.split("\\.");
		final String[] v2s = v2.split("\\.");
		for (int i = 0; i < splitCount; i++) {
			final int num1 = Integer.valueOf(v1s[i]);
			final int num2 = Integer.valueOf(v2s[i]);
			if (num1 < num2) {
				ret = -1;
				break;
			}
			if (num1 > num2) {
				ret = 1;
				break;
			}
		}
		return ret;
	}

	/**
	 * @param kernelVersion
	 *            当前内核版本号
	 * @param url
	 *            升级信息的url
	 */
	static int startUpdate(String kernelVersion, String url, String dataDir, String libDir) {
		// Runs the update on a new thread and returns 0 at once; outcomes reach others only
		// through logs and reportResult.
		KernelUpdater updater = new KernelUpdater(kernelVersion, url, dataDir, libDir);
		Thread updateThread = new Thread(updater);
		updateThread.start();
		return 0;
	}

	/**
	 * Status codes used in this class are 1 for a failed manifest download, 2 for a failed module
	 * download, 3 for a module that needs no update, 4 for an MD5 mismatch and 5 for an empty or
	 * unreadable manifest. Fields are separated by @#.
	 */
	private static void reportResult(int status, String failUrl) {
		String reportStr = "op=p2p@#type=update_so@#result=" + status + "@#failed_url=" + failUrl;
		P2P.staticReport(reportStr);
	}

	/**
	 * Saves the manifest to updateInfoPath, overwriting the previous copy, and returns true once
	 * the body is written. A non-2xx status returns false without a retry, while an exception is
	 * logged and retried for up to three attempts with no pause.
	 */
	private boolean downloadUpdateInfo() {
		int retry = 3;
		final StringBuilder strBuilder = new StringBuilder(256);
		strBuilder.append("ver=");
		strBuilder.append("0.0.0.0");
		strBuilder.append(";");
		strBuilder.append("clienttype=");
		strBuilder.append(clientType);
		strBuilder.append(";");
		strBuilder.append("channel=default;");
		strBuilder.append("udxml_md5=");
		strBuilder.append("0");
		strBuilder.append(";");
		strBuilder.append("update_type=auto");

		final String pragmaString = strBuilder.toString();
		while (retry-- > 0) {
			try {
				URL u = new URL(updateUrl);
				URLConnection conn = u.openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Pragma", pragmaString);
				conn.setConnectTimeout(3 * 1000);
				conn.setReadTimeout(3 * 1000);
				final int responseCode = ((HttpURLConnection) conn).getResponseCode();
				if (responseCode / 100 != 2) {
					return false;
				}
				((HttpURLConnection) conn).getResponseCode();
				InputStream inputStream = conn.getInputStream();
				try {
					byte[] buf = new byte[4096];
					int readCount = 0;
					OutputStream fileOut = new FileOutputStream(updateInfoPath);
					try {
						while ((readCount = inputStream.read(buf)) != -1) {
							fileOut.write(buf, 0, readCount);
						}
					} finally {
						fileOut.close();
					}
				} finally {
					inputStream.close();
				}
				return true;
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return false;
	}

	/**
	 * Returns true only if the file existed and was deleted; exceptions are swallowed without
	 * logging.
	 */
	private static boolean deleteFile(String filepath) {
		boolean r = false;
		File file = new File(filepath);
		try {
			if (file.exists()) {
				r = file.delete();
			}
		} catch (Exception e) {

		}
		return r;
	}

	private boolean needsUpdate(String name, Map updateInfoItem) {
		try {
			String remoteSoName = (String)updateInfoItem.get("name");
			String remoteSoVersion = (String)updateInfoItem.get("version");
			Logger.log("updateInfo:" +updateInfoItem.toString());
			Logger.log("currentInfo:" + localModules.toString());
			Logger.log("moduleName:" + name);
			
			int ret;
			boolean bb = false;
			if(localModules == null){
				bb = true;
			}else if(!localModules.containsKey(name)){//本地没有这个模板
				bb = true;
			}else if(((Map)localModules.get(name)).containsKey("name") && ((String)((Map)localModules.get(name)).get("name")).equals(remoteSoName)){//本地有这个模板，且名称相同
				String localSoVersion,localClientVersion;
				// For the kernel library, both versions come from the running code and not from
				// the saved manifest: currentVersion and the fixed jar version 2.0.12.1.
				if("libjni-kernel.so".equals(((Map)localModules.get(name)).get("name"))){
					 localSoVersion = currentVersion;
					 localClientVersion = "2.0.12.1";
					 
				}else{
					 localSoVersion = (String)((Map)localModules.get(name)).get("version");
					 localClientVersion = (String)((Map)localModules.get(name)).get("jar");
				}
				
				String remoteClientVersion = "0.0.0.0";
				ret = compareVersionPrefix(localClientVersion,updateInfoItem.containsKey("jar") ? (String) updateInfoItem
						.get("jar") : remoteClientVersion ,3);
				if(0 != ret){//跟外部版本用前三位进行比较,若不同不更新,返回false
					return false;
				}else{
					// When only_from is present its answer is final: the update goes ahead only if
					// the local version is listed, and neither not_from nor the version order is
					// checked. A malformed list is logged and falls through to the checks below.
					if(updateInfoItem.containsKey("only_from")){
						try{
							String vVersions = (String)updateInfoItem.get("only_from");
							return matchesVersionList(localSoVersion,vVersions);
						}catch(JSONException e){
							Logger.logException(e);
						}
					}
					if(updateInfoItem.containsKey("not_from")){
						try{
							String hVersions = (String)updateInfoItem.get("not_from");
							if(matchesVersionList(localSoVersion,hVersions)){
								return false;
							}
						}catch(JSONException e){
							Logger.logException(e);
						}
					}
					// Without a list decision, the update happens only when the local version is
					// strictly older across all four segments.
					bb = (compareVersions(localSoVersion, remoteSoVersion) < 0);
				}
			
			}else{
				bb = true;
			}
			return bb;
		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	/**
	 * Parses the manifest into a map from module key to a map of its string fields, or returns
	 * null when the file cannot be created, read or parsed. createNewFile makes an empty file on
	 * first use, and empty text fails JSON parsing, so the first run yields null. A read error
	 * deletes the file.
	 */
	@SuppressWarnings("unchecked")
	private Map readUpdateInfo() {
		File file = new File(updateInfoPath);
		try {
			file.createNewFile();
			if (!file.exists()) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		String content = "";
		try {
			BufferedReader r = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = r.readLine()) != null) {
					content += line;
				}
			} finally {
				r.close();
			}
		} catch (Exception e) {
			file.delete();
			return null;
		}
		Map ret = null;
		try {
			ret = new HashMap();
			JSONObject jo = new JSONObject(content);
			Iterator keys = jo.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Each top-level value must itself be an object; a single non-object value makes
				// the whole parse return null.
				JSONObject value = jo.getJSONObject(key);
				Map moduleInfo = new HashMap();
				Iterator moduleKeys = value.keys();
				while (moduleKeys.hasNext()) {
					String moduleKey = (String) moduleKeys.next();
					String va = value.getString(moduleKey);
					moduleInfo.put(moduleKey, va);
				}
				ret.put(key, moduleInfo);
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns true when the source does not exist, so a module missing from libDir still goes on
	 * to download; it returns false only when renameTo fails or throws.
	 */
	private static boolean renameFile(String oldname, String newname) {
		boolean r = true;
		File f = new File(oldname);
		try {
			if (f.exists()) {
				if (!f.renameTo(new File(newname))) {
					r = false;
					Logger.log(String.format("rename %s to %s failed", oldname,
							newname));
				}
			}
		} catch (Exception e) {
			r = false;
		}
		return r;
	}

	/**
	 * Handles every remote module on its own: an exception or a failed step for one module is
	 * logged or reported, and the loop moves on to the next. The target is first moved to
	 * <name>.p2p.old so that each failure path can rename it back; success deletes both the backup
	 * and the .gz. The return value is true in every case.
	 */
	private boolean updateModules() {
		final Set<Map.Entry> pairs = remoteModules.entrySet();
		for (final Map.Entry pair: pairs) {
			try {
				final Map moduleInfo = (Map) pair.getValue();
				if (needsUpdate((String) pair.getKey(), moduleInfo)) {
					final String libName  = (String) moduleInfo.get("name");
					final String toUpdate = libDir + "/" + libName;
					// Rejects manifest names that resolve outside libDir, such as ../other.so,
					// before any file is touched.
					if (!isWithinDir(libDir, toUpdate)) {
						Logger.log(String.format("invalid module name %s", libName));
						continue;
					}
					
					final String updateUrl = (String) moduleInfo.get("url");
					final String md5 = (String) moduleInfo.get("md5");
					final String bak = toUpdate + ".p2p.old";
					final String gz = toUpdate + ".gz";
					if (!renameFile(toUpdate, bak)) {
						continue;
					}
					if (!downloadFile(updateUrl, gz)) {
						reportResult(2, updateUrl);
						if (!renameFile(bak, toUpdate)) {
							Logger.log("restore back up failed");
						}
						continue;
					}
					// The digest from SoManager.computeMd5 is compared without regard to case, so
					// an upper-case md5 field still matches. The backup is restored only after the
					// bad download has been deleted.
					if (!SoManager.computeMd5(gz).toUpperCase().equals(md5.toUpperCase())) {
						reportResult(4, updateUrl);
						if (deleteFile(gz)) {
							if (!renameFile(bak, toUpdate)) {
								Logger.log("restore back up failed");
							}
						}
						continue;
					}
					// The partly written target is removed first so that the backup can take its
					// name again.
					if (!gunzipFile(gz, toUpdate)) {
						deleteFile(toUpdate);
						if (!renameFile(bak, toUpdate)) {
							Logger.log("restore back up failed");
						}
						deleteFile(gz);
						continue;
					}
					deleteFile(bak);
					deleteFile(gz);
				} else {
					reportResult(3, "");
				}
			} catch (final Exception e) {
				Logger.logException(e);
			}
		}
		return Boolean.valueOf(true);
	}

	/**
	 * Canonical paths resolve .. and symbolic links. The trailing separator keeps a sibling with
	 * the same prefix from passing: a base of /data/lib/ rejects /data/library/x.so.
	 */
	private static boolean isWithinDir(String dir, String path) throws IOException {
		String base = new File(dir + "/").getCanonicalPath();
		final String target = new File(path).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.startsWith(base);
	}

	/**
	 * Saves the response body to localPath and returns true. A non-2xx status returns false at
	 * once; exceptions are retried after a one-second sleep, for up to three attempts.
	 */
	private static boolean downloadFile(String url, String localPath) {
		int retry = 3;
		while (retry-- > 0) {
			try {
				final URL u = new URL(url);
				final URLConnection conn = u.openConnection();
				conn.setRequestProperty("Accept", "*/*");
				conn.setConnectTimeout(3 * 1000);
				conn.setReadTimeout(3 * 1000);
				if (((HttpURLConnection) conn).getResponseCode() / 100 != 2) {
					return false;
				}
				InputStream is = conn.getInputStream();
				try {
					final byte[] buf = new byte[4096];
					int readCount = 0;
					OutputStream out = new FileOutputStream(localPath);
					try {
						while ((readCount = is.read(buf)) != -1) {
							out.write(buf, 0, readCount);
						}
					} finally {
						out.close();
					}
				} finally {
					is.close();
				}
				return true;
			} catch (Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					Logger.logException(e1);
				}
			}
		}
		return false;
	}

	/**
	 * Decompresses source into dest, overwriting it, and returns false on any IOException. gzin
	 * first refers to the plain file stream, so if the GZIPInputStream constructor rejects the
	 * header, the finally block still closes the file.
	 */
	private static boolean gunzipFile(String source, String dest) {
		final byte[] buf = new byte[4096];
		try {
			InputStream gzin = new FileInputStream(source);
			FileOutputStream fos = null;
			try {
				gzin = new GZIPInputStream(gzin);
				fos = new FileOutputStream(dest);
				int len;
				while ((len = gzin.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
			} finally {
				gzin.close();
				if (fos != null) {
					fos.close();
				}
			}
			return true;
		} catch (IOException e) {
			Logger.logException(e);
		}
		return false;
	}
	
	// versions 是 JSON 数组，元素为单个版本号或 "低版本-高版本" 区间
	private boolean matchesVersionList(String localVersion ,String versions) throws JSONException {
		JSONArray versionArray = new JSONArray(versions);
		Vector<String> storeData = new Vector<String>();
		for(int j = 0; j < versionArray.length(); j++){
			storeData.add(versionArray.getString(j));
		}
		for(int i = 0; i < storeData.size(); i++){
			String entry = storeData.elementAt(i);
			if(entry.contains("-")){
				String lowerVersion = entry.split("-")[0];
				String upperVersion = entry.split("-")[1];
				if(compareVersions(lowerVersion,localVersion) <= 0 && compareVersions(localVersion,upperVersion) <= 0){
					return true;
				}
			}else {
				if(0 == compareVersions(entry,localVersion)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Order matters here: leftover .p2p.old backups are removed, the old manifest is read as local
	 * state before downloadUpdateInfo overwrites it, and remote state is read from the new file
	 * afterwards. If the download fails, the run stops with status 1 and no module is touched.
	 */
	public final synchronized void run() {
		// libDir must be an existing directory; otherwise listFiles returns null and this loop
		// throws before any update step.
		final File[] files = new File(libDir).listFiles(new P2pOldFilter());
		for (final File file: files) {
			file.delete();
		}
		localModules = readUpdateInfo();
		if (!downloadUpdateInfo()) {
			reportResult(1, updateUrl);
			return;
		}
		if (null == localModules) {
			localModules = new HashMap();
		}
		// The android-p2p entry is always replaced with the running kernel's name, version and
		// jar, so needsUpdate checks the kernel library against the code actually loaded and not
		// against the saved manifest.
		final Map am = new HashMap();
		am.put("name", "libjni-kernel.so");
		am.put("version", currentVersion);
		am.put("jar", "2.0.12.1");
		if (localModules.containsKey("android-p2p")) {
			localModules.remove("android-p2p");
		}
		localModules.put("android-p2p", am);
		remoteModules = readUpdateInfo();
		// An empty object or an unparsable download ends the run with status 5.
		if (null == remoteModules || 0 == remoteModules.size()) {
			reportResult(5, updateUrl);
			return;
		}
		updateModules();
	}
}
