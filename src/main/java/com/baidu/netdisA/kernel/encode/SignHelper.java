package com.baidu.netdisA.kernel.encode;

/**
 * Signs the text a request carries (ids, uk, device id and time joined together) with its MD5, as
 * the sign and header-key values of the share and message interfaces.
 */
public class SignHelper {

    public static String sign(String source) {
        return EncodeUtil.encode(source, false);
    }
}
