/*
 * Holds server-driven limits and feature switches as public fields with built-in initial values,
 * shared through one lazily created instance. getInstance builds that instance from the string
 * ServerConfigKey returns for SYSTEM_LIMIT; a null or empty string leaves the fields at their
 * initial values. loadFromJson has Gson parse the text into a separate SystemLimitConfig and then
 * copies its fields onto this object one by one, clamping the HTTPS fallback duration along the
 * way. reload repeats that parse and copy on the shared instance, so readers see the new values
 * once it returns.
 */
package com.baidu.netdisA.base.storage.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * 系统限制配置。
 */
public class SystemLimitConfig {

    /**
     * 单例
     */
    private static volatile SystemLimitConfig instance;

    @SerializedName("android_album_backup_interval")
    public int androidAlbumBackupInterval = -1;
    @SerializedName("android_file_backup_interval")
    public int androidFileBackupInterval = -1;
    @SerializedName("android_calllog_server_perserved")
    public int androidCalllogServerPerserved = -1;
    @SerializedName("dlna_visiable")
    public int dlnaVisiable = -1;
    @SerializedName("activation_code_visiable")
    public int activationCodeVisiable = -1;
    @SerializedName("qr_code_visiable")
    public int qrCodeVisiable = -1;
    /**
     * relateToTvbox starts at 1 while the neighbouring route fields start at -1. A parse with no
     * relate_to_tvbox key copies this 1 back, because the parsed object also begins from these
     * initializers.
     */
    @SerializedName("relate_to_tvbox")
    public int relateToTvbox = 1;
    @SerializedName("relate_to_route")
    public int relateToRoute = -1;
    /**
     * Fallback text used until the JSON supplies support_partnered_tvbox_info;
     * dlnaSupportPartneredDeviceInfo below starts from the same literal.
     */
    @SerializedName("support_partnered_tvbox_info")
    public String supportPartneredTvboxInfo = "目前仅支持小米盒子内测版1.3.46d及以上版本";
    @SerializedName("tvbox_dlna_visiable")
    public int tvboxDlnaVisiable = 1;
    @SerializedName("tvbox_activation_code_visiable")
    public int tvboxActivationCodeVisiable = 1;
    @SerializedName("tvbox_qr_code_visiable")
    public int tvboxQrCodeVisiable = -1;
    @SerializedName("route_dlna_visiable")
    public int routeDlnaVisiable = -1;
    @SerializedName("route_activation_code_visiable")
    public int routeActivationCodeVisiable = -1;
    @SerializedName("route_qr_code_visiable")
    public int routeQrCodeVisiable = -1;
    @SerializedName("dlna_support_partnered_device_info")
    public String dlnaSupportPartneredDeviceInfo = "目前仅支持小米盒子内测版1.3.46d及以上版本";
    /**
     * supportPartneredDeviceInfo, supportPartneredDeviceDialog and supportPartneredRouteInfo have
     * no initializer, so they are null until a load supplies them, and readers must handle null.
     */
    @SerializedName("support_partnered_device_info")
    public String supportPartneredDeviceInfo;
    @SerializedName("support_partnered_device_dialog")
    public String supportPartneredDeviceDialog;
    @SerializedName("support_partnered_route_info")
    public String supportPartneredRouteInfo;
    /**
     * diffFrequency and listFrequency have no initializer, so they read 0 until the JSON carries
     * diff_frequency and list_frequency.
     */
    @SerializedName("diff_frequency")
    public long diffFrequency;
    @SerializedName("list_frequency")
    public long listFrequency;
    @SerializedName("google_play_channel")
    public String googlePlayChannel;
    // 是否开启轮询.
    @SerializedName("polling_enable")
    public int pollingEnable = 1;
    // 是否允许在后台运行.
    @SerializedName("run_in_back_enable")
    public int runInBackEnable = 0;
    // 后台轮询时间间隔.
    @SerializedName("run_in_back_polling_time")
    public long runInBackPollingTime = -1;
    // 轮询的时间间隔.
    @SerializedName("push_polling_time")
    public long pushPollingTime = -1;
    // 是否允许资源接收机制轮询.
    @SerializedName("cloudp2p_push_enable")
    public int cloudp2pPushEnable = 1;
    // 系数配置
    @SerializedName("coefficientHigh")
    public int coefficientHigh = 1;
    @SerializedName("coefficientMiddle")
    public int coefficientMiddle = 1;
    /**
     * The three coefficients start at 1, 1 and 2, and loadFromJson copies whatever the server
     * sends without any range check.
     */
    @SerializedName("coefficientLow")
    public int coefficientLow = 2;
    // 文件管理上限
    @SerializedName("filemanager_limit")
    public int filemanagerLimit = 1000;
    // 文件管理Vip上限
    @SerializedName("filemanager_vip_limit")
    public int filemanagerVipLimit = 1000;
    // 是否上报视频统计
    @SerializedName("upload_video_stats")
    public int uploadVideoStats = 1;
    // 是否开启tf功能
    @SerializedName("tf_value")
    public int tfValue = -1;
    // 是否开启媒体缓存功能
    @SerializedName("mediaplay_cache")
    public int mediaplayCache = -1;

