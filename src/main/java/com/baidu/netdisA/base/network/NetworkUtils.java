/*
 * Builds request URLs and parameter sets: it classifies the connection type, appends network_type,
 * vip and common parameters, and adds a rand signature with a time value. appendSignature and
 * addSignatureParams share one path. They take time from the URL or from the server-synced clock
 * in seconds, and computeSignature derives rand from data, key, a stored decrypted secret and that
 * time. Each append step leaves its input unchanged if the parameter is already present, so
 * repeated calls do not duplicate it.
 */
package com.baidu.netdisA.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.encode.SignHelper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

/**
 * 网络辅助类
 */

public class NetworkUtils {

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // Wi-Fi is checked before mobile, so a device with both connected reports "WIFI". A
        // SecurityException (missing permission) falls through to "unKonwn", as does the case
        // where neither network is connected.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            // 先检查wifi网络是否可用
            if (wifiInfo != null) {
                State wifi = wifiInfo.getState();
                if (wifi == State.CONNECTED) {
                    return "WIFI";
                }
            }
            // 再检查移动网络是否可用
            if (mobileInfo != null) {
                State mobile = mobileInfo.getState();
                if (mobile == State.CONNECTED) {
                    int subType = mobileInfo.getSubtype();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4G";
                        // Subtypes not in the table are matched by name: "TD-SCDMA", "WCDMA" or
                        // "CDMA2000" (any case) give "3G". Any other subtype name is returned as
                        // reported.
                        default:
                            String subtypeName = mobileInfo.getSubtypeName();
                            if ("TD-SCDMA".equalsIgnoreCase(subtypeName) ||
                                    "WCDMA".equalsIgnoreCase(subtypeName) || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                                return "3G";
                            } else {
                                return subtypeName;
                            }
                    }
                }
            }
        } catch (SecurityException e) {
            // 用户未给予APP获取网络状态权限
        }
        return "unKonwn";
    }

    /**
     * 把网络类型拼接在url后面
     */
    public static String appendNetworkType(final Context context, String oldUrl) {
        if (context == null || TextUtils.isEmpty(oldUrl)) {
            return oldUrl;
        }
        // The key only counts as present when it follows '&' or '?'. A longer key such as
        // "xnetwork_type=" therefore does not stop the append.
        if (oldUrl.contains("&network_type=") || oldUrl.contains("?network_type=")) {
            return oldUrl;
        }
        // The value comes from NetWorkUtils.getNetworkName, not from getNetworkType above. An
        // empty name leaves the URL untouched.
        String networkName = NetWorkUtils.getNetworkName(context);
        if (!TextUtils.isEmpty(networkName)) {
            networkName = networkName.trim();
            StringBuilder builder = new StringBuilder(oldUrl);
            // Any '?' in the URL selects '&'. For example, "h/p" with name "4G" becomes
            // "h/p?network_type=4G", and "h/p?a=1" becomes "h/p?a=1&network_type=4G".
            boolean isContainParam = oldUrl.contains("?");
            if (isContainParam) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("network_type=");
            oldUrl = builder.toString() + networkName;
        }
        return oldUrl;
    }

    public static String appendVip(final Context context, String oldUrl, int vipLevel) {
        if (context == null || TextUtils.isEmpty(oldUrl)) {
            return oldUrl;
        }
        if (oldUrl.contains("&vip=") || oldUrl.contains("?vip=")) {
            return oldUrl;
        }
        // A negative level leaves the URL as is. Level 2 on "h/p?a=1" gives "h/p?a=1&vip=2". The
        // context is only null-checked here.
        if (vipLevel >= 0) {
            StringBuilder builder = new StringBuilder(oldUrl);
            if (oldUrl.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("vip=");
            oldUrl = builder.toString() + vipLevel;
        }
        return oldUrl;
    }

    /**
     * 从HTTP-HEADER中获取文件名字段
     *
     * @param header 包含 filename= 的头部值
     * @return 文件名，找不到时为 null
     */
    public static String getFileName(String header) {
        String name = null;
        if (!TextUtils.isEmpty(header) && header.contains("filename=")) {
            // Everything after the first "filename=" is kept, with all double quotes removed. For
            // example, attachment; filename="a.txt" yields a.txt. A header ending in "filename="
            // yields null, because split drops the trailing empty piece.
            String[] temps = header.split("filename=");
            if (temps.length > 1) {
                name = temps[1].replace("\"", "");
            }
        }
        return name;
    }

    /**
     * 计算通用参数Md5 secret签名，并以 rand 参数（url 中没有 time 时连同 time）拼接到 url 后面
     *
     * @param url  请求地址
     * @param data 用于签名的数据
     * @param key  密钥标识key
     * @return 拼接签名后的 url
     */

    public static String appendSignature(final String url, final String data, final String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return url;
        }
        // An existing rand parameter means the URL is already signed, so nothing is recomputed.
        if (url.contains("&rand=") || url.contains("?rand=")) {
            return url;
        }

        String newUrl = url;
        String time = null;

        boolean isContainTime = newUrl.contains("&time=") || newUrl.contains("?time=");
        if (isContainTime) {
            int index = newUrl.indexOf("&time=");
            if (index == -1) {
                index = newUrl.indexOf("?time=");
            }
            // The offset skips the 6 characters of "&time=" or "?time=", so index points at the
            // first character of the value.
            index = index + 6;// 6代表time=的长度
            try {
                // Exactly 10 characters are read. For "?time=1234567890&x=1" the value is
                // "1234567890". A shorter remainder fails the check below, and the URL is returned
                // unsigned.
                time = newUrl.substring(index, Math.min(index + 10,
                        newUrl.length()));
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(time) || time.length() < 10) {
                return newUrl;
            }
        } else {
            // The server-synced milliseconds are divided by 1000, so the signature and the
            // appended time use whole seconds.
            long nowLocalTime = ServerTimeSync.getCurrentTime() / 1000;
            time = String.valueOf(nowLocalTime);
        }

        String sign = computeSignature(data, key, time);
        // If no signature can be computed (empty inputs, no stored secret or an empty hash), the
        // URL comes back without rand or time.
        if (!TextUtils.isEmpty(sign)) {
            StringBuilder builder = new StringBuilder(newUrl);
            boolean isContainParam = newUrl.contains("?");
            if (isContainParam) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("rand=");
            newUrl = builder.toString() + sign;
            // The time used in the signature always ends up in the result: it was already in the
            // URL, or it is appended here. Since rand was just appended, the URL now contains '?',
            // so this step always adds '&'. For example, "h/p" becomes "h/p?rand=S&time=T".
            if (!isContainTime) {
                // 如果URL中没有时间戳则在后面加上
                builder = new StringBuilder(newUrl);
                isContainParam = newUrl.contains("?");
                if (isContainParam) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }
                builder.append("time=");
                newUrl = builder.toString() + time;
            }
        }
        return newUrl;
    }

    /**
     * 将网络类型作为参数添加到请求中
     */
    public static void addNetworkTypeParam(final Context context,
                                           RequestParams params) {
        if (context == null || params == null) {
            return;
        }
        if (params.contains("network_type")) {
            return;
        }
        String networkName = NetWorkUtils.getNetworkName(context);
        if (!TextUtils.isEmpty(networkName)) {
            params.add("network_type", networkName);
        }
    }

    /**
     * 添加签名相关的参数（rand，time）
     *
     * @param data 用于签名的数据
     * @param key  密钥标识key
     */
    public static void addSignatureParams(String url,
                                          RequestParams params, final String data, final String key) {
        // Follows the same rules as appendSignature. The URL is only inspected for existing rand
        // and time values, and the results are added to params instead of the URL.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data) || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("&rand=") || url.contains("?rand=")) {
            return;
        }
        String time = null;
        boolean isContainTime = url.contains("&time=") || url.contains("?time=");
        if (isContainTime) {
            int index = url.indexOf("&time=");
            if (index == -1) {
                index = url.indexOf("?time=");
            }
            index += 6;// 6代表time=的长度
            try {
                time = url.substring(index, Math.min(index + 10,
                        url.length()));
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(time) || time.length() < 10) {
                return;
            }
        } else {
            long nowLocalTime = ServerTimeSync.getCurrentTime() / 1000;
            time = String.valueOf(nowLocalTime);
        }

        String sign = computeSignature(data, key, time);
        if (!TextUtils.isEmpty(sign)) {
            params.add("rand", sign);
            if (!isContainTime) {
                // time is added only when it was generated locally. If the URL already carries it,
                // the signature uses that value and no second copy is added.
                params.add("time", time);
            }
        }
    }

    /**
     * 给URL后面增加公参，包括devuid，clienttype，channel，version，logid
     */
    public static String appendCommonParams(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        // A '&' is always written first, so the caller's URL is expected to already contain a
        // query. devuid, channel and version are Uri-encoded, while clienttype, logid and cuid are
        // appended as returned.
        result.append("&");
        result.append("devuid=").append(Uri.encode(AppBuildInfo.extraInfo));
        result.append("&");
        result.append("clienttype=").append(RequestCommonParams.getClientType());
        result.append("&");
        result.append("channel=").append(Uri.encode(RequestCommonParams.getUserAgentParams()));
        result.append("&");
        result.append("version=").append(Uri.encode(AppBuildInfo.versionName));
        result.append("&");
        result.append("logid=").append(RequestCommonParams.getLogId());
        // Only with a context are cuid and then network_type added. Without one, the result stops
        // after logid.
        if (context != null) {
            result.append("&");
            result.append("cuid=").append(CommonParam.getCUID(context));
            return appendNetworkType(context, result.toString());
        }
        return result.toString();
    }

    /**
     * 解密配置中保存的 net_param_sk 得到签名用的 sk
     *
     * @param key 解密用的秘钥
     * @return 用于签名的秘钥sk
     */
    private static String getSecretKey(String key) {
        String sk = null;
        // Reads the Base64 text stored under "net_param_sk", decodes it and decrypts it with the
        // given key. The bytes are turned into a String with the platform default charset. A
        // missing or empty entry yields null, which makes computeSignature return null.
        String des = PersonalConfigStore.getInstance().getString("net_param_sk");
        if (!TextUtils.isEmpty(des)) {
            byte[] temp = Base64Codec.decode(des);
            new StringBuilder
                    ("decode:").append(new String(temp));
            sk = new String(Decryptor.decrypt(temp, key));
        }
        return sk;
    }

    /**
     * Hashes in two passes with SignHelper.sign: first over data alone, then over first hash + key
     * + secret + time + AppBuildInfo.extraInfo, concatenated in that order. extraInfo is the same
     * value sent as devuid by appendCommonParams. Any empty input or empty intermediate result
     * returns null.
     */
    private static String computeSignature(final String data, final String key, String time) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(time)) {
            return null;
        }
        String secretKey = getSecretKey(key);
        if (TextUtils.isEmpty(secretKey)) {
            return null;
        }
        String md5Data = SignHelper.sign(data);
        if (TextUtils.isEmpty(md5Data)) {
            return null;
        }
        new StringBuilder
                ("AppCommon.DEVUID:").append(AppBuildInfo.extraInfo);
        md5Data = SignHelper.sign(md5Data + key + secretKey + time + AppBuildInfo.extraInfo);
        return md5Data;
    }
}
