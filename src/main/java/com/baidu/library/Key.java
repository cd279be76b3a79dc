/*
 * Identifies the parameters that P2P.setParameter stores and forwards to the kernel by numeric
 * code.
 */
package com.baidu.library;

public enum Key {
    USER_ID(0),
    MAX_CDN_DOWNLOAD_SPEED(1),
    MAX_TOTAL_DOWNLOAD_SPEED(2),
    VIP_TRY(3),
    DEVICE_MAC_ADDRESS(4),
    USER_COOKIE(5),
    SDK_VERSION(6),
    APP_DATA_PATH(7),
    VIP_TRY_TOKEN(8),
    USER_AGENT(9),
    BDUSS(10),
    DEVICE_ID(11),
    NETWORK_TYPE(12),
    DEBUG_LOG_PATH(13),
    APP_INFO(14),
    DEBUG_MODE(15),
    APP_DOWNLOAD_PATH(16),
    MEMBERSHIP_TYPE(17),
    HTTP_SERVER_PORT(18),
    UNRESOLVED(100);

    private static final Key[] keysByIndex = values();

    public int code;
    Key(int code) {
        this.code = code;
    }

    /**
     * Indexes by declaration order, not by code: fromIndex(19) returns UNRESOLVED, whose code is
     * 100, and any index outside 0–19 throws ArrayIndexOutOfBoundsException.
     */
    public static Key fromIndex(int index) {
        return keysByIndex[index];
    }
}