    // 视频、音频是否开启上报
    @SerializedName("file_transmit_stats")
    public boolean fileTransmitStats = true;

    // 限速文件大小阈值
    @SerializedName("limit_download_file_size")
    public long limitDownloadFileSize = (long) 50 * 1024 * 1024;
    // 判断限地址下载其平均速率阈值
    @SerializedName("limit_download_threshold")
    public long limitDownloadThreshold = (long) 400;
    // 限速文件下载进度阈值
    @SerializedName("limit_download_percentage")
    public float limitDownloadPercentage = (float) 0.90;
    // 上传下载速率时间
    @SerializedName("up_download_speed_time")
    public long upDownloadSpeedTime = 120;

    /**
     * 非Vip是否允许用户购买“压缩包解压”功能
     */
    @SerializedName("buy_normal_vip_via_cloud_unzip_enabled")
    public boolean buyNormalVipViaCloudUnzipEnabled = false;

    /**
     * 是否开启p2p
     */
    @SerializedName("p2p_enabled")
    public boolean p2pEnabled = false;

    /**
     * 计费方式
     */
    @SerializedName("buy_vip_via_cloud_unzip_type")
    public int buyVipViaCloudUnzipType = 0;

    /**
     * max_a, network_a, interval_a and time_a fill these four ints. With no initializer, each
     * reads 0 until a parse supplies it.
     */
    @SerializedName("max_a")
    public int maxLimit;
    @SerializedName("network_a")
    public int networkLimit;
    @SerializedName("interval_a")
    public int intervalLimit;
    @SerializedName("time_a")
    public int timeLimit;

    @SerializedName("org_a")
    public boolean orgA = false;
    @SerializedName("smo_a")
    public boolean smoA = false;

    /**
     * The H.265 settings form two groups. One is a CPU group: a flag, a core count starting at 4
     * and a frequency starting at 1.3. The other is a model group: a flag plus a name array that
     * stays null until supplied.
     */
    @SerializedName("check_enable_video_h265_by_cpu")
    public boolean checkEnableVideoH265ByCpu = false;
    @SerializedName("video_h265_min_cup_core")
    public int videoH265MinCupCore = 4;
    /**
     * The key contains a double underscore, and the server JSON must spell it exactly that way for
     * this value to load.
     */
    @SerializedName("video_h265__min_cup_frequency")
    public float videoH265MinCupFrequency = 1.3f;
    @SerializedName("check_enable_video_h265_by_model")
    public boolean checkEnableVideoH265ByModel = false;
    @SerializedName("video_h265_models")
    public String[] videoH265Models;

    /**
     * 过期失效时间
     */
    @SerializedName("overdue_lose_efficacy_time")
    public long overdueLoseEfficacyTime = 3600000;

    /**
     * https总开关
     */
    @SerializedName("https_enable")
    public boolean httpsEnable = true;

