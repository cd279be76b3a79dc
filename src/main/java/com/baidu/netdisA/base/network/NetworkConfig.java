/*
 * Produces the endpoint URLs and URL format templates for the network layer, plus the passport
 * environment and credentials. Most getters start from a fixed https default. When ConfigStore
 * holds a non-empty string under that getter's key, they switch the scheme to http and replace the
 * default host with the trimmed configured host. ConfigStore is read on every call, so a changed
 * key takes effect on the next request without a restart. Several getters return templates with
 * positional %n$s slots for callers to fill with String.format. The passport and push getters use
 * the same override pattern but fall back to AccountUtils or BuildConstants values.
 */
package com.baidu.netdisA.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.base.storage.config.ServerConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.BuildConstants;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.sapi2.utils.enums.Domain;

/**
 * 负责网络接口地址的选择，联测域名、线上域名的判断
 *
 */
public class NetworkConfig {
    // 域名配置项的键
    public static final String KEY_PAN_DOMAIN = "pan_domain";
    /**
     * The domain keys name ConfigStore entries that hold a bare host, with no scheme; getters trim
     * it, so surrounding spaces are harmless. The passport keys hold values that override the
     * account defaults.
     */
    public static final String KEY_PCS_DOMAIN = "pcs_domain";
    public static final String KEY_D_PCS_DOMAIN = "d_pcs_domain";
    public static final String KEY_YUN_DOMAIN = "yun_domain";
    public static final String KEY_VIDEO_PLAY_DOMAIN = "video_play_domain";
    public static final String KEY_VIDEO_CLOUDP2P_PLAY_DOMAIN = "video_cloudp2p_play_domain";
    public static final String KEY_DYNAMIC_PLUGIN_DOMAIN = "dynamic_plugin_domain";
    public static final String KEY_AD_DOMAIN = "advertise_domain";
    public static final String KEY_REPORT_DOMAIN = "report_domain";
    public static final String KEY_GETCONFIG_DOMAIN = "getconfig_domain";
    public static final String KEY_P2P_DOWNLOAD = "p2p_download";
    public static final String KEY_PASSPORT_KEY = "passport_key";
    public static final String KEY_PASSPORT_TPL = "passport_tpl";
    public static final String KEY_PASSPORT_APPID = "passport_appid";
    public static final String KEY_APP_RECOMMEND_DOMAIN = "app_recommend_domain";
    public static final String KEY_DSS_DOMAIN = "dss_domain";
    public static final String KEY_DFT_DOMAIN = "dft_domain";
    public static final String KEY_CLOUD_P2P_DOMAIN = "cloud_p2p_domain";
    public static final String KEY_UPDATE_LOG_DOMAIN = "update_log_domain";
    // 统计接口的域名配置项的键
    public static final String KEY_UPDATE_DOMAIN = "update_domain";

    // 线上环境常量

    // 应用编号
    private static final String PCS_APP_ID = BuildConstants.ENV_PCS_APP_ID;

    // 文件接口地址
    private static final String FILE_URL_FORMAT =
            "%s%s/rest/2.0/pcs/file?method=%s&path=%s&app_id=" + PCS_APP_ID + "&ec=1&check_blue=1";

    // 预览图下载地址
    private static final String THUMBNAIL_URL_FORMAT =
        "%s%s/rest/2.0/pcs/thumbnail?method=generate&path=%s&quality=80&size=%s&app_id=" + PCS_APP_ID;

    // PCS 域名的视频接口
    private static final String PCS_STREAMING_KEYED_URL_FORMAT =
            "%1$sd.pcs.baidu.com/rest/2.0/pcs/file?method=streaming&app_id="
                    + PCS_APP_ID
                    + "&%2$s=%3$s&type=%4$s&path=%5$s&ehps=%6$s";

    // PCS 域名的视频接口
    private static final String PCS_STREAMING_URL_FORMAT =
            "%1$sd.pcs.baidu.com/rest/2.0/pcs/file?method=streaming&app_id="
                    + PCS_APP_ID
                    + "&type=%2$s&path=%3$s&ehps=%4$s";

    // PAN 域名的视频接口
    private static final String PAN_STREAMING_KEYED_URL_FORMAT =
            "%1$span.baidu.com/api/streaming?app_id="
                    + PCS_APP_ID
                    + "&%2$s=%3$s&type=%4$s&path=%5$s&ehps=%6$s";

