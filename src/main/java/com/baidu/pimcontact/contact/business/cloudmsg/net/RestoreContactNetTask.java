/*
 * Asks the "/timemachine" endpoint to restore contacts from one backup id. The constructor records
 * backup_id and sets the URL from the "pim_contact_url" config entry or the built-in base. execute
 * adds credentials by login type, method "restore", target "contact", the device id and the
 * net-disk parameters, then sends a POST whose values all sit in the query string.
 */
package com.baidu.pimcontact.contact.business.cloudmsg.net;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

public class RestoreContactNetTask extends NetTask {
    private static final String URL = "https://pcs.baidu.com/rest/2.0/pim";
    private static final String COMMAND = "/timemachine";
    private static final String KEY_METHOD = "method";
    private static final String KEY_TARGET = "target";
    private static final String KEY_BACKUPID = "backup_id";
    private static final String KEY_ACCESSTOKEN = "access_token";
    private static final String KEY_APPID = "app_id";

    public RestoreContactNetTask(String id) {
        // A null id is dropped by addParams, so the request then carries no backup_id at all.
        addParams(KEY_BACKUPID, id);
        String url = (String) ServiceLocator.getInstance().get(IConfig.class).get("pim_contact_url");
        url = (url == null ? URL : url) + COMMAND;
        setUrl(url);
    }

    @Override
    public XcloudHttpResponse execute() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        int loginType = config.getLoginType();
        // Type 0 authenticates with the token parameter, 1 with app id plus cookie, and other
        // values send no credentials.
        if (0 == loginType) {
            addParams(KEY_ACCESSTOKEN, config.getAccessToken());
        } else if (1 == loginType) {
            addParams(KEY_APPID, config.getAppId());
            addHeaders("Cookie", "BDUSS=" + config.getBduss() + ";STOKEN=" + config.getStoken());
        }

        addParams(KEY_METHOD, "restore");
        addParams(KEY_TARGET, "contact");
        addParams("device", config.getDeviceId());
        addNetDiskParams(config.getNetDiskParamBean());

        return sendPostRequest();
    }
}