    /**
     * 特殊https开关
     */
    @SerializedName("https_special_enable")
    public boolean httpsSpecialEnable = false;

    /**
     * https上传的总开关
     */
    @SerializedName("https_upload_enable")
    public boolean httpsUploadEnable = false;

    /**
     * 默认locatedownload是否走https
     */
    @SerializedName("default_locatedownload_https_enable")
    public boolean defaultLocatedownloadHttpsEnable = false;

    /**
     * https日志系统开关
     */
    @SerializedName("https_log_system_enable")
    public boolean httpsLogSystemEnable = false;

    /**
     * 非https回退的总开关
     */
    @SerializedName("fallback_https_enable")
    public boolean fallbackHttpsEnable = true;

    /**
     * 非https回退上限
     */
    @SerializedName("fallback_https_max_times")
    public int fallbackHttpsMaxTimes = 30;

    /**
     * 分时段禁止非https回退的时长
     */
    @SerializedName("fallback_https_duration")
    public long fallbackHttpsDuration = 12 * 60 * 60;

    /**
     * https回退接口禁用列表
     */
    @SerializedName("fallback_https_disable_list")
    public String[] fallbackHttpsDisableList;

    /**
     * 控制pcsdata域名是否走https
     */
    @SerializedName("pcsdata_enable_https")
    public boolean pcsdataEnableHttps = false;

    /**
     * pcsdata域名
     */
    @SerializedName("pcsdata_domain")
    public String pcsdataDomain = "upload.cloud.example";

    /**
     * 是否开启https数据埋点上报
     */
    @SerializedName("is_https_statistics_enabled")
    public boolean isHttpsStatisticsEnabled = true;

    @SerializedName("video_hls_local_cache_enable")
    public boolean videoHlsLocalCacheEnable = false;

    @SerializedName("video_long_connection_enable")
    public boolean videoLongConnectionEnable = false;

    /**
     * 是否开启统计结果数据上传
     */
    @SerializedName("is_statistics_result_upload_enabled")
    public boolean isStatisticsResultUploadEnabled = true;

    /**
     * Like videoH265Models, fallbackHttpsDisableList and the notSendImmediately arrays, this array
     * has no initializer and is null unless the JSON provides it.
     */
    @SerializedName("array_scan_file_suffix")
    public String[] arrayScanFileSuffix;

    @SerializedName("is_image_download_fallback_https_enabled")
    public boolean isImageDownloadFallbackHttpsEnabled = true;

    /**
     * 是否在没有ST的情况下，阻止用户进入钱包部分页面
     */
    @SerializedName("is_prevent_enter_wallet_without_stoken")
    public boolean isPreventEnterWalletWithoutStoken = false;

    /**
     * 注销后是否不回到登录页面
     */
    @SerializedName("is_logout_not_back_to_login")
    public boolean isLogoutNotBackToLogin = false;

    /**
     * Works with permissionCheckTimeLimit, whose initial value 24 * 60 * 60 * 1000 = 86,400,000 is
     * computed in int arithmetic. That product still fits below the int maximum before it is
     * widened to long.
     */
    @SerializedName("is_permission_check_enabled")
    public boolean isPermissionCheckEnabled = true;

    /**
     * 做权限检测的间隔，单位是毫秒
     */
    @SerializedName("permission_check_time_limit")
    public long permissionCheckTimeLimit = 24 * 60 * 60 * 1000;

    /**
     * 文件管理上限
     */
    @SerializedName("manage_file_limit")
    public int manageFileLimit = 2000;

    /**
     * Both string arrays start null and are copied as whole references in loadFromJson.
     * isSendImmediately, two lines down, starts false.
     */
    @SerializedName("not_send_immediately_type")
    public String[] notSendImmediatelyType;

    @SerializedName("not_send_immediately_version")
    public String[] notSendImmediatelyVersion;

    @SerializedName("is_send_immediately")
    public boolean isSendImmediately = false;

    /**
     * 发现页面隐藏手机清理
     */
    @SerializedName("hide_phone_clean_in_discovery")
    public boolean hidePhoneCleanInDiscovery = false;

