/*
 * String helpers for URLs and paths that only look for "://", "/" and "?" and splice strings,
 * without parsing or validating.
 */
package com.baidu.common.tool;

/**
 * URL相关的操作
 * 
 */
public class UrlUtil {

    /**
     * 获取URL中协议之后、路径之前的部分 例如http://203.0.113.4:8080/1.html =>
     * 203.0.113.4:8080
     * 
     * @return 例如203.0.113.4:8080
     */
    public static String host(String url) {
        int index = url.indexOf("://");
        // Without "://" the input comes back unchanged, so "host/a" stays "host/a".
        if (index != -1) {
            index = index + 3;
            int endIndex = url.indexOf("/", index);
            endIndex = endIndex == -1 ? url.length() : endIndex;
            // 截取"://"之后的部分
            if (url.indexOf(':') != -1) {
                url = url.substring(url.indexOf(':') + 3, endIndex);
            }
        }
        return url;
    }

    /**
     * 连接两个路径
     * 
     * @param relative
     *            相对路径
     */
    public static String joinPath(String parent, String relative) {
        // Exactly one separator is kept: ("/sd/", "/x") and ("/sd", "x") both give "/sd/x". A
        // leading "./" is shortened only when parent has no trailing slash, so ("/sd", "./x") also
        // gives "/sd/x".
        if (parent.endsWith("/") && relative.startsWith("/")) {
            parent = parent.concat(relative.substring(1));
        } else {
            if (!parent.endsWith("/") && !relative.startsWith("/")) {
                if (relative.startsWith("./")) {
                    parent = parent.concat(relative.substring(1));
                } else {
                    parent = parent.concat("/").concat(relative);
                }
            } else {
                parent = parent.concat(relative);
            }
        }
        return parent;
    }

    /**
     * 拼接请求路径ps：判断uri地址有没有参数，根据情况是否设置&或者?
     * @param params 参数
     * @return uri 全路径地址
     */
    public static String appendQuery(String oriUrl, String params) {
        if (params == null || params.trim().length() == 0) {
            return oriUrl;
        }
        Boolean withQuery = false;
        int indexQuery = -1;
        String requestUrl = oriUrl;
        indexQuery = requestUrl.indexOf("?");
        if (indexQuery != -1) {
            withQuery = true;
        }

        if (withQuery) {
            // With params "x=1": "a?" gives "a?x=1" because nothing follows the "?", and "a?b=2"
            // gives "a?b=2&x=1". Without a "?", "a" gives "a?x=1".
            if (requestUrl.substring(indexQuery + 1).trim().length() == 0) {
                oriUrl = oriUrl.concat(params);
            } else {
                oriUrl = oriUrl.concat("&").concat(params);
            }
        } else {
            oriUrl = oriUrl.concat("?").concat(params);
        }
        return oriUrl;
    }
}
