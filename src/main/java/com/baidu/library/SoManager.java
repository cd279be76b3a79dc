/*
 * Chooses and loads the native kernel library, using settings kept in the "so-update" section of a
 * JSON config file. The constructor reads that section, and writes a default one when it is
 * missing or incomplete. loadKernel then prefers an app-downloaded library, or else an update copy
 * in the app data dir. Each of these must pass version checks against the preinstalled library,
 * and the app copy must also match its MD5. Otherwise the installed jni-kernel library is loaded.
 * The setters rewrite only the config file, not the fields loadKernel reads, so their changes
 * apply from the next construction.
 */
package com.baidu.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class SoManager {

	/**
	 * These three fields come from the config once, in the constructor, and the setters do not
	 * update them.
	 */
	private boolean useAppDownloadedSo;
	private String appDownloadedSoPath;
	private String appDownloadedSoMd5;
	private final String configPath;
	/**
	 * Path of the library loaded from a file, or null when the installed library was loaded by
	 * name; cleanOldSo keeps the file with this name.
	 */
	private String loadedSoPath;
	final P2P p2p;

	SoManager(P2P p2pInstance, String configurationPath) {
		p2p = p2pInstance;
		useAppDownloadedSo = false;
		appDownloadedSoPath = null;
		appDownloadedSoMd5 = null;
		loadedSoPath = null;
		boolean isParseSucceed = true;
		configPath = configurationPath;
		// A null result is treated as an empty config, which takes the default-writing path below.
		JSONObject cfg = p2p.readJsonObjectFromFile(configPath, true);
		if (cfg == null)
			cfg = new JSONObject();

		try {
			// getBoolean and getString throw when a key is absent or has the wrong type; the catch
			// then resets all three fields and marks the parse failed.
			if (cfg.has("so-update")) {
				JSONObject cfgSoUpdate = cfg.getJSONObject("so-update");
				useAppDownloadedSo = cfgSoUpdate
						.getBoolean("use-app-downloaded-so");
				appDownloadedSoPath = cfgSoUpdate
						.getString("app-downloaded-so-path");
				appDownloadedSoMd5 = cfgSoUpdate
						.getString("app-downloaded-so-md5");
				isParseSucceed = true;
				Logger.log(String.format("load %s succeed", configPath));
			} else {
				isParseSucceed = false;
			}
		} catch (Exception e) {
			useAppDownloadedSo = false;
			appDownloadedSoPath = null;
			appDownloadedSoMd5 = null;
			isParseSucceed = false;
		}

		// Write a default "so-update" section when none could be read
		if (!isParseSucceed) {
			try {
				JSONObject cfgSoUpdate = new JSONObject();
				cfgSoUpdate.put("use-app-downloaded-so", useAppDownloadedSo);
				// String.valueOf turns a null path or MD5 into the text "null", which is what the
				// default section stores and later reads back.
				cfgSoUpdate.put("app-downloaded-so-path",
						String.valueOf(appDownloadedSoPath));
				cfgSoUpdate.put("app-downloaded-so-md5",
						String.valueOf(appDownloadedSoMd5));

				cfg.put("so-update", cfgSoUpdate);
				p2p.writeJsonObjectToFile(configPath, cfg, true);
				Logger.log(String.format("default %s succeed", configPath));
			} catch (Exception e) {
				Logger.log(String.format("default %s failed", configPath));
			}
		}
	}

	/**
	 * Hashes the file in 1024-byte chunks and returns 32 upper-case hex digits; a byte 0x0A, for
	 * example, becomes "0A". Any read error returns "0", which never equals a 32-digit digest.
	 */
	static String computeMd5(String filePath) {
		try {
			InputStream is = new FileInputStream(new File(filePath));
			byte[] buffer = new byte[1024];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int numRead = 0;
			do {
				numRead = is.read(buffer);
				if (numRead > 0) {
					md5.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			is.close();
			byte[] md5sum = md5.digest();
			StringBuilder result = new StringBuilder();
			for (byte b : md5sum) {
				result.append(String.format("%02X", b));
			}
			return result.toString();
		} catch (IOException e) {
			Logger.logException(e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logException(e);
		}
		return "0";
	}

	/**
	 * Keeps the loaded library and the newest one, matched by file name only, and deletes the
	 * other p2psdk_ files. The path must have an existing parent directory, or getParentFile or
	 * listFiles yields null.
	 */
	private void cleanOldSo(String appDownloadedSoPath) {
		File file = new File(appDownloadedSoPath);
		File[] sos = file.getParentFile().listFiles(new SoFileFilter());
		File loadedFile = null;
		if (loadedSoPath != null) {
			loadedFile = new File(loadedSoPath);
		}

		// Keep the library in use and the newest one, delete the rest
		for (File f : sos) {
			Logger.log(String.format("so in update folder:%s",
					f.getAbsolutePath()));

			if (loadedFile != null
					&& f.getName().compareTo(loadedFile.getName()) == 0) {
				Logger.log(String.format("so in using:%s", f.getAbsolutePath()));
				continue;
			}
			if (f.getName().compareTo(file.getName()) == 0) {
				Logger.log(String.format("so in latest:%s", f.getAbsolutePath()));
				continue;
			}
			Logger.log(String.format("delete %s, %b", f.getAbsolutePath(),
					f.delete()));
		}
	}

	/**
	 * Replaces the path and MD5 in the so-update section and keeps its use flag. If that section
	 * cannot be read, a new section without the flag is written. With a null path, put drops the
	 * key, so the next construction writes defaults again.
	 */
	public void setAppDownloadedSo(String path, String md5) {
		Logger.log(new StringBuilder().append("SoManager:setAppDownloadedSoPath|").append("path=").append(path).append(";")
				.append("md5=").append(md5).toString());
		JSONObject cfg = p2p.readJsonObjectFromFile(configPath, true);
		if (cfg == null)
			cfg = new JSONObject();

		JSONObject cfgSoUpdate;
		try {
			cfgSoUpdate = cfg.getJSONObject("so-update");
			cfg.remove("so-udpate");
			cfgSoUpdate.remove("app-downloaded-so-path");
			cfgSoUpdate.remove("app-downloaded-so-md5");
		} catch (Exception e) {
			cfgSoUpdate = new JSONObject();
		}

		try {
			cfgSoUpdate.put("app-downloaded-so-path", path);
			cfgSoUpdate.put("app-downloaded-so-md5", md5);
			cfg.put("so-update", cfgSoUpdate);
			p2p.writeJsonObjectToFile(configPath, cfg, true);
		} catch (Exception e) {
			Logger.log(String.format("put %s into update.cfg failed", path));
		}

		// Cleanup runs after the config is written, so even a failed write still prunes old
		// libraries beside the new path.
		if (path != null) {
			cleanOldSo(path);
		}
	}

	/**
	 * Rewrites only the use flag and keeps the stored path and MD5; the new value is used by
	 * loadKernel only after a new SoManager reads the file.
	 */
	public void setUseAppDownloadedSo(boolean bllIsUsed) {
		Logger.log(new StringBuilder().append("SoManager:setUseAppDownloadedSoConfig|")
				.append("set=").append(bllIsUsed).toString());
		JSONObject cfg = p2p.readJsonObjectFromFile(configPath, true);
		if (cfg == null)
			cfg = new JSONObject();

		JSONObject cfgSoUpdate;
		try {
			cfgSoUpdate = cfg.getJSONObject("so-update");
			cfg.remove("so-udpate");
			cfgSoUpdate.remove("use-app-downloaded-so");
		} catch (Exception e) {
			cfgSoUpdate = new JSONObject();
		}

		try {
			cfgSoUpdate.put("use-app-downloaded-so", bllIsUsed);
			cfg.put("so-update", cfgSoUpdate);
			p2p.writeJsonObjectToFile(configPath, cfg, true);
		} catch (Exception e) {
			Logger.log(String.format("set %s into update.cfg failed", bllIsUsed));
		}
	}

	/**
	 * Loads exactly one library, then records its path for cleanOldSo. A failure in System.load or
	 * loadLibrary is an Error and propagates; the method itself always returns true.
	 */
	protected boolean loadKernel() {
		boolean alreadyLoadSo = false;
		Logger.log(String.format("load kernel:useAppDownloadedSo=%b",
				useAppDownloadedSo));
		if (useAppDownloadedSo) {
			boolean installedFileExist = new File(appDownloadedSoPath).exists();
			if (installedFileExist) {
				String appDownloadedSoVersion = p2p.getSoVersion(appDownloadedSoPath);
				Logger.log(String.format(
						"app downloaded so version %s, skip jar checking",
						appDownloadedSoVersion));
				String preInstalledJniKernelPath = String
						.format("%s/%s", String.format("%s/lib",
								p2p.context.getApplicationInfo().dataDir),
								"libjni-kernel.so");
				String preInstalledSoVersion = p2p
						.getSoVersion(preInstalledJniKernelPath);
				if (KernelUpdater.compareVersions(appDownloadedSoVersion, preInstalledSoVersion) >= 0) {
					Logger.log("app download so version > installed");
					String installedSoMd5 = computeMd5(appDownloadedSoPath);
					// The MD5 comparison ignores letter case, so a lower-case stored digest still
					// matches computeMd5's upper-case output.
					if (installedSoMd5.toUpperCase().equals(
							appDownloadedSoMd5.toUpperCase())) {
						alreadyLoadSo = true;
					} else {
						StringBuilder strInfo = new StringBuilder();
						strInfo.append("app downloaded").append(appDownloadedSoPath)
								.append(" md5=")
								.append(installedSoMd5.toUpperCase())
								.append(" expected=")
								.append(appDownloadedSoMd5.toUpperCase());
						Logger.log(strInfo.toString());
					}
				}
			} else {
				Logger.log(String.format("app downloaded %s not exit",
						appDownloadedSoPath));
			}
			// Any failed check, whether the file is missing, older, or has the wrong MD5, falls
			// back to the installed library loaded by name.
			if (alreadyLoadSo) {
				Logger.log("load app downloaded library");
				System.load(appDownloadedSoPath);
				loadedSoPath = appDownloadedSoPath;
			} else {
				Logger.log("load installed library");
				System.loadLibrary("jni-kernel");
				loadedSoPath = null;
			}
		} else {
			String updateJniKernelPath = String.format("%s/%s",
					p2p.getAppDataDir(), "libjni-kernel.so");
			File fileUpdateJniKernelPath = new File(updateJniKernelPath);
			boolean updateFileExist = false;
			String updateJniKernelVersion = "0.0.0.0";
			if (fileUpdateJniKernelPath.exists()) {
				updateJniKernelVersion = p2p.getSoVersion(updateJniKernelPath);
				updateFileExist = (0 == KernelUpdater
						.compareVersionPrefix(updateJniKernelVersion,
								"2.0.12.1", 3));
				Logger.log(String.format("%s match jar: + %b",
						updateJniKernelPath, updateFileExist));
			} else {
				Logger.log(String.format("%s not exits", fileUpdateJniKernelPath));
			}

			if (updateFileExist) {
				String preInstalledJniKernelPath = String
						.format("%s/%s", String.format("%s/lib",
								p2p.context.getApplicationInfo().dataDir),
								"libjni-kernel.so");
				String preInstalledJniKernelVersion = p2p
						.getSoVersion(preInstalledJniKernelPath);
				if (KernelUpdater.compareVersions(updateJniKernelVersion, preInstalledJniKernelVersion) >= 0) {
					alreadyLoadSo = true;
				}
			} else {
				Logger.log(String.format(
						"so version %s not match jar version %s",
						updateJniKernelVersion, "2.0.12.1"));
			}
			if (alreadyLoadSo) {
				Logger.log("load update library");
				System.load(updateJniKernelPath);
				loadedSoPath = updateJniKernelPath;
			} else {
				Logger.log("load installed library");
				System.loadLibrary("jni-kernel");
				loadedSoPath = null;
			}
			// nativeGetVersion is called only after one of the two loads above has succeeded, so
			// the native method is bound by then.
			Logger.log(new StringBuilder().append("load kernel version:").append(p2p.nativeGetVersion()).toString());
		}
		return true;
	}

	/**
	 * P2P's update runs only when the app-downloaded library is disabled.
	 */
	public void checkUpdate() {
		if (!useAppDownloadedSo) {
			P2P.getInstance().update();
		}
	}
}