    /**
     * 发现页面隐藏应用游戏榜单
     */
    @SerializedName("hide_app_game_ranking_in_discovery")
    public boolean hideAppGameRankingInDiscovery = false;

    /**
     * 是否使用插件化模式的手机清理 true:插件化 false:非插件化
     */
    @SerializedName("phone_clean_plugin_clean_mode")
    public boolean phoneCleanPluginCleanMode = false;

    /**
     * 不上报数据的OP
     */
    @SerializedName("ignore_report_stats_op")
    public String ignoreReportStatsOp = "1001";

    /**
     * https统计采样率
     */
    @SerializedName("https_statistics_sample_rate")
    public int httpsStatisticsSampleRate = 1;

    /**
     * svip采样率
     */
    @SerializedName("https_statistics_sample_svip_factor")
    public int httpsStatisticsSampleSvipFactor = 1;

    /**
     * vip采样率
     */
    @SerializedName("https_statistics_sample_vip_factor")
    public int httpsStatisticsSampleVipFactor = 1;

    @SerializedName("is_start_security_app")
    public boolean isStartSecurityApp = false;

    @SerializedName("is_show_security_scan_notification")
    public boolean isShowSecurityScanNotification = false;

    /**
     * P2P SDK 配置项，是否使用动态so库
     */
    @SerializedName("is_p2p_sdk_use_dynamic_so")
    public boolean isP2pSdkUseDynamicSo = true;

    /**
     * Minos 配置项，是否开启 Minos Agent
     */
    @SerializedName("minos_agent_enabled")
    public boolean minosAgentEnabled = true;

    /**
     * Gson calls this no-arg constructor to build its parse target in loadFromJson. Because of
     * that, the field initializers run, and keys missing from the JSON keep these initial values
     * instead of becoming 0, false or null.
     */
    public SystemLimitConfig() {

    }