    // PAN 域名的视频接口 url
    private static final String PAN_STREAMING_URL_FORMAT =
            "%1$span.baidu.com/api/streaming?app_id="
                    + PCS_APP_ID
                    + "&type=%2$s&path=%3$s&ehps=%4$s";
    // 超级文件的上传地址
    private static final String SUPERFILE_UPLOAD_URL_FORMAT =
            "%1s/rest/2.0/pcs/superfile2?method=upload&type=tmpfile&path=%2s&partoffset=%3$s&app_id="
                    + PCS_APP_ID;
    // 接口路径前缀
    public static final String[] API_PATH_PREFIXES = new String[] {
            "/cfginvoke",
            "/getconfig",
            "/getlatestversion",
            "/phonecalls/",
            "/membership/",
            "/security/command",
            "/rest/2.0/dcs/",
            "/sbox"
    };

    /**
     * Mapping: "rd_passport" gives DOMAIN_RD and "qa_passport" gives DOMAIN_QA. Null, empty,
     * "online" or any other value gives DOMAIN_ONLINE. The isEmpty check runs first, so the switch
     * never sees null.
     */
    public static Domain getDomain() {
        String env_type = ConfigStore.getInstance().getString("env_type");
        if (TextUtils.isEmpty(env_type)) {
            return Domain.DOMAIN_ONLINE;
        } else {
            switch (env_type) {
                case "rd_passport":
                    return Domain.DOMAIN_RD;
                case "qa_passport":
                    return Domain.DOMAIN_QA;
                case "online":
                    return Domain.DOMAIN_ONLINE;
                default:
                    return Domain.DOMAIN_ONLINE;
            }
        }
    }

    public static String getUserConfSetUrl() {
        return getUserConfBaseUrl() + "userconf/set";
    }

    public static String getUserConfGetUrl() {
        return getUserConfBaseUrl() + "userconf/get";
    }

