/*
 * Queries the package manager and APK files for package facts such as signing certificates,
 * installed and launchable applications, and uids, and can also start the system installer for an
 * APK file. getInstalledApps filters the installed list by flags and, on request, by the package
 * names from getLauncherPackages; getUserApps and getLaunchableUserApps only fix its two switches.
 * Signature data comes either from an APK's jar entries through readCertificates or from the
 * package manager through getSignatureBytes, and then goes through one of two encoders.
 */
package com.baidu.netdisA.kernel.device.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.encode.ByteEncoder;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PackageUtils {

    /**
     * Encodes the first certificate that signed the APK's AndroidManifest.xml entry. Returns null
     * when the file cannot be opened, the entry is missing, it has no certificates or encoding
     * fails. The JarFile is closed in finally, including after the early return.
     */
    public static String getApkSignature(String apkPath) {
        String signature = null;
        Certificate[] certs = null;
        JarFile jar = null;
        // One 8 KB buffer that readCertificates reuses while it drains the entry.
        byte readBuffer[] = new byte[8192];
        try {
            jar = new JarFile(apkPath);
            JarEntry jarEntry = jar.getJarEntry("AndroidManifest.xml");
            if (jarEntry == null) {
                return signature;
            }

            certs = readCertificates(jar, jarEntry, readBuffer);
            if (certs != null && certs.length > 0) {
                signature = ByteEncoder.encode(certs[0].getEncoded());
            }

            return signature;

        } catch (CertificateEncodingException e) {
            e.getMessage();
            return signature;
        } catch (IOException e) {
            e.getMessage();
            return signature;
        } finally {
            try {
                if (jar != null) {
                    jar.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * 获取用户手动安装的应用
     */
    public static ArrayList<ApplicationInfo> getUserApps(Context context) {
        return getInstalledApps(context, false, false);
    }

    /**
     * 获取已安装的应用
     */
    public static ArrayList<ApplicationInfo> getInstalledApps(Context context,
            boolean excludeSysUpdates, boolean limitToLaunchable) {
        ArrayList<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        // An empty package list gives an empty result, before the launcher packages are fetched.
        if (CollectionUtils.isCollectionEmpty(packages))
            return installedApps;

        ArrayList<String> launcherApps = null;

        if (limitToLaunchable) {
            // Fetched once before the loop. When limitToLaunchable is false, launcherApps stays
            // null and is never read, because the && below stops before contains.
            launcherApps = getLauncherPackages(context);
        }
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo app = packageInfo.applicationInfo;
            if (app == null) {
                continue;
            }

            // Apps carrying FLAG_SYSTEM are always dropped, whatever the value of
            // excludeSysUpdates.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            if (excludeSysUpdates && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                continue;
            }
            // Linear list lookup for each package; a package is kept if any of its activities
            // answers the launcher intent.
            if (limitToLaunchable && !launcherApps.contains(app.packageName)) {
                continue;
            }

            installedApps.add(app);
        }

        return installedApps;
    }

    /**
     * Install the APK file with the specified file path. This is achieved by
     * creating an intent using the MIME type specific to the file type.
     * 
     * @param context Context
     * @param filePath specified file path
     * @return true for success and false for failure
     */
    public static boolean installApk(Context context, String filePath) {
        // Returns false for a null context, an empty path or a missing file, without starting
        // anything.
        boolean result = false;
        if (context == null) {
            return result;
        }
        if (TextUtils.isEmpty(filePath)) {
            return result;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Needed when the context is not an Activity, since starting an activity from such a
            // context requires a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
            // True means the installer activity was started, not that the package was installed.
            result = true;
        } catch (ActivityNotFoundException e) {
            new StringBuilder().append("installApk ActivityNotFoundException = ").append(e)
                    .toString();
        }

        return result;
    }

    /**
     * Read the certificates from apk file
     * 
     * @param jarFile
     * @param jarEntry
     * @param readBuffer reading buffer
     * @return Certificates array
     */
    private static Certificate[] readCertificates(JarFile jarFile, JarEntry jarEntry,
            byte[] readBuffer) {
        Certificate[] certs = null;
        InputStream inputStream = null;
        try {
            inputStream = jarFile.getInputStream(jarEntry);
            // the entry must be read completely before its certificates are available
            while (inputStream.read(readBuffer, 0, readBuffer.length) != -1) {

            }
            // getCertificates returns null for an unsigned entry, and an IOException while reading
            // also leaves null.
            certs = jarEntry.getCertificates();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return certs;
    }

    /**
     * Returns the package's Linux uid, or -1 when the package is not installed or any other
     * exception occurs.
     */
    public static int getAppUid(final Context context, final String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * 可启动的应用列表
     */
    public static ArrayList<ApplicationInfo> getLaunchableUserApps(Context context) {
        return getInstalledApps(context, true, true);
    }


    public static String getSignatureHash(final Context context, final String packageName) {
        String result = null;
        byte[] signature = getSignatureBytes(context, packageName);

        if (signature != null) {
            // Uses the same bytes as getSignatureEncoded, but passes them through
            // EncodeUtil.encodeBytes with false instead of ByteEncoder; the result is null when no
            // signature bytes were found.
            result = EncodeUtil.encodeBytes(signature, false);
        }
        return result;
    }

    public static ArrayList<String> getLauncherPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager pm = context.getPackageManager();
        // MATCH_ALL asks for every matching activity, so a package with several launcher
        // activities appears several times, which the contains checks tolerate.
        final List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

        for (ResolveInfo info : infos) {
            packages.add(info.activityInfo.packageName);
        }

        return packages;
    }


    public static String getSignatureEncoded(final Context context, final String packageName) {
        String result = null;
        byte[] signature = getSignatureBytes(context, packageName);

        if (signature != null) {
            result = ByteEncoder.encode(signature);
        }
        return result;
    }

    private static byte[] getSignatureBytes(final Context context, final String packageName) {
        byte[] result = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used; a missing package, a null signatures array or any
            // other exception yields null.
            if (0 < pi.signatures.length) {
                result = pi.signatures[0].toByteArray();
            }
        } catch (Exception ignored) {
            /* gracefully fail */
        }

        return result;
    }
}
