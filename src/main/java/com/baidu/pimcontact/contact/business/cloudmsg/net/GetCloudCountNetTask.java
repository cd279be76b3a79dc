/*
 * Builds and sends a GET request asking the contacts endpoint for its "meta" data. The constructor
 * picks the base URL from the "pim_contact_url" config entry and appends "/contacts". execute then
 * adds credentials that depend on the login type, the method and the net-disk parameters before
 * sending.
 */
package com.baidu.pimcontact.contact.business.cloudmsg.net;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

public class GetCloudCountNetTask extends NetTask {
    private static final String URL = "https://pcs.baidu.com/rest/2.0/pim";
    private static final String COMMAND = "/contacts";
    private static final String KEY_METHOD = "method";
    private static final String KEY_TARGET = "target";
    private static final String KEY_ACCESSTOKEN = "access_token";
    private static final String KEY_APPID = "app_id";

    public GetCloudCountNetTask() {
        String url = (String) ServiceLocator.getInstance().get(IConfig.class).get("pim_contact_url");
        // When the config entry is null, the built-in base is used, so the URL is always some base
        // plus "/contacts".
        url = (url == null ? URL : url) + COMMAND;
        setUrl(url);
    }

    @Override
    public XcloudHttpResponse execute() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        int loginType = config.getLoginType();
        // Login type 0 sends the access token as a query parameter, and 1 sends the app id plus a
        // BDUSS/STOKEN cookie; any other value adds no credentials.
        if (0 == loginType) {
            addParams(KEY_ACCESSTOKEN, config.getAccessToken());
        } else if (1 == loginType) {
            addParams(KEY_APPID, config.getAppId());
            addHeaders("Cookie", "BDUSS=" + config.getBduss() + ";STOKEN=" + config.getStoken());
        }

        addParams(KEY_METHOD, "meta");

        addNetDiskParams(config.getNetDiskParamBean());

        return sendGetRequest();
    }
}
