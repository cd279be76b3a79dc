/*
 * Two notice categories, each pairing a per-user on/off config key, which reads as true when
 * unset, with the numeric list type code used in requests.
 */
package com.baidu.netdisA.push;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

enum Noticeype {
    system("notification_push_systeminfo", 5),
    share("notification_push_share", 11),;

    private final String configKey;
    private int code = -1;

    private Noticeype(String configKey, int code) {
        this.configKey = configKey;
        this.code = code;
    }

    public boolean isEnabled() {
        return PersonalConfigStore.getInstance().getBoolean(configKey, true);
    }

    public int getCode() {
        return code;
    }
}
