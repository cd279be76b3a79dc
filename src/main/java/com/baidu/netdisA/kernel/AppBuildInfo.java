/*
 * Fills static build facts once at startup: init sets versionName from the package manager, then
 * packageName, then channel from an asset file. An empty channel result falls back to the caller's
 * default. Reading the channel also saves a copy through ConfigStore. The other fields are not
 * assigned by this class.
 */
package com.baidu.netdisA.kernel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.io.InputStream;

public class AppBuildInfo {

    public static String packageName;
    public static String versionName;
    public static String buildTag;
    public static String sourceTag;
    public static String channel;

    public static String extraInfo = "";

    /** What the antivirus sandbox SDK is initialised with (see AntivirusScanner). */
    public static final String SDK_INIT_PARAM = BuildConstants.ANTIVIRUS_SDK_INIT_PARAM;

    /**
     * Reads the whole asset into a buffer sized by available() with one read, then decodes it as
     * UTF-8 and trims it. Stores the text under "channel_copy" and commits it. Any exception,
     * including a missing asset, gives "".
     */
    private static String readChannelFile(Context context, String channelFile) {
        InputStream is = null;
        String channelStr = "";

        try {
            is = context.getResources().getAssets().open(channelFile);
            int lenth = is.available();

            // create a byte array
            byte[] buffer = new byte[lenth];
            is.read(buffer);

            // byte array convert to str
            channelStr = new String(buffer, "UTF-8").trim();
            ConfigStore.getInstance().putString("channel_copy", channelStr);
            ConfigStore.getInstance().commit();
        } catch (Exception e) {
            e.getMessage();
            channelStr = "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }

        return channelStr;
    }

    private static void loadVersionName(Application app) {
        String version = "";

        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(app.getPackageName(), 0);
            version = pinfo.versionName;
            // An empty versionName returns early and leaves the previous value in place. An
            // exception instead falls through and sets versionName to "".
            if (TextUtils.isEmpty(version)) {
                return;
            }
        } catch (Exception e) {
        }

        versionName = version;
    }

    public static void init(Application app, String channelFile, String defaultChannelString) {
        loadVersionName(app);
        packageName = app.getPackageName();
        channel = readChannelFile(app, channelFile);
        // An empty result covers both an empty asset and a failed read, so either case gets the
        // default.
        if (TextUtils.isEmpty(channel)) {
            channel = defaultChannelString;
        }
    }

}
