/*
 * Runs the app's one-time startup setup. It first checks that it was given a NetDiskApplication
 * and is called from BaseApplication's onCreate. It then sets up the local file root, the
 * statistics listener, data cleanup, the IPv4 preference, the AppBuildInfo fields, the account
 * keys and the statistics channel. Last, it installs the common request parameter provider. Both
 * guards run before the initialized check, so every call, even a repeated no-op one, must come
 * from onCreate. The steps depend on order: AppBuildInfo fields are filled before anything reads
 * them.
 */
package com.baidu.netdisA.base;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.util.DeviceIdHelper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.util.ReflectUtils;
import com.baidu.netdisA.localfile.LocalFileHelper;
import com.baidu.netdisA.stats.NetdiskStatsNew;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;
import com.baidu.netdisA.statistics.NetdiskStatsListener;

public final class AppInitializer {

    /**
     * Set only after every step has finished; if any step throws, the flag stays false and the
     * next call runs the whole sequence again.
     */
    private static boolean initialized = false;

    private static String appName = "netdisk";

    private static String appVersion = "1";

    private static String appSecret = "YOUR_APP_SECRET";

    public static void initialize(Application app) {

        if (!(app instanceof NetDiskApplication)) {
            throw new IllegalAccessError("除Application中的onCreate方法中调用以外均不合法");
        }
        // The instanceof check alone would accept a call from anywhere; this second guard also
        // requires the caller to be BaseApplication's onCreate, as ReflectUtils reports it.
        if (!ReflectUtils.isCalledFrom(BaseApplication.class, "onCreate")) {
            throw new IllegalAccessError("除Application中的onCreate方法中调用以外均不合法");
        }
        if (!initialized) {
            LocalFileHelper.setRootFolderName("BaiduNetdisk");

            NetdiskStatsNew stats = (NetdiskStatsNew) StatisticsManager.getInstance().getStats(StatisticsType.NEW);
            NetdiskStatsListener listener = new NetdiskStatsListener();
            stats.setListener(listener);

            AppDataCleaner cleaner = new AppDataCleaner();
            cleaner.clean(app);

            System.setProperty("java.net.preferIPv6Addresses", "false");

            String packageName = app.getPackageName();
            // An empty name or "android" leaves the existing AppBuildInfo.packageName in place.
            if (!TextUtils.isEmpty(packageName) && !"android".equals(packageName)) {
                AppBuildInfo.packageName = packageName;
            }

            // extraInfo is sent later as the devuid query parameter in
            // NetdiskImageDownloader.buildRequestUrl, so it must be set before any image request.
            AppBuildInfo.extraInfo = DeviceIdHelper.getReversedDeviceId(app);

            AccountUtils.setAppKeys(appName, appVersion, appSecret);

            AppBuildInfo.buildTag = "250528";
            AppBuildInfo.sourceTag = "377015";
            String channelName = "channel";
            String defaultChannel = "1523a";
            // AppBuildInfo.channel is read right after this, so init must come first.
            AppBuildInfo.init(app, channelName, defaultChannel);
            StringBuilder builder = new StringBuilder();
            builder.append("CHANNEL_NUM").append(" = ").append(AppBuildInfo.channel);
            builder = new StringBuilder();
            builder.append("PACKAGE_NAME：").append(AppBuildInfo.packageName);
            builder = new StringBuilder();
            builder.append("DEVUID").append(" = ").append(AppBuildInfo.extraInfo);
            StatService.setAppChannel(AppBuildInfo.channel);

            // Registered last so the provider only serves values after the AppBuildInfo fields above
            // are filled.
            RequestCommonParams.setCreator(new RequestParamsProvider());

            initialized = true;
        }
    }
}
