package com.baidu.devicesecurity.util;

import com.baidu.netdisA.base.network.NetworkConfig;

/**
 * Addresses of the lost-phone service. The host is the app's pan host (NetworkConfig, so the
 * "pan_domain" setting points it elsewhere); each url already holds its query string, as
 * UploadCmdTransport appends its parameters with "&".
 */
public final class ServiceUrls {

    private static final String COMMAND_PATH = "/security/command";

    private ServiceUrls() {
    }

    /** Where the phone sends its own requests (bind, unbind, antitheft switch, sim, photo). */
    public static String getUploadUrl() {
        return NetworkConfig.getPanBaseUrl() + COMMAND_PATH + "?method=upload";
    }

    /** Where the phone answers a pushed command with its result. */
    public static String getFeedbackUrl() {
        return NetworkConfig.getPanBaseUrl() + COMMAND_PATH + "?method=feedback";
    }
}