    /**
     * Private so that shared access goes through getInstance. TextUtils.isEmpty treats null and ""
     * alike, so either one skips parsing and leaves the initializers' values in place.
     */
    private SystemLimitConfig(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            loadFromJson(dataStr);
        }
    }

    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check see a fully
     * built object. The second check inside the lock stops two racing threads from each building
     * and loading an instance.
     */
    public static SystemLimitConfig getInstance() {
        if (instance == null) {
            synchronized (SystemLimitConfig.class) {
                if (instance == null) {
                    // The stored SYSTEM_LIMIT string is read only at creation; later changes to it
                    // reach the instance only through reload.
                    instance = new SystemLimitConfig(
                            ServerConfigKey.getKey(ServerConfigKey.ConfigType.SYSTEM_LIMIT));
                }
            }
        }
        return instance;
    }

    /**
     * Parses into a separate object and copies only after parsing succeeds. A malformed string
     * therefore throws before any assignment and leaves this object's values as they were, not
     * half-updated.
     */
    private void loadFromJson(String dataStr) {
        try {
            Gson gson = new Gson();
            // getClass() makes the parse type match the runtime class. fromJson returns null for
            // input such as the JSON literal null, and the next check skips copying in that case.
            SystemLimitConfig config = gson.fromJson(dataStr, this.getClass());
            if (config != null) {
                // A key missing from the new JSON resets the field to its declared initial value,
                // not to the value from an earlier load. For example, if one load set httpsEnable
                // to false and a reload's JSON omits https_enable, httpsEnable becomes true again.
                androidAlbumBackupInterval = config.androidAlbumBackupInterval;
                androidFileBackupInterval = config.androidFileBackupInterval;
                androidCalllogServerPerserved = config.androidCalllogServerPerserved;
                dlnaVisiable = config.dlnaVisiable;
                activationCodeVisiable = config.activationCodeVisiable;
                qrCodeVisiable = config.qrCodeVisiable;
                supportPartneredDeviceInfo = config.supportPartneredDeviceInfo;
                supportPartneredDeviceDialog = config.supportPartneredDeviceDialog;
                relateToTvbox = config.relateToTvbox;
                relateToRoute = config.relateToRoute;
                supportPartneredTvboxInfo = config.supportPartneredTvboxInfo;
                tvboxDlnaVisiable = config.tvboxDlnaVisiable;
                tvboxActivationCodeVisiable = config.tvboxActivationCodeVisiable;
                tvboxQrCodeVisiable = config.tvboxQrCodeVisiable;
                supportPartneredRouteInfo = config.supportPartneredRouteInfo;
                routeDlnaVisiable = config.routeDlnaVisiable;
                routeActivationCodeVisiable = config.routeActivationCodeVisiable;
                routeQrCodeVisiable = config.routeQrCodeVisiable;
                dlnaSupportPartneredDeviceInfo = config.dlnaSupportPartneredDeviceInfo;
                diffFrequency = config.diffFrequency;
                listFrequency = config.listFrequency;
                googlePlayChannel = config.googlePlayChannel;
                pollingEnable = config.pollingEnable;
                cloudp2pPushEnable = config.cloudp2pPushEnable;
                runInBackEnable = config.runInBackEnable;
                runInBackPollingTime = config.runInBackPollingTime;
                pushPollingTime = config.pushPollingTime;
                // 文件管理 vip上限
                filemanagerVipLimit = config.filemanagerVipLimit;
                // filemanagerLimit (key filemanager_limit, starts at 1000) and manageFileLimit
                // (key manage_file_limit, starts at 2000) are separate values from separate keys.
                filemanagerLimit = config.filemanagerLimit;
                // 文件管理上限
                manageFileLimit = config.manageFileLimit;
                // 视频、音频是否开启上报
                uploadVideoStats = config.uploadVideoStats;
                // fileTransmitStats comes from file_transmit_stats, a boolean that is separate
                // from the int uploadVideoStats covered by the comment above.
                fileTransmitStats = config.fileTransmitStats;

                // 限速文件大小阈值
                limitDownloadFileSize = config.limitDownloadFileSize;
                // 判断限地址下载其平均速率阈值
                limitDownloadThreshold = config.limitDownloadThreshold;
                // 限速文件下载进度阈值
                limitDownloadPercentage = config.limitDownloadPercentage;
                // 上传下载速率时间
                upDownloadSpeedTime = config.upDownloadSpeedTime;
                // 是否开启tf功能
                tfValue = config.tfValue;

                // 是否开启媒体缓存功能
                mediaplayCache = config.mediaplayCache;

                // 系数配置
                coefficientHigh = config.coefficientHigh;
                coefficientMiddle = config.coefficientMiddle;
                coefficientLow = config.coefficientLow;

                // 非Vip是否允许用户购买“压缩包解压”功能
                buyNormalVipViaCloudUnzipEnabled = config.buyNormalVipViaCloudUnzipEnabled;

                // 是否开启p2p
                p2pEnabled = config.p2pEnabled;

                // HTTPS 配置
                httpsEnable = config.httpsEnable;
                httpsSpecialEnable = config.httpsSpecialEnable;
                httpsUploadEnable = config.httpsUploadEnable;
                defaultLocatedownloadHttpsEnable = config.defaultLocatedownloadHttpsEnable;
                httpsLogSystemEnable = config.httpsLogSystemEnable;
                fallbackHttpsEnable = config.fallbackHttpsEnable;
                // The fallbackHttpsDuration assignment that follows is the only copied value
                // adjusted on the way. Math.max raises anything below 20 * 60 = 1200 up to 1200,
                // so a server value of 600 becomes 1200, while the 43200 initial value passes
                // through unchanged.
                fallbackHttpsMaxTimes = config.fallbackHttpsMaxTimes;
                // 设置非https回退时长的下限
                fallbackHttpsDuration = Math.max(config.fallbackHttpsDuration, 20 * 60);
                fallbackHttpsDisableList = config.fallbackHttpsDisableList;
                pcsdataEnableHttps = config.pcsdataEnableHttps;
                // Only an absent pcsdata_domain key keeps the built-in host; an explicit JSON null
                // makes Gson set the parsed field to null, and that null is copied here.
                pcsdataDomain = config.pcsdataDomain;
                isHttpsStatisticsEnabled = config.isHttpsStatisticsEnabled;

                buyVipViaCloudUnzipType = config.buyVipViaCloudUnzipType;

                maxLimit = config.maxLimit;
                networkLimit = config.networkLimit;
                intervalLimit = config.intervalLimit;
                timeLimit = config.timeLimit;

                orgA = config.orgA;
                smoA = config.smoA;

                checkEnableVideoH265ByCpu = config.checkEnableVideoH265ByCpu;
                videoH265MinCupCore = config.videoH265MinCupCore;
                videoH265MinCupFrequency = config.videoH265MinCupFrequency;

                checkEnableVideoH265ByModel = config.checkEnableVideoH265ByModel;
                // Arrays are copied by reference from the parsed object, which is discarded
                // afterwards, so this instance is left as their only holder.
                videoH265Models = config.videoH265Models;

                overdueLoseEfficacyTime = config.overdueLoseEfficacyTime;

                videoHlsLocalCacheEnable = config.videoHlsLocalCacheEnable;
                videoLongConnectionEnable = config.videoLongConnectionEnable;

                isStatisticsResultUploadEnabled = config.isStatisticsResultUploadEnabled;

                isImageDownloadFallbackHttpsEnabled = config.isImageDownloadFallbackHttpsEnabled;

                isPreventEnterWalletWithoutStoken = config.isPreventEnterWalletWithoutStoken;

                isLogoutNotBackToLogin = config.isLogoutNotBackToLogin;

                isPermissionCheckEnabled = config.isPermissionCheckEnabled;

                // Copied with no lower bound, unlike fallbackHttpsDuration.
                permissionCheckTimeLimit = config.permissionCheckTimeLimit;

                notSendImmediatelyType = config.notSendImmediatelyType;
                notSendImmediatelyVersion = config.notSendImmediatelyVersion;
                isSendImmediately = config.isSendImmediately;

                hidePhoneCleanInDiscovery = config.hidePhoneCleanInDiscovery;
                phoneCleanPluginCleanMode = config.phoneCleanPluginCleanMode;
                hideAppGameRankingInDiscovery = config.hideAppGameRankingInDiscovery;

                ignoreReportStatsOp = config.ignoreReportStatsOp;

                httpsStatisticsSampleRate = config.httpsStatisticsSampleRate;
                httpsStatisticsSampleSvipFactor = config.httpsStatisticsSampleSvipFactor;
                httpsStatisticsSampleVipFactor = config.httpsStatisticsSampleVipFactor;

                isStartSecurityApp = config.isStartSecurityApp;
                isShowSecurityScanNotification = config.isShowSecurityScanNotification;
                arrayScanFileSuffix = config.arrayScanFileSuffix;

                isP2pSdkUseDynamicSo = config.isP2pSdkUseDynamicSo;
                minosAgentEnabled = config.minosAgentEnabled;
            }
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException extend JsonParseException, so Java requires
            // them to be caught before it. Whichever exception is caught, the method returns with
            // this object's fields as they were before the call.
            new StringBuilder("init.JsonSyntaxException.e:").append(e.getMessage());
        } catch (JsonIOException e) {
            new StringBuilder("init.IOException.e:").append(e.getMessage());
        } catch (NullPointerException e) {
            new StringBuilder("init.NullPointerException.e:").append(e.getMessage());
        } catch (JsonParseException e) {
            new StringBuilder("init.JsonParseException.e:").append(e.getMessage());
        } catch (IllegalArgumentException e) {
            new StringBuilder("init.IllegalArgumentException.e:").append(e.getMessage());
        }
    }

    // 重新加载系统限制配置数据
    public void reload() {
        // Acts on the shared static instance rather than on this, so getInstance must have run
        // first. Unlike the constructor it does not test for empty input, but Gson returns null
        // for null or empty text, so in that case the fields stay unchanged.
        instance.loadFromJson(ServerConfigKey.getKey(ServerConfigKey.ConfigType.SYSTEM_LIMIT));
    }

}