    // VIP特权模块的url
    public static String getVipUserUrl() {
        String link = "https://pan.baidu.com/wap/vip/user";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    public static String getVipBuyUrl() {
        String link = "https://pan.baidu.com/wap/vip/buy";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    // pcs_file url
    public static String getPcsFileUrl() {
        String link = "https://d.pcs.baidu.com/rest/2.0/pcs/file";
        String domain = ConfigStore.getInstance().getString(KEY_PCS_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = "https://".replace("https://", "http://") + domain.trim() + "/rest/2.0/pcs/file";
        }
        return link;
    }

    /**
     * Built the same way as getPcsFileUrl, but from d_pcs_domain, so the two file URLs can point
     * at different hosts.
     */
    public static String getDPcsFileUrl() {
        String link = "https://d.pcs.baidu.com/rest/2.0/pcs/file";
        String domain = ConfigStore.getInstance().getString(KEY_D_PCS_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = "https://".replace("https://", "http://") + domain.trim() + "/rest/2.0/pcs/file";
        }
        return link;
    }

    public static String getMembershipUrl() {
        String link = "https://pan.baidu.com/rest/2.0/membership";
        String domain = ConfigStore.getInstance().getString(KEY_YUN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    public static String getMsgStreamingUrlFormat() {
        String link = "%1$span.baidu.com/mbox/msg/streaming?"
                + "from_uk=%2$s&to=%3$s&msg_id=%4$s&fs_id=%5$s&type=%6$s&stream_type=%7$s&ehps=%8$s";
        String domain = ConfigStore.getInstance().getString(KEY_VIDEO_CLOUDP2P_PLAY_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    //自定义push pushAppId配置接口
    public static String getPushAppId() {
        // The configured push_appid is honoured only while DebugConfig is enabled. Otherwise, or
        // when the value is null or empty, BuildConstants.PUSH_APP_ID is returned.
        String appId = ConfigStore.getInstance().getString("push_appid");
        if (!DebugConfig.isEnabled() || appId == null || "".equals(appId)) {
            return BuildConstants.PUSH_APP_ID;
        } else {
            return appId;
        }
    }

    // 广告接口
    public static String getAdxUrl() {
        // Uses TextUtils.isEmpty, which covers the same null and empty cases as the explicit
        // checks elsewhere.
        String link = "https://pan.baidu.com/rest/2.0/pcs/adx";
        String domain = ConfigStore.getInstance().getString(KEY_AD_DOMAIN);
        if (!TextUtils.isEmpty(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    public static String getP2pDownloadUrl() {
        String link = "https://pan.baidu.com/cms";
        String domain = ConfigStore.getInstance().getString(KEY_P2P_DOWNLOAD);
        if (domain != null && !"".equals(domain)) {
            link = "http://" + domain.trim() + "/cms";
        }
        return link;
    }

    //预览图url
    public static String getThumbnailUrl() {
        // The template's slots are scheme, host, path and size; quality 80 and the app id are
        // fixed in it.
        String url = THUMBNAIL_URL_FORMAT;
        String domain = ConfigStore.getInstance().getString(NetworkConfig.KEY_PCS_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            // 替换PCS域名
            url = url.replace("d.pcs.baidu.com", domain.trim());
        }
        return url;
    }

    /**
     * 申诉页面地址
     */
    public static String getAppealUrl(int banCode) {
        // The verifyerrno parameter is added only for codes that BanCodeUtil.isCode132 accepts.
        // For example, an accepted code c gives "<pan
        // base>/wap/appeal?from=android&verifyerrno=c".
        String appealUrl;
        if (BanCodeUtil.isCode132(banCode)) {
            appealUrl = getPanBaseUrl() + "/wap/appeal?from=android"
                    + "&verifyerrno=" + banCode;
        } else {
            appealUrl = getPanBaseUrl() + "/wap/appeal?from=android";
        }

        new StringBuilder(" BAN DBG banCode:").append(banCode)
                .append("  url:").append(appealUrl);

        return appealUrl;
    }

    // 统计 URL
    public static String getUpdateStatisticsUrl(String httpPrefix) {
        // Each value is URI-encoded before formatting, so spaces or "&" in the channel or version
        // cannot split the query. The order is: clienttype from getParamB, devuid from extraInfo,
        // channel from getUserAgentParams, version, and isvip from the account level.
        String link = String.format(
                "%supdate.pan.baidu.com/statistics?clienttype=%s&devuid=%s&channel=%s&version=%s&isvip=%s",
                httpPrefix,
                Uri.encode(RequestCommonParams.getParamB()),
                Uri.encode(AppBuildInfo.extraInfo),
                Uri.encode(RequestCommonParams.getUserAgentParams()),
                Uri.encode(AppBuildInfo.versionName),
                Uri.encode(String.valueOf(AccountUtils.getInstance().getLevel())));
        // The host is swapped after formatting and the scheme is left as httpPrefix supplied it.
        // The key is update_domain, not the update_log_domain used by getUpdateLogUrl.
        String domain = ConfigStore.getInstance().getString(KEY_UPDATE_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("update.pan.baidu.com", domain.trim());
        }
        return link;
    }

    // Streaming URL 模板
    public static String getStreamingUrl() {
        // The keyed PCS template's slots are: 1 scheme prefix, 2 key parameter name, 3 its value,
        // 4 type, 5 path, 6 ehps. The scheme comes only from slot 1, so only the host is
        // overridden.
        String url = PCS_STREAMING_KEYED_URL_FORMAT;
        String domain = ConfigStore.getInstance().getString(KEY_VIDEO_PLAY_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            // 替换PCS域名
            url = url.replace("d.pcs.baidu.com", domain.trim());
        }
        return url;
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // Streaming URL 模板
    public static String getPanStreamingUrl() {
        // Uses the same slots as getStreamingUrl but on the pan host. Both getters read
        // video_play_domain, so one configured host overrides both.
        String url = PAN_STREAMING_KEYED_URL_FORMAT;
        String domain = ConfigStore.getInstance().getString(KEY_VIDEO_PLAY_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            // 替换域名
            url = url.replace("pan.baidu.com", domain.trim());
        }
        return url;
    }

    // 返回开关标识
    public static String getSwitchFlag() {
        // Reads ServerConfig.switchEnabled on every call and returns "1" when it is true and "0"
        // otherwise.
        String flag;
        if (ServerConfig.getInstance().switchEnabled) {
            flag = "1";
        } else {
            flag = "0";
        }
        return flag;
    }

    // Streaming TYPED URL 模板
    public static String getPcsStreamingUrl() {
        // The unkeyed PCS template's slots are: 1 scheme prefix, 2 type, 3 path, 4 ehps.
        String url = PCS_STREAMING_URL_FORMAT;
        String domain = ConfigStore.getInstance().getString(KEY_VIDEO_PLAY_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            // 替换PCS域名
            url = url.replace("d.pcs.baidu.com", domain.trim());
        }
        return url;
    }

    // Streaming TYPED URL 模板
    public static String getPanStreamingTypedUrl() {
        // The pan-host counterpart of getPcsStreamingUrl, with the same four slots and the same
        // video_play_domain override.
        String url = PAN_STREAMING_URL_FORMAT;
        String domain = ConfigStore.getInstance().getString(KEY_VIDEO_PLAY_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            // 替换域名
            url = url.replace("pan.baidu.com", domain.trim());
        }
        return url;
    }

    // 分享视频Streaming URL 模板
    public static String getShareStreamingUrl() {
        // Fifteen positional slots, in this order: scheme prefix, uk, type, path, shareid,
        // albumid, timestamp, sign, fid, clienttype, channel, devuid, version, sekey, ehps.
        // Callers must supply every argument or String.format throws.
        String url =
                "%1$span.baidu.com/share/streaming?"
                + "uk=%2$s&type=%3$s&path=%4$s&shareid=%5$s&albumid=%6$s&timestamp=%7$s"
                + "&sign=%8$s&fid=%9$s&clienttype=%10$s&channel=%11$s&devuid=%12$s&version=%13$s&sekey=%14$s&ehps=%15$s";
        String domain = ConfigStore.getInstance().getString(KEY_VIDEO_PLAY_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            url = url.replace("pan.baidu.com", domain.trim());
        }
        return url;
    }

    //  超级文件上传接口 URL 模板
    public static String getSuperfileUploadUrl() {
        // The slots, in order, are: base URL including scheme and host, path, part offset. The
        // type=tmpfile parameter and the app id are fixed.
        String url = SUPERFILE_UPLOAD_URL_FORMAT;
        // 替换PCS域名
        String pcsDomain = ConfigStore.getInstance().getString(
                NetworkConfig.KEY_PCS_DOMAIN);
        if (pcsDomain != null && !"".equals(pcsDomain)) {
            // 替换PCS域名
            url = url.replace("d.pcs.baidu.com", pcsDomain.trim());
        }
        return url;
    }

    // 文件接口 URL 模板
    public static String getFileUrl() {
        // The slots are scheme, host, method and path; ec=1, check_blue=1 and the app id are
        // fixed.
        String fileUrl = FILE_URL_FORMAT;
        // 替换PCS域名
        String pcsDomain = ConfigStore.getInstance().getString(
                NetworkConfig.KEY_PCS_DOMAIN);
        if (pcsDomain != null && !"".equals(pcsDomain)) {
            // 替换PCS域名
            fileUrl = fileUrl.replace("d.pcs.baidu.com", pcsDomain.trim());
        }
        return fileUrl;
    }
    
    /**
     * Gives the same result from the same key as getPanApiUrl. The trailing "/" lets callers
     * append a relative path such as "userconf/get" directly.
     */
    public static String getUserConfBaseUrl() {
        String link = "https://pan.baidu.com/api/";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    public static String getUpdateLogUrl() {
        // Only the host is replaced here; the scheme stays https even when update_log_domain is
        // set.
        String link = "https://update.pan.baidu.com";
        String domain = ConfigStore.getInstance().getString(KEY_UPDATE_LOG_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("update.pan.baidu.com", domain.trim());
        }
        return link;
    }
    // pan api Url
    public static String getPanApiUrl() {
        String link = "https://pan.baidu.com/api/";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    // 获取配置接口的域名
    public static String getConfigUrl() {
        // Has the same default as getPanApiUrl but its own key, so config requests can go to a
        // different host.
        String link = "https://pan.baidu.com/api/";
        String domain = ConfigStore.getInstance().getString(KEY_GETCONFIG_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    // 上报域名
    public static String getReportUrl() {
        // Same default again, overridden by report_domain so report requests can be routed
        // separately.
        String link = "https://pan.baidu.com/api/";
        String domain = ConfigStore.getInstance().getString(KEY_REPORT_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Default ends in "/share/"; pan_domain overrides it as in getPanBaseUrl.
     */
    public static String getSharePanUrl() {
        String link = "https://pan.baidu.com/share/";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Default ends in "/rest/"; pan_domain overrides it as in getPanBaseUrl.
     */
    public static String getPanRestUrl() {
        String link = "https://pan.baidu.com/rest/";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Default ends in "/pcloud/"; pan_domain overrides it as in getPanBaseUrl.
     */
    public static String getPcloudUrl() {
        String link = "https://pan.baidu.com/pcloud/";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Default ends in "/api/image/"; pan_domain overrides it as in getPanBaseUrl.
     */
    public static String getImageApiUrl() {
        String link = "https://pan.baidu.com/api/image/";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * 通话记录相关地址
     */
    public static String getPhoneCallsUrl() {
        // Reads yun_domain, not pan_domain, like the membership and dcs getters.
        String link = "https://pan.baidu.com/api/phonecalls/";
        String domain = ConfigStore.getInstance().getString(KEY_YUN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * 通话记录相关地址
     */
    public static String getPhoneCallsApiUrl() {
        // Returns the same string as getPhoneCallsUrl, built from the same key.
        String link = "https://pan.baidu.com/api/phonecalls/";
        String domain = ConfigStore.getInstance().getString(KEY_YUN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * 号码申诉，查看通话记录，通话记录网页拼接
     */
    public static String getTalkLogUrl() {
        // A template with one %s slot, which takes the devuid value.
        String link = "https://pan.baidu.com/wap/tonghuajilu?devuid=%s";
        String domain = ConfigStore.getInstance().getString(KEY_YUN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * The dss base URL, with trailing slash; dss_domain overrides its host as in getPanBaseUrl.
     */
    public static String getDssUrl() {
        String link = "https://pan.baidu.com/rest/2.0/dss/";
        String domain = ConfigStore.getInstance().getString(KEY_DSS_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * The dft base URL, with trailing slash; dft_domain overrides its host as in getPanBaseUrl.
     */
    public static String getDftUrl() {
        String link = "https://pan.baidu.com/rest/2.0/dft/";
        String domain = ConfigStore.getInstance().getString(KEY_DFT_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Returns the site root with a trailing slash; callers append the path.
     */
    public static String getCloudP2pUrl() {
        String link = "https://pan.baidu.com/";
        String domain = ConfigStore.getInstance().getString(KEY_CLOUD_P2P_DOMAIN);
        if (!TextUtils.isEmpty(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Reads yun_domain; the "/rest/2.0/dcs/" part also appears in API_PATH_PREFIXES.
     */
    public static String getDcsUrl() {
        String link = "https://pan.baidu.com/rest/2.0/dcs/";
        String domain = ConfigStore.getInstance().getString(KEY_YUN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Has no trailing slash, so callers such as getAppealUrl append paths that start with "/".
     */
    public static String getPanBaseUrl() {
        String link = "https://pan.baidu.com";
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }
    
    /**
     * The t value is the percent-encoded form of a placeholder, computed once at class load. The
     * default is already http, so only the host swap has an effect.
     */
    private static final String CONNECT_IMAGE_URL = "http://pan.baidu.com/res/static/thirdparty/connect.jpg?t="
            + Uri.encode("%@");
    
    public static String getConnectImageUrl() {
        String link = CONNECT_IMAGE_URL;
        String domain = ConfigStore.getInstance().getString(KEY_PAN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Same default as getPanApiUrl, but its host comes from app_recommend_domain.
     */
    public static String getAppRecommendUrl() {
        String link = "https://pan.baidu.com/api/";
        String domain = ConfigStore.getInstance().getString(KEY_APP_RECOMMEND_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

   /**
    * Same default as getPanApiUrl, but its host comes from dynamic_plugin_domain.
    */
   public static String getDynamicPluginUrl() {
        String link = "https://pan.baidu.com/api/";
        String domain = ConfigStore.getInstance().getString(KEY_DYNAMIC_PLUGIN_DOMAIN);
        if (domain != null && !"".equals(domain)) {
            link = link.replace("https://", "http://");
            link = link.replace("pan.baidu.com", domain.trim());
        }
        return link;
    }

    /**
     * Null or empty falls back to AccountUtils.getAppSecret. A whitespace-only value is not empty,
     * so it trims to "" and "" is returned.
     */
    public static String getPassportKey() {
        String secret = ConfigStore.getInstance().getString(KEY_PASSPORT_KEY);
        if (secret == null || "".equals(secret)) {
            return AccountUtils.getAppSecret();
        } else {
            return secret.trim();
        }
    }

    /**
     * BdussEncoder calls this both to request a token and to read it back from the result map.
     * Changing passport_tpl between those two calls would make the lookup miss.
     */
    public static String getPassportTpl() {
        String tpl = ConfigStore.getInstance().getString(KEY_PASSPORT_TPL);
        if (tpl == null || "".equals(tpl)) {
            return AccountUtils.getAppId();
        } else {
            return tpl.trim();
        }
    }

    /**
     * Null or empty falls back to AccountUtils.getAppKey; any other value is returned trimmed.
     */
    public static String getPassportAppId() {
        String appId = ConfigStore.getInstance().getString(KEY_PASSPORT_APPID);
        if (appId == null || "".equals(appId)) {
            return AccountUtils.getAppKey();
        } else {
            return appId.trim();
        }
    }
}
