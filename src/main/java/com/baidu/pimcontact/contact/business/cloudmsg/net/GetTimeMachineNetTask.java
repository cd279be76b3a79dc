/*
 * Lists contact backups for this device by posting to the "/timemachine" endpoint. The constructor
 * may record a "begin" parameter and fixes the URL from config. execute adds credentials by login
 * type, then method "list", target "contact", the device id, "ignore_error" and the net-disk
 * parameters. Every value travels in the URL query, because no form pairs are ever added and the
 * POST body stays empty.
 */
package com.baidu.pimcontact.contact.business.cloudmsg.net;

import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

public class GetTimeMachineNetTask extends NetTask {
    private static final String URL = "https://pcs.baidu.com/rest/2.0/pim";
    private static final String COMMAND = "/timemachine";
    private static final String KEY_METHOD = "method";
    private static final String KEY_TARGET = "target";
    private static final String KEY_ACCESSTOKEN = "access_token";
    private static final String KEY_APPID = "app_id";

    public GetTimeMachineNetTask(String begin) {
        // A null or empty begin is left out entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(begin)) {
            addParams("begin", begin);
        }
        String url = (String) ServiceLocator.getInstance().get(IConfig.class).get("pim_contact_url");
        url = (url == null ? URL : url) + COMMAND;
        setUrl(url);
    }

    @Override
    public XcloudHttpResponse execute() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        int loginType = config.getLoginType();
        // Same credential choice as the other tasks: 0 uses the token, 1 uses app id plus cookie,
        // and anything else sends none.
        if (0 == loginType) {
            addParams(KEY_ACCESSTOKEN, config.getAccessToken());
        } else if (1 == loginType) {
            addParams(KEY_APPID, config.getAppId());
            addHeaders("Cookie", "BDUSS=" + config.getBduss() + ";STOKEN=" + config.getStoken());
        }

        addParams(KEY_METHOD, "list");
        addParams(KEY_TARGET, "contact");
        addParams("device", config.getDeviceId());
        addParams("ignore_error", "1");

        addNetDiskParams(config.getNetDiskParamBean());

        return sendPostRequest();
    }
}
