package com.baidu.netdisA.transfer.file;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigVideoPlay;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.encode.SignHelper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.util.CpuInfo;

/**
 * 视频流参数: the streaming (smooth / m3u8) addresses and the parameters the player, the P2P kernel,
 * DLNA and smooth downloads send. Hosts come from the NetworkConfig templates and their ConfigStore
 * keys; the account's bduss and uk from AccountUtils.
 */
public class CmsParams {

    /** Stream type of the transcoded (H.264) m3u8. */
    static final String STREAM_TYPE = "M3U8_AUTO_480";

    /** Stream type of the H.265 transcoded m3u8, only asked for where the device and account allow it. */
    static final String STREAM_TYPE_H265 = "M3U8_H265_AUTO_480";

    /**
     * The account's bduss, URL-encoded when encode is true (for use inside a query), "" when signed out.
     */
    public static String getBduss(boolean encode) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return "";
        }
        return encode ? Uri.encode(bduss) : bduss;
    }

    /**
     * The P2P scheduling server handed to the player's P2P kernel.
     */
    public static String getCms() {
        return NetworkConfig.getP2pDownloadUrl();
    }

    /**
     * The stream type for online smooth play. allowH265 lets the H.265 stream be chosen.
     */
    public static String getSmoothFormat(boolean allowH265) {
        return getStreamType(allowH265);
    }

    /**
     * The stream type a smooth download of one's own file asks for (see buildSmoothPath).
     */
    public static String getSmoothSuffix(boolean allowH265) {
        return getStreamType(allowH265);
    }

    /**
     * The stream type a smooth download of a shared file asks for (see buildExtra).
     */
    public static String getHlsType(boolean allowH265) {
        return getStreamType(allowH265);
    }

    private static String getStreamType(boolean allowH265) {
        if (allowH265 && isH265Enabled()) {
            return STREAM_TYPE_H265;
        }
        return STREAM_TYPE;
    }

    /**
     * The account's video_play privilege must allow H.265, and the device must pass the checks the
     * server config asks for (model list; cpu cores and frequency).
     */
    private static boolean isH265Enabled() {
        ConfigVideoPlay videoPlay = AccountUtils.getInstance().getPrivilege("video_play");
        if (videoPlay == null || !videoPlay.h265Enable) {
            return false;
        }
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        if (config.checkEnableVideoH265ByModel) {
            boolean listed = false;
            if (config.videoH265Models != null) {
                for (String model : config.videoH265Models) {
                    if (model != null && model.equalsIgnoreCase(Build.MODEL)) {
                        listed = true;
                        break;
                    }
                }
            }
            if (!listed) {
                return false;
            }
        }
        if (config.checkEnableVideoH265ByCpu) {
            // cpuinfo_max_freq is in kHz
            float frequencyGhz = CpuInfo.readMaxCpuFreq() / 1000000f;
            if (CpuInfo.countCpuCores() < config.videoH265MinCupCore
                    || frequencyGhz < config.videoH265MinCupFrequency) {
                return false;
            }
        }
        return true;
    }

    /**
     * Smooth play address of a file in the user's own netdisk.
     */
    public static String getSmoothPlayPath(String bduss, String serverPath, String format) {
        boolean https = isHttps(NetworkConfig.KEY_VIDEO_PLAY_DOMAIN);
        return String.format(NetworkConfig.getStreamingUrl(), https ? "https://" : "http://", "bduss",
                Uri.encode(TextUtils.isEmpty(bduss) ? "" : bduss), format, Uri.encode(serverPath), https ? "1" : "0");
    }

    /**
     * Smooth download address of a file in the user's own netdisk; the download signs it with the
     * account itself. The path appears URL-encoded in it (DownloadTaskGenerator matches on that).
     */
    public static String buildSmoothPath(String serverPath, String type) {
        boolean https = isHttps(NetworkConfig.KEY_VIDEO_PLAY_DOMAIN);
        return String.format(NetworkConfig.getPcsStreamingUrl(), https ? "https://" : "http://", type,
                Uri.encode(serverPath), https ? "1" : "0");
    }

    /**
     * Smooth play address of a shared video (feed, album, share link).
     */
    public static String getSmoothPath(String serverPath, String uk, String shareId, String seKey, String albumId,
                                       String fsId, String format) {
        boolean https = isHttps(NetworkConfig.KEY_VIDEO_PLAY_DOMAIN);
        String uks = uk == null ? "" : uk;
        String sid = shareId == null ? "" : shareId;
        // signed like the share list requests: shareid_uk_devuid_timestamp
        long timestamp = System.currentTimeMillis() / 1000L;
        String sign = SignHelper.sign(sid + "_" + uks + "_" + AppBuildInfo.extraInfo + "_" + timestamp);
        return String.format(NetworkConfig.getShareStreamingUrl(), https ? "https://" : "http://", uks, format,
                Uri.encode(serverPath), sid, albumId == null ? "" : albumId, String.valueOf(timestamp),
                sign == null ? "" : sign, fsId == null ? "" : fsId, RequestCommonParams.getClientType(),
                Uri.encode(RequestCommonParams.getUserAgentParams()), Uri.encode(AppBuildInfo.extraInfo),
                Uri.encode(AppBuildInfo.versionName), seKey == null ? "" : Uri.encode(seKey), https ? "1" : "0");
    }

    /**
     * The address a smooth (m3u8) download of a shared video fetches; it becomes the task's remote url.
     */
    public static String buildExtra(String serverPath, String uk, String shareId, String seKey, String albumId,
                                    String fsId, String type) {
        return getSmoothPath(serverPath, uk, shareId, seKey, albumId, fsId, type);
    }

    /**
     * Smooth play address of a video sent in a conversation (cloud p2p). type is the conversation
     * type; bduss is appended as given (see getBduss).
     */
    public static String getCloudP2pSmoothPath(long fromUk, long toUkOrGid, long msgId, int type, long fsId,
                                               String bduss) {
        boolean https = isHttps(NetworkConfig.KEY_VIDEO_CLOUDP2P_PLAY_DOMAIN);
        String url = String.format(NetworkConfig.getMsgStreamingUrlFormat(), https ? "https://" : "http://",
                String.valueOf(fromUk), String.valueOf(toUkOrGid), String.valueOf(msgId), String.valueOf(fsId),
                String.valueOf(type), getSmoothFormat(true), https ? "1" : "0");
        if (!TextUtils.isEmpty(bduss)) {
            url += "&bduss=" + bduss;
        }
        return url;
    }

    /**
     * Adds the account's uk to a play address (once).
     */
    public static String addUserParam(String url) {
        if (TextUtils.isEmpty(url) || url.contains("?uk=") || url.contains("&uk=")) {
            return url;
        }
        long uk = AccountUtils.getInstance().getUk();
        if (uk <= 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "uk=" + uk;
    }

    /**
     * The address a DLNA renderer fetches: it has no cookie of its own, so the address carries the
     * user and the signature.
     */
    public static String buildDownlinkUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        String url = addUserParam(videoUrl);
        return NetworkUtils.appendSignature(url, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid());
    }

    /**
     * A host set under the ConfigStore key switches the address to http, as NetworkConfig does;
     * else the https switch of the server config decides.
     */
    private static boolean isHttps(String domainKey) {
        if (!TextUtils.isEmpty(ConfigStore.getInstance().getString(domainKey))) {
            return false;
        }
        return SystemLimitConfig.getInstance().httpsEnable;
    }
}
